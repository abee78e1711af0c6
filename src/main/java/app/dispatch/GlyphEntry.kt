package app.dispatch

import app.messaging.MessageStore
import metadata.MetadataList
import metadata.Table

/** Entry index of the store's metadata list (database), read from its FlatBuffers tables. */
class GlyphEntry(store: MessageStore, index: Int) {
    private val item: Table

    init {
        val list = store.database as MetadataList
        val vector = list.offset(6) + list.position
        val element = vector + list.buffer.getInt(vector) + 4 + index * 4
        item = Table(list.buffer, element + list.buffer.getInt(element))
    }

    fun metadataItem(): Table = item

    /** The item's codepoints are its vector field at vtable offset 16; an absent field has none. */
    fun codepointsLength(): Int {
        val field = item.offset(16)
        return if (field != 0) item.buffer.getInt(codepoints(field)) else 0
    }

    fun codepointAt(index: Int): Int = item.buffer.getInt(codepoints(item.offset(16)) + 4 + index * 4)

    private fun codepoints(field: Int): Int {
        val vector = field + item.position
        return vector + item.buffer.getInt(vector)
    }
}
