/*
 * Converts a JSON object with the string fields access_token, refresh_token and id_token to and
 * from TokenResponse, using Moshi. fromJson reads the keys in any order by matching each name
 * against the options list, keeps each value in a local variable and builds the object only once
 * the whole object has been read. toJson writes all three keys in a fixed order. Both directions
 * use the same String adapter.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TokenResponse>() {
  /**
   * The order of these names sets the indexes 0, 1 and 2 that selectName returns in fromJson, so
   * reordering them means changing the when branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("access_token",
      "refresh_token", "id_token")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "access_token")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TokenResponse").append(')') }

  /**
   * If a key appears twice, its last value wins. A JSON null for any field throws unexpectedNull
   * at once, while an absent key throws missingProperty only after endObject.
   */
  override fun fromJson(reader: JsonReader): TokenResponse {
    var access_token: String? = null
    var refresh_token: String? = null
    var id_token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> access_token = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("access_token", "access_token", reader)

        1 -> refresh_token = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("refresh_token", "refresh_token", reader)

        2 -> id_token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id_token",
            "id_token", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value, nested objects included, lets extra fields from
          // the server pass without failing the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TokenResponse(
        access_token = access_token ?: throw Util.missingProperty("access_token",
            "access_token", reader),
        refresh_token = refresh_token ?: throw Util.missingProperty("refresh_token",
            "refresh_token", reader),
        id_token = id_token ?: throw Util.missingProperty("id_token", "id_token", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TokenResponse?) {
    if (value == null) {
      // A null value is rejected here rather than written as JSON null.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("access_token")
    stringAdapter.toJson(writer, value.access_token)
    writer.name("refresh_token")
    stringAdapter.toJson(writer, value.refresh_token)
    writer.name("id_token")
    stringAdapter.toJson(writer, value.id_token)
    writer.endObject()
  }
}
