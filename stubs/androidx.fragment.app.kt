// Stand-in for the fragment library's internals that the transition cases reach.
package androidx.fragment.app

import android.graphics.Rect
import android.view.View
import stubs.Calls

class Fragment {
    /**
     * Always null here, whereas the fragment library returns any callback set by
     * setEnterSharedElementCallback.
     */
    fun getEnterTransitionCallback(): Any? {
        Calls.add("Fragment.getEnterTransitionCallback", this)
        return null
    }
}

class d2_2(@JvmField val c: Fragment) {
    fun c(effect: f_2) = Calls.add("d2_2.c", this, effect)
}

class f_2(@JvmField val c: Info) {
    class Info(@JvmField val a: d2_2)
}

class o_2(@JvmField val o: Boolean)

object x1_2 {
    fun g(view: View?, rect: Rect) {
        if (view == null) return
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        rect.set(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }
}
