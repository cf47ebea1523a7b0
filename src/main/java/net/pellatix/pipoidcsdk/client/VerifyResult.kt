package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonClass

/** VerifyResult represents the result of a verification. */
sealed class VerifyResult {
    /**
     * Successful verification result.
     *
     * @property pipLoginToken login token returned by the verification
     */
    @JsonClass(generateAdapter = true)
    data class Success(val pipLoginToken: String) : VerifyResult()

    /**
     * Unsuccessful verification result.
     *
     * @property errorCode error code
     * @property message error description
     * @property exception underlying exception, if any
     */
    sealed class Failure(
        val errorCode: String,
        val message: String,
        val exception: Exception?
    ) : VerifyResult() {
        /**
         * Each Failure subclass fixes its own errorCode, so callers pass only a message and an
         * optional cause; this one always reports OidcErrorCode.VERIFICATION_TOKEN_EXPIRED.
         */
        @JsonClass(generateAdapter = true)
        class VerificationExpiredException(
            message: String,
            exception: Exception?
        ) : Failure(errorCode = OidcErrorCode.VERIFICATION_TOKEN_EXPIRED, message = message, exception = exception)

        /**
         * Always reports OidcErrorCode.UNKNOWN_ERROR, whatever message or exception is passed in.
         */
        @JsonClass(generateAdapter = true)
        class VerificationUnknownException(
            message: String,
            exception: Exception?
        ) : Failure(errorCode = OidcErrorCode.UNKNOWN_ERROR, message = message, exception = exception)
    }
}
