package net.pellatix.pipoidcsdk

import android.app.Activity
import android.content.Intent
import net.pellatix.pipoidcsdk.client.LoginResult
import net.pellatix.pipoidcsdk.client.OidcErrorCode
import net.pellatix.pipoidcsdk.client.OidcRestClient
import net.pellatix.pipoidcsdk.client.VerifyResult
import net.pellatix.pipoidcsdk.deeplink.ContinuePasswordResetDeepLinkResult
import net.pellatix.pipoidcsdk.deeplink.DeepLinkHandler
import net.pellatix.pipoidcsdk.deeplink.VerifyEmailDeepLinkResult
import net.pellatix.pipoidcsdk.service.AnalyticsService
import net.pellatix.pipoidcsdk.service.AuthorizeUrlBuilder
import net.pellatix.pipoidcsdk.service.SocialCallbackUrlBuilder
import java.net.URL

/**
 * The entry point of the library. Set it up once with [init], e.g. from the app's `Application.onCreate`.
 * The calls block: run them on `Dispatchers.IO`.
 */
object PipOidc {
    private lateinit var clientId: String
    private lateinit var oidcRestClient: OidcRestClient
    private lateinit var deepLinkHandler: DeepLinkHandler
    private lateinit var authorizeUrlBuilder: AuthorizeUrlBuilder
    private lateinit var socialCallbackUrlBuilder: SocialCallbackUrlBuilder

    /**
     * @param baseUrl The base url of the identity service.
     * @param clientId The client id of the app.
     * @param loginTypeReceiver The app's receiver of the login type and client id of each login, if any.
     */
    fun init(baseUrl: String, clientId: String, loginTypeReceiver: ((String, String) -> Unit)?) {
        val url = baseUrl.trimEnd('/')
        this.clientId = clientId
        oidcRestClient = OidcRestClient("$url/", AnalyticsService(loginTypeReceiver), clientId)
        deepLinkHandler = DeepLinkHandler()
        authorizeUrlBuilder = AuthorizeUrlBuilder("$url/")
        socialCallbackUrlBuilder = SocialCallbackUrlBuilder(url)
    }

    /**
     * Verify an account with the verification url, whose last path segment is the token.
     */
    fun verifyAccount(url: URL): VerifyResult = oidcRestClient.verifyAccount(url.path.substringAfterLast('/'))

    fun loginNonInteractive(token: String, tokenType: AuthorizeUrlBuilder.TokenType): LoginResult =
        oidcRestClient.nonInteractiveLogin(authorizeUrlBuilder.nonInteractiveLoginUrl(clientId, token, tokenType), clientId)

    fun onReceivedVerifyEmailDeepLink(url: URL): VerifyEmailDeepLinkResult = deepLinkHandler.onReceivedVerifyEmailUrl(url)

    fun onReceivedContinuePasswordResetDeepLink(url: URL): ContinuePasswordResetDeepLinkResult =
        deepLinkHandler.onReceivedContinuePasswordResetUrl(url)

    /**
     * Finish a social login: the result of [FacebookLoginActivity] or [GoogleLoginActivity] is handed to the
     * identity service's callback url, whose redirect carries the id token.
     */
    fun onSocialLoginResult(requestCode: Int, resultCode: Int, data: Intent?): LoginResult {
        val url = when (requestCode) {
            FacebookLoginActivity.FACEBOOK_LOGIN_ACTIVITY_REQUEST_CODE -> when (resultCode) {
                Activity.RESULT_OK -> socialCallbackUrlBuilder.facebookCallbackSuccessUrl(clientId,
                    data?.getStringExtra(FacebookLoginActivity.ACCESS_TOKEN) ?: "",
                    data?.getStringExtra(FacebookLoginActivity.GRANTED_PERMISSIONS) ?: "")
                Activity.RESULT_CANCELED -> socialCallbackUrlBuilder.facebookCallbackCancelUrl(clientId)
                else -> socialCallbackUrlBuilder.facebookCallbackErrorUrl(clientId,
                    data?.getStringExtra(FacebookLoginActivity.ERROR_REASON) ?: "")
            }
            GoogleLoginActivity.GOOGLE_LOGIN_ACTIVITY_REQUEST_CODE -> when (resultCode) {
                Activity.RESULT_OK -> socialCallbackUrlBuilder.googleCallbackSuccessUrl(clientId,
                    data?.getStringExtra(GoogleLoginActivity.CODE) ?: "")
                Activity.RESULT_CANCELED -> socialCallbackUrlBuilder.googleCallbackCancelUrl(clientId)
                else -> socialCallbackUrlBuilder.googleCallbackErrorUrl(clientId,
                    data?.getStringExtra(GoogleLoginActivity.ERROR_REASON) ?: "")
            }
            else -> return LoginResult.Failure("Unknown request code $requestCode", OidcErrorCode.UNKNOWN_ERROR, null)
        }
        return oidcRestClient.nonInteractiveLogin(url, clientId)
    }
}
