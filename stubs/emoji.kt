// Stand-in for the emoji library's background loader.
package emoji

import android.content.Context

class BackgroundLoader(@JvmField val context: Context)
