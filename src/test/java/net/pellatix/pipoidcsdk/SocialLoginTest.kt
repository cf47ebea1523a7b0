/*
 * Drives the Facebook and Google login screens under Robolectric, answering the sign-in intent
 * each one starts, then hands the screens' own results to PipOidc.onSocialLoginResult against a
 * MockWebServer. signIn is the shared path: it starts the screen, checks and answers its sign-in
 * intent, and reads back the result the screen set. The last test checks the callback request each
 * outcome becomes and that the id token comes from the redirect.
 */
package net.pellatix.pipoidcsdk

import android.app.Activity
import android.content.Intent
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import net.pellatix.pipoidcsdk.client.LoginResult
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SocialLoginTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Opens the login screen, checks the sign-in screen it starts and hands [data] back as that screen's result.
     */
    private fun signIn(screen: Class<out Activity>, action: String, extra: Pair<String, String>, resultCode: Int,
                       data: Intent?): Pair<Int, Intent> {
        // setup() runs the screen through create, start and resume, which must launch the sign-in
        // intent that nextStartedActivityForResult takes here.
        val activity = Robolectric.buildActivity(screen).setup().get()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(action, request.intent.action)
        assertEquals(extra.second, request.intent.getStringExtra(extra.first))
        // The screen receives resultCode and data as if sign-in had finished, and must turn them
        // into its own result code and extras, which are read back below.
        shadowOf(activity).receiveResult(request.intent, resultCode, data)
        return shadowOf(activity).resultCode to shadowOf(activity).resultIntent
    }

    private fun facebook(resultCode: Int, data: Intent?) = signIn(FacebookLoginActivity::class.java,
        LoginManager.ACTION_LOGIN, LoginManager.EXTRA_APPLICATION_ID to "facebook_app_id", resultCode, data)

    /**
     * Google always reports RESULT_OK; the outcome is the status code extra in data, and an intent
     * without one counts as success.
     */
    private fun google(data: Intent?) = signIn(GoogleLoginActivity::class.java, GoogleSignIn.ACTION_SIGN_IN,
        GoogleSignIn.EXTRA_SERVER_CLIENT_ID to "google_client_id", Activity.RESULT_OK, data)

    private val facebookOk = Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "at1")
        .putStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS, arrayListOf("email", "public_profile"))

    @Test
    fun facebookLoginReturnsAccessToken() {
        val (resultCode, data) = facebook(Activity.RESULT_OK, facebookOk)
        assertEquals(Activity.RESULT_OK, resultCode)
        assertEquals("at1", data.getStringExtra(FacebookLoginActivity.ACCESS_TOKEN))
        assertEquals("email public_profile", data.getStringExtra(FacebookLoginActivity.GRANTED_PERMISSIONS))
    }

    @Test
    fun facebookLoginCancelAndError() {
        assertEquals(Activity.RESULT_CANCELED, facebook(Activity.RESULT_CANCELED, null).first)
        // Any code other than RESULT_OK and RESULT_CANCELED is an error: the screen keeps the code
        // and passes the error message on as ERROR_REASON.
        val (resultCode, data) = facebook(Activity.RESULT_FIRST_USER,
            Intent().putExtra(LoginManager.EXTRA_ERROR_MESSAGE, "no network"))
        assertEquals(Activity.RESULT_FIRST_USER, resultCode)
        assertEquals("no network", data.getStringExtra(FacebookLoginActivity.ERROR_REASON))
    }

    @Test
    fun googleLoginReturnsCode() {
        val (resultCode, data) = google(Intent().putExtra(GoogleSignIn.EXTRA_SERVER_AUTH_CODE, "c1"))
        assertEquals(Activity.RESULT_OK, resultCode)
        assertEquals("c1", data.getStringExtra(GoogleLoginActivity.CODE))
    }

    @Test
    fun googleLoginCancelAndError() {
        // A cancelled status becomes RESULT_CANCELED with no ERROR_REASON; any other non-success
        // status becomes RESULT_FIRST_USER with a message naming the code.
        val cancelled = google(Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, GoogleSignInStatusCodes.SIGN_IN_CANCELLED))
        assertEquals(Activity.RESULT_CANCELED, cancelled.first)
        assertNull(cancelled.second.getStringExtra(GoogleLoginActivity.ERROR_REASON))
        val (resultCode, data) = google(Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, 7))
        assertEquals(Activity.RESULT_FIRST_USER, resultCode)
        assertEquals("Sign-in failed with status code 7", data.getStringExtra(GoogleLoginActivity.ERROR_REASON))
    }

    @Test
    fun socialLoginResultGivesIdToken() {
        // init trims the trailing slash, so the callback paths start at /social; the three
        // redirects are used in order by the three calls below.
        PipOidc.init(server.url("/").toString(), "client", null)
        server.enqueue(redirect("id1"))
        server.enqueue(redirect("id2"))
        server.enqueue(redirect(null))

        val (resultCode, data) = facebook(Activity.RESULT_OK, facebookOk)
        assertEquals(LoginResult.Success("id1"), PipOidc.onSocialLoginResult(
            FacebookLoginActivity.FACEBOOK_LOGIN_ACTIVITY_REQUEST_CODE, resultCode, data))
        // The state parameter carries the client id, and the space between the permissions is sent
        // as %20.
        assertEquals("/social/facebook?state=client&access_token=at1&granted_scopes=email%20public_profile",
            server.takeRequest().path)

        val google = google(Intent().putExtra(GoogleSignIn.EXTRA_SERVER_AUTH_CODE, "c1"))
        assertEquals(LoginResult.Success("id2"), PipOidc.onSocialLoginResult(
            GoogleLoginActivity.GOOGLE_LOGIN_ACTIVITY_REQUEST_CODE, google.first, google.second))
        assertEquals("/social/google?state=client&code=c1", server.takeRequest().path)

        // Only the request is checked here: a cancel sends error=access_denied without reading the
        // data.
        PipOidc.onSocialLoginResult(GoogleLoginActivity.GOOGLE_LOGIN_ACTIVITY_REQUEST_CODE, Activity.RESULT_CANCELED, Intent())
        assertEquals("/social/google?state=client&error=access_denied", server.takeRequest().path)
    }
}
