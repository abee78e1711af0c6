/*
 * Reads the font's bytes from fontUri on executor, builds a Typeface from a temporary copy in the
 * cache directory, and parses the same bytes as a MetadataList. The pair goes to
 * callback.onLoaded, and any throwable raised on the way goes to onFailure instead. executor must
 * be set before load is called.
 */
package app.dispatch

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import app.messaging.MessageStore
import loader.CompletionCallback
import metadata.MetadataList
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.Executor

/** Loads the emoji font from its provider and indexes its metadata, on executor. */
class FontMetadataLoader(private val context: Context, private val fontUri: Uri) {
    @JvmField val lock = Any()
    @JvmField var executor: Executor? = null

    fun load(callback: CompletionCallback) {
        // executor is read while holding lock, so a value set under lock on another thread is
        // seen. If it is still null, !! throws here, on the caller's thread, and callback is never
        // reached.
        synchronized(lock) { executor!! }.execute {
            try {
                val font = context.contentResolver.openInputStream(fontUri)!!.use { it.readBytes() }
                val file = File.createTempFile("emoji", ".ttf", context.cacheDir)
                file.writeBytes(font)
                val typeface = Typeface.createFromFile(file)
                // The file is only needed by createFromFile, and the metadata is parsed from the
                // bytes already in memory.
                file.delete()
                callback.onLoaded(MessageStore(typeface, MetadataList.read(ByteBuffer.wrap(font))))
            } catch (t: Throwable) {
                callback.onFailure(t)
            }
        }
    }
}
