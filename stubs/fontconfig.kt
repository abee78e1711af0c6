// Stand-in for the emoji library's default config: it finds the installed emoji font provider.
package fontconfig

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.dispatch.FontMetadataLoader

class FontConfig(@JvmField val metadataLoader: Any)

object DefaultConfigFactory {
    fun create(context: Context): FontConfig? {
        val provider = context.packageManager
            .queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .firstOrNull()?.providerInfo ?: return null
        return FontConfig(FontMetadataLoader(context, Uri.parse("content://${provider.authority}/emojicompat-emoji-font")))
    }
}
