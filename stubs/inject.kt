// Stand-in for the injection library's provider.
package inject

fun interface Provider {
    fun get(): Any?
}
