// Stand-in for the performance library's session manager.
package com.google.firebase.perf.session

import android.content.Context
import session.PerfSession
import stubs.Calls

class SessionManager {
    companion object {
        fun b(manager: SessionManager?, context: Context?, session: PerfSession?) =
            Calls.add("SessionManager.b", manager, context, session)
    }
}
