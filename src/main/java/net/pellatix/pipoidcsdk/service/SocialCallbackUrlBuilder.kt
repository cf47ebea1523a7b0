/*
 * Builds java.net.URL values for Facebook and Google social-login callbacks by joining the base
 * URL, a fixed provider path and a query string. Every method puts the client ID in the state
 * parameter and then adds one provider field for success, cancel or error. Facebook failures use
 * error_reason, while Google failures use error.
 */
package net.pellatix.pipoidcsdk.service

import java.net.URL

/**
 * Building the url's the identity service will call on our redirect url.
 * The urls carry the "state" parameter plus "access_token" and "granted_scopes", "code",
 * "error" or "error_reason" parameters.
 *
 * For example:
 * https://app.account.example/social/facebook?state=dum&access_token=aToken&granted_scopes=email
 */
internal class SocialCallbackUrlBuilder (private var baseUrl: String) {

    /**
     * The paths begin with a slash, so baseUrl should have a scheme and no trailing slash; without
     * a scheme, URL throws MalformedURLException.
     */
    companion object {
        const val GOOGLE_PATH = "/social/google"
        const val FACEBOOK_PATH = "/social/facebook"
        const val STATE_PARAMETER = "state"
        const val CODE = "code"
        const val ERROR = "error"
        const val ERROR_REASON = "error_reason"
        const val ACCESS_TOKEN = "access_token"
        const val GRANTED_SCOPES = "granted_scopes"
    }

    fun facebookCallbackSuccessUrl (clientId: String, accessToken: String, scopes: String) =
        URL("$baseUrl$FACEBOOK_PATH?$STATE_PARAMETER=$clientId&$ACCESS_TOKEN=$accessToken&$GRANTED_SCOPES=$scopes")

    fun facebookCallbackCancelUrl (clientId: String) =
        URL("$baseUrl$FACEBOOK_PATH?$STATE_PARAMETER=$clientId&$ERROR_REASON=user_denied")

    fun facebookCallbackErrorUrl (clientId: String, errorReason: String) =
        URL("$baseUrl$FACEBOOK_PATH?$STATE_PARAMETER=$clientId&$ERROR_REASON=$errorReason")

    fun googleCallbackSuccessUrl (clientId: String, code: String) =
        URL("$baseUrl$GOOGLE_PATH?$STATE_PARAMETER=$clientId&$CODE=$code")

    fun googleCallbackCancelUrl (clientId: String) =
        URL("$baseUrl$GOOGLE_PATH?$STATE_PARAMETER=$clientId&$ERROR=access_denied")

    fun googleCallbackErrorUrl (clientId: String, errorReason: String) =
        URL("$baseUrl$GOOGLE_PATH?$STATE_PARAMETER=$clientId&$ERROR=$errorReason")
}
