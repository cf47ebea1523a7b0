/*
 * Runs PipOidcTvLoginActivity with a given base url, client id and ticket against a MockWebServer,
 * filling in the email and password fields and clicking login. Success and most failures finish
 * the activity with RESULT_OK and a Result that is read back through getResult. Blank fields and a
 * 401 keep the activity open and show errors on screen instead.
 */
package net.pellatix.pipoidcsdk.tv

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import net.pellatix.pipoidcsdk.R
import net.pellatix.pipoidcsdk.awaitMain
import net.pellatix.pipoidcsdk.client.NativeAuthorize
import net.pellatix.pipoidcsdk.redirect
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PipOidcTvLoginActivityTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    private fun login(email: String, password: String): PipOidcTvLoginActivity {
        // The NativeAuthorize ticket given here is what the login request later sends as ticket.
        val intent = PipOidcTvLoginActivity.newInstance(RuntimeEnvironment.getApplication(),
            server.url("/").toString(), "client", NativeAuthorize("t1"))
        val activity = Robolectric.buildActivity(PipOidcTvLoginActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.pipTvInputEmail).setText(email)
        activity.findViewById<EditText>(R.id.pipTvInputPassword).setText(password)
        activity.findViewById<TextView>(R.id.pipTvButtonLogin).performClick()
        return activity
    }

    private fun result(activity: PipOidcTvLoginActivity): PipOidcTvLoginActivity.Result {
        // Waits until the activity finishes itself; an Error result also comes back with
        // RESULT_OK, so the result code alone does not tell success from failure.
        awaitMain { activity.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return PipOidcTvLoginActivity.getResult(shadowOf(activity).resultIntent)
    }

    @Test
    fun loginReturnsIdToken() {
        server.enqueue(redirect("id1"))
        val result = result(login("me@example.com", "pw"))
        assertEquals("id1", (result as PipOidcTvLoginActivity.Result.Success).idToken)
        assertEquals("""{"userName":"me@example.com","password":"pw","clientId":"client","ticket":"t1"}""",
            server.takeRequest().body.readUtf8())
    }

    @Test
    fun blankFieldsShowErrorsAndSendNothing() {
        // A whitespace-only email counts as blank, and both field errors are shown at once without
        // any request being sent.
        val activity = login(" ", "")
        assertEquals(activity.getString(R.string.pip_oidc_validation_error_email_is_blank),
            activity.findViewById<EditText>(R.id.pipTvInputEmail).error)
        assertEquals(activity.getString(R.string.pip_oidc_validation_error_password_is_blank),
            activity.findViewById<EditText>(R.id.pipTvInputPassword).error)
        assertEquals(0, server.requestCount)
    }

    @Test
    fun unauthorizedShowsErrorOtherFailuresReturnIt() {
        server.enqueue(MockResponse().setResponseCode(401))
        val activity = login("me@example.com", "wrong")
        val panel = activity.findViewById<TextView>(R.id.pipTvMainFragmentErrorPanel)
        // The panel text is set only after the response arrives, so this waits until it is no
        // longer empty; the activity stays open for another try.
        assertEquals(activity.getString(R.string.pip_oidc_error_unauthorized_user), awaitMain { panel.text.toString().ifEmpty { null } })
        assertFalse(activity.isFinishing)

        // A fresh activity is started for the second login; a 500 finishes it with an Error
        // carrying the status and a fixed message.
        server.enqueue(MockResponse().setResponseCode(500))
        val error = result(login("me@example.com", "pw")) as PipOidcTvLoginActivity.Result.Error
        assertEquals(500, error.errorCode)
        assertEquals("Error occurred when logging in", error.errorMessage)
    }
}
