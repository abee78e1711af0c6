// Stand-in for the engine's JNI bridge: the engine is not here, so it records the actions sent to it.
package io.flutter.embedding.engine

import io.flutter.view.c_2
import java.io.Serializable
import stubs.Calls

class FlutterJNI {
    fun dispatchSemanticsAction(id: Int, action: c_2?) = Calls.add("FlutterJNI.dispatchSemanticsAction", id, action)

    fun dispatchSemanticsAction(id: Int, action: c_2?, args: Serializable?) =
        Calls.add("FlutterJNI.dispatchSemanticsAction", id, action, args)
}
