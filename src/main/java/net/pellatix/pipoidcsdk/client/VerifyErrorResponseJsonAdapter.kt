/*
 * Converts a JSON object whose only required field is the string errorCode to and from
 * VerifyErrorResponse. fromJson loops over the keys, keeps errorCode, skips every other key, and
 * checks after endObject that errorCode was present. toJson writes errorCode as the only key.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class VerifyErrorResponseJsonAdapter(moshi: Moshi) : JsonAdapter<VerifyErrorResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("errorCode")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "errorCode")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("VerifyErrorResponse").append(')') }

  override fun fromJson(reader: JsonReader): VerifyErrorResponse {
    var errorCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws unexpectedNull. If the key repeats, the last value is kept.
        0 -> errorCode = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("errorCode", "errorCode", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without errorCode, such as {}, fails here with missingProperty after the object
    // has been fully consumed.
    return VerifyErrorResponse(
        errorCode = errorCode ?: throw Util.missingProperty("errorCode", "errorCode", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: VerifyErrorResponse?) {
    if (value == null) {
      // Callers that need to write null must wrap the adapter with nullSafe.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("errorCode")
    stringAdapter.toJson(writer, value.errorCode)
    writer.endObject()
  }
}
