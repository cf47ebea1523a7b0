package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonClass

/**
 * JSON body of a verification call that results in an error.
 */
@JsonClass(generateAdapter = true)
internal data class VerifyErrorResponse(val errorCode: String)
