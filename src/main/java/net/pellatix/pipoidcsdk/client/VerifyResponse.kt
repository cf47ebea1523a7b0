package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonClass

/**
 * JSON body of a successful verification call, carrying the login token.
 */
@JsonClass(generateAdapter = true)
internal data class VerifyResponse(val pipLoginToken: String)
