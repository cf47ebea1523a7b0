/*
 * The outcome of a login: either an ID token, or a failure with a message, an error code and an
 * optional exception.
 */
package net.pellatix.pipoidcsdk.client

sealed class LoginResult {
    data class Success(
        val idToken: String,
    ) : LoginResult()

    data class Failure(
        val message: String,
        val errorCode: String,
        val exception: Exception?
    ) : LoginResult()
}
