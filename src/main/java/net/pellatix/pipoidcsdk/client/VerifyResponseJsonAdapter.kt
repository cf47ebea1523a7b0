/*
 * Converts a JSON object that must hold the string pipLoginToken to and from VerifyResponse.
 * fromJson walks the keys, keeps pipLoginToken, skips every other key, and requires the token once
 * the object has been read. toJson writes the token back as the only key.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class VerifyResponseJsonAdapter(moshi: Moshi) : JsonAdapter<VerifyResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pipLoginToken")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "pipLoginToken")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("VerifyResponse").append(')') }

  override fun fromJson(reader: JsonReader): VerifyResponse {
    var pipLoginToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for the token throws unexpectedNull, so a token that is present is never
        // null.
        0 -> pipLoginToken = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("pipLoginToken", "pipLoginToken", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For input such as {"other":1}, the unknown key is skipped and the missing token then throws
    // missingProperty here.
    return VerifyResponse(
        pipLoginToken = pipLoginToken ?: throw Util.missingProperty("pipLoginToken",
            "pipLoginToken", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: VerifyResponse?) {
    if (value == null) {
      // Callers that need to write null must wrap the adapter with nullSafe.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pipLoginToken")
    stringAdapter.toJson(writer, value.pipLoginToken)
    writer.endObject()
  }
}
