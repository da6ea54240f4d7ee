/*
 * Once start() is called, watches the login-required flow on the main thread. When it reports
 * true, this relaunches StartActivity in a new task and then ends the current process.
 */
package com.norrorio.android.start.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.norrorio.android.logging.logger
import com.norrorio.android.start.StartActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** Restarts the app from StartActivity whenever the user needs to log in. */
class LoginStateHandler(
    private val context: Context,
    private val loginStateManager: LoginStateManager
) {
    private val scope = MainScope()
    private val log = logger()

    fun start() {
        scope.launch {
            // collectLatest abandons handling of an older value when a newer one arrives.
            loginStateManager.needsLogin.collectLatest { needsLogin ->
                log.info("Needs login: $needsLogin")
                if (needsLogin) {
                    triggerRestart(context)
                }
            }
        }
    }

    private fun triggerRestart(context: Context) {
        val intent = Intent(context, StartActivity::class.java).apply {
            // NEW_TASK is required because the stored context may not be an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)

        if (context is Activity) {
            context.finish()
        }
        // Kill the current process to force a clean restart
        Runtime.getRuntime().exit(0)
    }
}
