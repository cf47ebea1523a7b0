/*
 * Data class for a native login request, mapped to JSON by Moshi.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NativeLoginRequest(val userName: String, val password: String, val clientId: String, val ticket: String)
