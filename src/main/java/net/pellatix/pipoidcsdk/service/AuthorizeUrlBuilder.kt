package net.pellatix.pipoidcsdk.service

import android.net.Uri
import net.pellatix.pipoidcsdk.client.OidcRestClient
import java.net.URL
import java.util.Date

/**
 * Building the url's on the authorize endpoint of the identity service.
 *
 * For example:
 * https://app.account.example/oidc/authorize?client_id=dum&response_type=id_token&pip_login_token=aToken
 */
class AuthorizeUrlBuilder(private val baseUrl: String) {

    /**
     * The tokens that log in without interaction, each naming the query parameter that carries it.
     */
    enum class TokenType(val parameter: String) {
        PIP_LOGIN("pip_login_token")
    }

    companion object {
        const val AUTHORIZE_PATH = "oidc/authorize"

        /**
         * Not an http(s) uri, so the redirect carrying the id token is not followed.
         */
        private const val REST_REDIRECT_URI = "pipoidc://rest/callback"

        fun getRestRedirectUri(): String = REST_REDIRECT_URI
    }

    fun nonInteractiveLoginUrl(clientId: String, token: String, tokenType: TokenType) = URL(
        Uri.parse(baseUrl).buildUpon()
            .appendEncodedPath(AUTHORIZE_PATH)
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("response_type", OidcRestClient.RESPONSE_TYPE)
            .appendQueryParameter("redirect_uri", REST_REDIRECT_URI)
            .appendQueryParameter("scope", OidcRestClient.SCOPES)
            .appendQueryParameter("nonce", Date().time.toString())
            .appendQueryParameter(tokenType.parameter, token)
            .build()
            .toString()
    )
}
