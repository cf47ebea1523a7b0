/*
 * Moshi-generated adapter maps JSON keys directly onto these snake_case properties.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TokenResponse(
    val access_token: String,
    val refresh_token: String,
    val id_token: String,
)
