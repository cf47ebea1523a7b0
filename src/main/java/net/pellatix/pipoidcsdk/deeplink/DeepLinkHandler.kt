/*
 * Turns incoming deep-link URLs into result objects. For an email-verification link, the account
 * is verified through PipOidc, and the login token it returns then drives a non-interactive login,
 * so the two calls must run in that order. Each failure on the way is mapped into the deep-link
 * failure type. A password-reset link only gives back its id_token query parameter.
 */
package net.pellatix.pipoidcsdk.deeplink

import android.net.Uri
import net.pellatix.pipoidcsdk.PipOidc
import net.pellatix.pipoidcsdk.client.LoginResult
import net.pellatix.pipoidcsdk.client.VerifyResult
import net.pellatix.pipoidcsdk.service.AuthorizeUrlBuilder
import java.net.URL
import java.net.URLDecoder

class DeepLinkHandler {

    fun onReceivedVerifyEmailUrl(url: URL): VerifyEmailDeepLinkResult {
        // The whole URL is decoded and parsed again, so percent-encoded characters reach
        // verifyAccount in plain form.
        val decodedUrl = URLDecoder.decode(url.toString(), "UTF-8")
        val verifyResult = PipOidc.verifyAccount(URL(decodedUrl))
        if (verifyResult is VerifyResult.Failure) {
            return VerifyEmailDeepLinkResult.Failure(verifyResult.message, verifyResult.errorCode,
                    verifyResult.exception)
        }
        // Any VerifyResult that is neither Failure nor Success is reported with error code "-1"
        // and no exception.
        if (verifyResult !is VerifyResult.Success) {
            return VerifyEmailDeepLinkResult.Failure("Verify login result is not Success", "-1", null)
        }
        // Log in with the token obtained from the verification
        val loginResult = PipOidc.loginNonInteractive(verifyResult.pipLoginToken,
                AuthorizeUrlBuilder.TokenType.PIP_LOGIN)
        if (loginResult is LoginResult.Failure) {
            return VerifyEmailDeepLinkResult.Failure(loginResult.message, loginResult.errorCode,
                    loginResult.exception)
        }
        if (loginResult !is LoginResult.Success) {
            return VerifyEmailDeepLinkResult.Failure("Login result is not Success", "-1", null)
        }
        return VerifyEmailDeepLinkResult.Success(loginResult.idToken)
    }

    fun onReceivedContinuePasswordResetUrl(url: URL): ContinuePasswordResetDeepLinkResult {
        val idToken = Uri.parse(URLDecoder.decode(url.toString(), "UTF-8")).getQueryParameter("id_token")
        // A missing, empty or whitespace-only token counts as failure.
        return if (!idToken.isNullOrBlank()) {
            ContinuePasswordResetDeepLinkResult.Success(idToken)
        } else {
            ContinuePasswordResetDeepLinkResult.Failure("No id token found in url $url")
        }
    }

}
