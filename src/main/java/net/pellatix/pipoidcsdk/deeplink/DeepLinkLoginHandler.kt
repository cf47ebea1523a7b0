/*
 * Callback for deep-link login results: an ID token on success, or a failure message.
 */
package net.pellatix.pipoidcsdk.deeplink

internal interface DeepLinkLoginHandler {

    fun onDeeplinkLoginSuccess(idToken: String)

    fun onDeeplinkLoginFailure(reason: DeepLinkLoginFailure)

    data class DeepLinkLoginFailure(
        val message: String
    )

}
