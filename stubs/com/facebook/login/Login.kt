/*
 * Stand-in for the Facebook Login SDK (com.facebook.login), a sign-in service that is not rebuilt here:
 * only the members that FacebookLoginActivity calls. The sign-in screen is an Intent of the stand-in's
 * own; its result carries the access token and granted permissions, or an error message.
 */
package com.facebook.login

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk

class LoginResult(val accessToken: AccessToken, val recentlyGrantedPermissions: Set<String>)

class LoginManager private constructor() {

    companion object {
        const val ACTION_LOGIN = "com.facebook.login.LOGIN"
        const val LOGIN_REQUEST_CODE = 4096
        const val EXTRA_APPLICATION_ID = "applicationId"
        const val EXTRA_PERMISSIONS = "permissions"
        const val EXTRA_ACCESS_TOKEN = "accessToken"
        const val EXTRA_ERROR_MESSAGE = "errorMessage"

        private val instance = LoginManager()

        fun getInstance() = instance
    }

    /**
     * The stand-in keeps no session, so there is nothing to log out of.
     */
    fun logOut() {}

    /**
     * This stub starts its own intent; the Facebook SDK opens its own login screen or app instead.
     */
    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        val intent = Intent(ACTION_LOGIN)
            .putExtra(EXTRA_APPLICATION_ID, FacebookSdk.appId)
            .putStringArrayListExtra(EXTRA_PERMISSIONS, ArrayList(permissions))
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE)
    }

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        callbackManager.loginResultHandler = { resultCode, data ->
            when (resultCode) {
                Activity.RESULT_OK -> callback.onSuccess(LoginResult(
                    AccessToken(data?.getStringExtra(EXTRA_ACCESS_TOKEN) ?: ""),
                    data?.getStringArrayListExtra(EXTRA_PERMISSIONS).orEmpty().toSet()
                ))
                Activity.RESULT_CANCELED -> callback.onCancel()
                else -> callback.onError(FacebookException(data?.getStringExtra(EXTRA_ERROR_MESSAGE)))
            }
        }
    }
}
