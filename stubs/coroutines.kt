// Stand-in for the coroutine library's scope: what is started in it runs on the executor it wraps.
package coroutines

import java.util.concurrent.Executor

class Scope(executor: Executor) : Executor by executor
