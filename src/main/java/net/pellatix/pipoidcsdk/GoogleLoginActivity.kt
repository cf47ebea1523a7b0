/*
 * Runs a Google sign-in as soon as this screen is created and returns the resulting server auth
 * code to the activity that started it. onCreate calls initSocialLogin, which launches the Google
 * sign-in screen; onActivityResult then turns that screen's outcome into one of three results and
 * finishes. The caller gets the code under CODE with RESULT_OK, no extras with RESULT_CANCELED, or
 * the exception message under ERROR_REASON with RESULT_FIRST_USER.
 */
package net.pellatix.pipoidcsdk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException

class GoogleLoginActivity : AppCompatActivity() {

    companion object {
        const val ERROR_REASON = "errorReason"
        const val GOOGLE_LOGIN_ACTIVITY_REQUEST_CODE = 7564
        const val GOOGLE_ACTIVITY_REQUEST_CODE = 4589
        const val CODE = "code"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSocialLogin()
        setContentView(R.layout.google_login_activity)
    }

    private fun initSocialLogin() {

        // Asking for a server auth code with the configured client id is what fills
        // account.serverAuthCode, and requestEmail adds the email scope.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(getString(R.string.google_client_id))
                .requestEmail()
                .build()

        val googleSignInClient = GoogleSignIn.getClient(this, gso)
        startActivityForResult(googleSignInClient.signInIntent, GOOGLE_ACTIVITY_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are ignored and the activity stays open.
        if (requestCode == GOOGLE_ACTIVITY_REQUEST_CODE) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)
                val resultIntent = Intent()
                // The safe call means a null account still yields RESULT_OK, with a null CODE
                // extra.
                resultIntent.putExtra(CODE, account?.serverAuthCode)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            } catch (e: ApiException) {
                val outputIntent = Intent()
                // Only a user cancel maps to RESULT_CANCELED; every other status code is reported
                // as an error with its message.
                if (e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    setResult(Activity.RESULT_CANCELED, outputIntent)
                    finish()
                } else {
                    outputIntent.putExtra(ERROR_REASON, e.message)
                    setResult(Activity.RESULT_FIRST_USER, outputIntent)
                    finish()
                }
            }
        }
    }


}
