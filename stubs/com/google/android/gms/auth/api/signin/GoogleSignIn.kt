/*
 * Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), a sign-in service that is not
 * rebuilt here: only the members that GoogleLoginActivity calls. No network: the sign-in screen is an
 * Intent of the stand-in's own, and its result carries the server auth code or a status code.
 */
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

object GoogleSignIn {
    const val ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN"
    const val EXTRA_SERVER_CLIENT_ID = "serverClientId"
    const val EXTRA_SERVER_AUTH_CODE = "serverAuthCode"
    const val EXTRA_STATUS_CODE = "statusCode"

    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(options)

    /**
     * The account of the sign-in screen's result; no result at all means the screen was cancelled.
     */
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val statusCode = data?.getIntExtra(EXTRA_STATUS_CODE, GoogleSignInStatusCodes.SUCCESS)
            ?: GoogleSignInStatusCodes.SIGN_IN_CANCELLED
        return if (statusCode == GoogleSignInStatusCodes.SUCCESS) {
            Task(GoogleSignInAccount(data?.getStringExtra(EXTRA_SERVER_AUTH_CODE)), null)
        } else {
            Task(null, ApiException(statusCode))
        }
    }
}

object GoogleSignInStatusCodes {
    const val SUCCESS = 0
    const val SIGN_IN_CANCELLED = 1
}

class GoogleSignInAccount(val serverAuthCode: String?)

class GoogleSignInClient(private val options: GoogleSignInOptions) {
    val signInIntent: Intent
        get() = Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId)
}

class GoogleSignInOptions private constructor(internal val serverClientId: String?) {

    companion object {
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null)
    }

    class Builder(options: GoogleSignInOptions) {
        private var serverClientId = options.serverClientId

        fun requestServerAuthCode(serverClientId: String) = apply { this.serverClientId = serverClientId }

        /**
         * The stand-in's account carries no email.
         */
        fun requestEmail() = this

        fun build() = GoogleSignInOptions(serverClientId)
    }
}
