/*
 * Stand-in for the Facebook Login SDK (com.facebook), a sign-in service that is not rebuilt here:
 * only the members that FacebookLoginActivity calls. No network: the outcome of a login is the
 * result that the stand-in's sign-in screen (see com.facebook.login.LoginManager) hands back.
 */
package com.facebook

import android.content.Intent
import com.facebook.login.LoginManager

object FacebookSdk {
    internal var appId: String? = null

    fun setApplicationId(applicationId: String?) {
        appId = applicationId
    }
}

class AccessToken(val token: String)

class FacebookException(message: String?) : RuntimeException(message)

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)

    fun onCancel()

    fun onError(error: FacebookException)
}

/**
 * Hands the result of the sign-in screen to the callback registered with [LoginManager.registerCallback].
 */
class CallbackManager {
    internal var loginResultHandler: ((Int, Intent?) -> Unit)? = null

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val handler = loginResultHandler
        if (requestCode != LoginManager.LOGIN_REQUEST_CODE || handler == null) return false
        handler(resultCode, data)
        return true
    }

    object Factory {
        fun create() = CallbackManager()
    }
}
