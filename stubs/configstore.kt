// Stand-in for the remote config library's container and store.
package configstore

import java.nio.charset.Charset

class ConfigContainer

object ConfigStore {
    @JvmField val charset: Charset = Charsets.UTF_8
}
