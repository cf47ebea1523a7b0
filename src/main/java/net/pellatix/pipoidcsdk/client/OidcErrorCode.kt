/*
 * Wraps an OIDC error code string and names the known code values as constants.
 */
package net.pellatix.pipoidcsdk.client

class OidcErrorCode(val errorCode: String) {

    companion object {
        const val UNKNOWN_ERROR = "OIDC-999"

        const val VERIFICATION_TOKEN_EXPIRED = "OIDC-046"
        const val VERIFICATION_TOKEN_INVALID = "OIDC-047"

        const val NOT_LOGGED_IN = "OIDC-001"
    }
}
