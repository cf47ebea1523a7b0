/*
 * Outcome of handling a verify-email deep link: either an ID token or error details with an
 * optional exception.
 */
package net.pellatix.pipoidcsdk.deeplink

sealed class VerifyEmailDeepLinkResult {
    data class Success(val idToken: String) :
        VerifyEmailDeepLinkResult()

    data class Failure(val errorMessage: String, val errorCode: String, val e: Exception?) :
        VerifyEmailDeepLinkResult()
}
