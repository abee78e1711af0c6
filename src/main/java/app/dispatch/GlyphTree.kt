package app.dispatch

/** A node of the emoji index: its children by codepoint, and the entry that ends at it. */
class GlyphTree(size: Int) {
    @JvmField val children = HashMap<Int, GlyphTree>(size)
    @JvmField var entry: GlyphEntry? = null

    /** Follows or adds a child for each codepoint of entry from start to end, and sets entry on the last. */
    fun put(entry: GlyphEntry, start: Int, end: Int) {
        val child = children.getOrPut(entry.codepointAt(start)) { GlyphTree(1) }
        if (end > start) child.put(entry, start + 1, end) else child.entry = entry
    }
}
