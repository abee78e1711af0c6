// Stand-in record: the plain stand-ins below append each call that reaches them here, so a run can see it.
package stubs

object Calls {
    @JvmField val log = mutableListOf<List<Any?>>()

    fun add(vararg call: Any?) {
        log.add(call.toList())
    }
}
