/*
 * Checks OidcRestClient against a MockWebServer: what each call sends, how redirects, JSON bodies
 * and HTTP status codes become results, and when the analytics receiver is told a login type. The
 * callback overloads report on the main thread, so those checks reset outcome to null and let
 * awaitMain run the main looper until a callback sets it. The blocking overloads are called
 * straight from the test thread.
 */
package net.pellatix.pipoidcsdk.client

import net.pellatix.pipoidcsdk.awaitMain
import net.pellatix.pipoidcsdk.redirect
import net.pellatix.pipoidcsdk.service.AnalyticsService
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class OidcRestClientTest {
    private val server = MockWebServer()
    /**
     * Every login type the client publishes lands here, paired with the client id, so tests can
     * check both what is sent and when.
     */
    private val loginTypes = mutableListOf<Pair<String, String>>()
    private val client = OidcRestClient(server.url("/").toString(),
        AnalyticsService { loginType, clientId -> loginTypes += loginType to clientId }, "client")

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun authorizeGivesTicketOrStatusCode() {
        server.enqueue(MockResponse().setBody("""{"nativeAuthorize":{"ticket":"t1"}}"""))
        server.enqueue(MockResponse().setResponseCode(500))
        var outcome: Any? = null
        // The error callback's second argument is the HTTP status, stored in the same outcome
        // variable.
        client.authorize("client", { outcome = it }, { _, code -> outcome = code })
        assertEquals(NativeAuthorize("t1"), awaitMain { outcome })
        val url = server.takeRequest().requestUrl!!
        assertEquals("/oidc/authorize", url.encodedPath)
        assertEquals("client", url.queryParameter("client_id"))
        assertEquals("id_token", url.queryParameter("response_type"))
        assertEquals("pipoidc://rest/callback", url.queryParameter("redirect_uri"))
        assertEquals("openid email", url.queryParameter("scope"))
        assertTrue(url.queryParameter("nonce")!!.isNotEmpty())
        // The client id given to authorize is also sent as the ticket parameter.
        assertEquals("client", url.queryParameter("ticket"))

        outcome = null
        client.authorize("client", { outcome = it }, { _, code -> outcome = code })
        assertEquals(500, awaitMain { outcome })

        // With the server down there is no HTTP status, and the error callback gets -1.
        server.shutdown()
        outcome = null
        client.authorize("client", { outcome = it }, { _, code -> outcome = code })
        assertEquals(-1, awaitMain { outcome })
    }

    @Test
    fun nativeLoginGivesIdTokenFromRedirectOrStatusCode() {
        server.enqueue(redirect("id1"))
        server.enqueue(redirect(null))
        server.enqueue(MockResponse().setResponseCode(500))
        var outcome: Any? = null
        val login = { client.nativeLogin({ outcome = it }, { _, code -> outcome = code }, "client", "t1", "me@example.com", "pw") }
        login()
        assertEquals("id1", awaitMain { outcome })
        val request = server.takeRequest()
        assertEquals("POST /oidc/native/login HTTP/1.1", request.requestLine)
        // The login request is JSON with the fields in this order, and the ticket is the one
        // passed to nativeLogin.
        assertEquals("""{"userName":"me@example.com","password":"pw","clientId":"client","ticket":"t1"}""",
            request.body.readUtf8())

        outcome = null
        login()
        // A redirect that carries no id token is reported as its status, 303, not as a success.
        assertEquals(303, awaitMain { outcome })
        outcome = null
        login()
        assertEquals(500, awaitMain { outcome })
    }

    @Test
    fun nonInteractiveLoginGivesIdTokenAndPublishesLoginType() {
        // Only the login_type value of the Set-Cookie header is published; the Path and HttpOnly
        // attributes are dropped.
        server.enqueue(redirect("id1").addHeader("Set-Cookie", "login_type=facebook; Path=/; HttpOnly"))
        server.enqueue(redirect(null))
        server.enqueue(MockResponse().setBody("no redirect"))
        server.enqueue(redirect("id2"))
        val url = server.url("/oidc/authorize?pip_login_token=x").toUrl()

        assertEquals(LoginResult.Success("id1"), client.nonInteractiveLogin(url, "client"))
        assertEquals(listOf("facebook" to "client"), loginTypes)
        // A redirect without an id token gives OIDC-001, and a response with no redirect at all
        // gives OIDC-999. Neither publishes a login type, as the unchanged list below shows.
        assertEquals("OIDC-001", (client.nonInteractiveLogin(url, "client") as LoginResult.Failure).errorCode)
        assertEquals("OIDC-999", (client.nonInteractiveLogin(url, "client") as LoginResult.Failure).errorCode)
        assertEquals(listOf("facebook" to "client"), loginTypes)

        var outcome: Any? = null
        client.nonInteractiveLogin({ outcome = it }, { _, code -> outcome = code }, url, "client")
        assertEquals("id2", awaitMain { outcome })
    }

    @Test
    fun verifyAccountGivesLoginTokenOrFailure() {
        server.enqueue(MockResponse().setBody("""{"pipLoginToken":"lt1"}"""))
        server.enqueue(MockResponse().setResponseCode(400).setBody("""{"errorCode":"OIDC-046"}"""))
        server.enqueue(MockResponse().setResponseCode(400).setBody("""{"errorCode":"OIDC-047"}"""))
        server.enqueue(MockResponse().setResponseCode(400).setBody("""{"errorCode":"OIDC-046"}"""))

        assertEquals(VerifyResult.Success("lt1"), client.verifyAccount("vt1"))
        assertEquals("/oidc/verify/vt1?client_id=client", server.takeRequest().path)
        // A 400 whose errorCode is OIDC-046 maps to VerificationExpiredException, and OIDC-047
        // maps to VerificationUnknownException.
        assertTrue(client.verifyAccount("vt1") is VerifyResult.Failure.VerificationExpiredException)
        assertTrue(client.verifyAccount("vt1") is VerifyResult.Failure.VerificationUnknownException)

        var outcome: Any? = null
        // For verification, the error callback's second argument holds the service's errorCode
        // string, not an HTTP status.
        client.verifyAccount("vt1", { outcome = it }, { _, code -> outcome = code })
        assertEquals("OIDC-046", awaitMain { outcome })
    }
}
