/*
 * Opens the email verification and password reset deep-link screens and also calls PipOidc's
 * deep-link methods directly, with PipOidc pointed at a MockWebServer before each test. A verify
 * link takes two requests in order: the verification, then a non-interactive login on the
 * authorize endpoint using the pipLoginToken the verification returned.
 */
package net.pellatix.pipoidcsdk.deeplink

import android.content.Intent
import android.net.Uri
import net.pellatix.pipoidcsdk.PipOidc
import net.pellatix.pipoidcsdk.awaitMain
import net.pellatix.pipoidcsdk.redirect
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private val server = MockWebServer()

    @Before
    fun setUp() = PipOidc.init(server.url("/").toString(), "client", null)

    @After
    fun tearDown() = server.shutdown()

    /**
     * The screens report their result only by logging it under the PIPOIDC tag, so this launches
     * one with a VIEW intent and waits on the main looper for the first such log message.
     */
    private fun openLink(activity: Class<out android.app.Activity>, link: String): String {
        Robolectric.buildActivity(activity, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        return awaitMain { ShadowLog.getLogsForTag("PIPOIDC").firstOrNull()?.msg }
    }

    @Test
    fun verifyMailLinkLogsIn() {
        server.enqueue(MockResponse().setBody("""{"pipLoginToken":"lt1"}"""))
        server.enqueue(redirect("id1"))
        val log = openLink(VerifyMailDeepLinkActivity::class.java, server.url("/verify/vt1").toString())
        assertEquals("Received deeplink result ${VerifyEmailDeepLinkResult.Success("id1")}", log)
        assertEquals("/oidc/verify/vt1?client_id=client", server.takeRequest().path)
        val authorize = server.takeRequest().requestUrl!!
        assertEquals("/oidc/authorize", authorize.encodedPath)
        // The login token from the verify response is passed on as pip_login_token, with the REST
        // redirect uri so that the id token is read from the redirect.
        assertEquals("lt1", authorize.queryParameter("pip_login_token"))
        assertEquals("client", authorize.queryParameter("client_id"))
        assertEquals("pipoidc://rest/callback", authorize.queryParameter("redirect_uri"))
    }

    @Test
    fun verifyMailLinkFailures() {
        server.enqueue(MockResponse().setResponseCode(400).setBody("""{"errorCode":"OIDC-046"}"""))
        val expired = PipOidc.onReceivedVerifyEmailDeepLink(server.url("/verify/vt1").toUrl())
        assertEquals("OIDC-046", (expired as VerifyEmailDeepLinkResult.Failure).errorCode)
        // A failed verification stops there: one request, and no authorize call.
        assertEquals(1, server.requestCount)

        server.enqueue(MockResponse().setBody("""{"pipLoginToken":"lt1"}"""))
        server.enqueue(redirect(null))
        val notLoggedIn = PipOidc.onReceivedVerifyEmailDeepLink(server.url("/verify/vt1").toUrl())
        assertEquals("OIDC-001", (notLoggedIn as VerifyEmailDeepLinkResult.Failure).errorCode)
    }

    @Test
    fun continuePasswordResetLinkGivesIdToken() {
        // No request is made: the id token is read from the link's id_token query parameter, and a
        // link without it gives a Failure.
        val log = openLink(ContinuePasswordResetDeepLinkActivity::class.java, "https://app.example/reset?id_token=id1")
        assertEquals("Received deeplink result ${ContinuePasswordResetDeepLinkResult.Success("id1")}", log)
        val missing = PipOidc.onReceivedContinuePasswordResetDeepLink(URL("https://app.example/reset?state=s"))
        assertEquals(ContinuePasswordResetDeepLinkResult.Failure::class.java, missing.javaClass)
    }
}
