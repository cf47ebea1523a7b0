/*
 * The top-level JSON body, whose only field is the nativeAuthorize object.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthorizeResponse(
     val nativeAuthorize: NativeAuthorize
)
