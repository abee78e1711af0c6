package app.dispatch

import app.messaging.MessageStore
import metadata.MetadataList
import metadata.Table

/** Entry index of the store's metadata list (database), read from its FlatBuffers tables. */
class GlyphEntry(store: MessageStore, index: Int) {
    private val item: Table

    /** Where the item's codepoints vector (its field at vtable offset 16) starts; 0 when it has none. */
    private val codepoints: Int

    init {
        val list = store.database as MetadataList
        val vector = list.offset(6) + list.position
        val element = vector + list.buffer.getInt(vector) + 4 + index * 4
        item = Table(list.buffer, element + list.buffer.getInt(element))
        val field = item.offset(16)
        codepoints = if (field != 0) field + item.position + item.buffer.getInt(field + item.position) else 0
    }

    fun metadataItem(): Table = item

    fun codepointsLength(): Int = if (codepoints != 0) item.buffer.getInt(codepoints) else 0

    fun codepointAt(index: Int): Int = item.buffer.getInt(codepoints + 4 + index * 4)
}
