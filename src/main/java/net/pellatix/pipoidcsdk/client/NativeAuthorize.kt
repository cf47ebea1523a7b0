/*
 * A JSON object that carries the single string field ticket.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NativeAuthorize(val ticket: String)
