/*
 * Runs a Facebook login as a short-lived screen and reports the outcome to whoever started it
 * through the activity result. On creation it reads the app id from manifest metadata, registers a
 * login callback, clears any current session and starts a login asking for email and public
 * profile. The SDK's answer arrives in onActivityResult, which hands it to the callback manager.
 * The callback then sets OK with token and permissions, cancelled, or first-user with an error
 * message, and finishes.
 */
package net.pellatix.pipoidcsdk

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FacebookLoginActivity : AppCompatActivity() {

    private lateinit var callbackManager: CallbackManager

    companion object {
        const val ACCESS_TOKEN = "accessToken"
        const val GRANTED_PERMISSIONS = "grantedPermissions"
        const val ERROR_REASON = "errorReason"
        /**
         * Request code callers can use when starting this activity; this class never reads it.
         */
        const val FACEBOOK_LOGIN_ACTIVITY_REQUEST_CODE = 1462

        private val TAG = "FacebookActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the login starts, because it creates callbackManager and registers the
        // callback that receives the login result.
        initSocialLogin()
        setContentView(R.layout.facebook_login_activity)

        // Logging out first makes each launch begin a new login.
        LoginManager.getInstance().logOut()

        val permissions = listOf("email", "public_profile")

        Log.d(TAG, "logInWithReadPermissions")
        LoginManager.getInstance().logInWithReadPermissions(this, permissions)
    }

    private fun initSocialLogin() {
        val ai: ApplicationInfo = applicationContext.packageManager.getApplicationInfo(
                applicationContext.packageName,
                PackageManager.GET_META_DATA
        )
        val applicationId = ai.metaData.getString("com.facebook.sdk.ApplicationId")
        FacebookSdk.setApplicationId(applicationId)
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                val resultIntent = Intent()
                resultIntent.putExtra(ACCESS_TOKEN, loginResult.accessToken.token)
                // Permissions are joined by spaces, for example "email public_profile".
                resultIntent.putExtra(GRANTED_PERMISSIONS, loginResult.recentlyGrantedPermissions.joinToString(separator = " "))
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }

            override fun onCancel() {
                setResult(Activity.RESULT_CANCELED, Intent())
                finish()
            }

            override fun onError(exception: FacebookException) {
                val error = Intent()
                error.putExtra(ERROR_REASON, exception.message)
                // This code lets callers tell an error apart from a cancel and read ERROR_REASON.
                setResult(Activity.RESULT_FIRST_USER, error)
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

}
