// Stand-in for the emoji library's FlatBuffers metadata types and its reader of a font's 'meta' table.
package metadata

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

open class Table(@JvmField val buffer: ByteBuffer, @JvmField val position: Int) {
    /** The field's offset from the table, read through its vtable; 0 when the table lacks it. */
    fun offset(field: Int): Int {
        val vtable = position - buffer.getInt(position)
        return if (field < buffer.getShort(vtable)) buffer.getShort(vtable + field).toInt() else 0
    }
}

class MetadataList(buffer: ByteBuffer) :
    Table(buffer.order(ByteOrder.LITTLE_ENDIAN), buffer.getInt(buffer.position()) + buffer.position()) {

    companion object {
        fun tag(name: String) = ByteBuffer.wrap(name.toByteArray()).int

        /** Finds the 'Emji' data map of the font's 'meta' table, through the font's table directory. */
        fun read(font: ByteBuffer): MetadataList {
            for (i in 0 until font.getShort(4)) {
                val record = 12 + 16 * i
                if (font.getInt(record) != tag("meta")) continue
                val meta = font.getInt(record + 8)
                for (j in 0 until font.getInt(meta + 12)) {
                    val map = meta + 16 + 12 * j
                    if (font.getInt(map) == tag("Emji")) return MetadataList(font.position(meta + font.getInt(map + 4)).slice())
                }
            }
            throw IOException("Cannot read metadata.")
        }
    }
}
