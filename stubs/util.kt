// Stand-in for Play services' preconditions.
package util

object Preconditions {
    fun checkArgument(expression: Boolean, message: Any) = require(expression) { message }
}
