// Stand-in for the coroutine library's launch, under the name the calling code uses: it runs the block in the scope.
package kotlin.jvm.internal

import java.util.concurrent.Executor

object h0_2 {
    @JvmStatic
    fun C(scope: Executor?, context: Any?, start: Int, block: Runnable, mask: Int) = scope!!.execute(block)
}
