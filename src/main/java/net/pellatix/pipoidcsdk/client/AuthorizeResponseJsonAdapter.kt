/*
 * Reads and writes AuthorizeResponse as a JSON object with one required key, nativeAuthorize, and
 * hands the nested object to Moshi's adapter for NativeAuthorize. fromJson scans the keys, keeps
 * the nested value and skips unknown keys; once the object closes, it throws if the key never
 * appeared. toJson writes that same single key and rejects a null value.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthorizeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AuthorizeResponse>() {
    /**
     * selectName returns 0 for this single name and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("nativeAuthorize")
    private val nativeAuthorizeAdapter: JsonAdapter<NativeAuthorize> =
        moshi.adapter(NativeAuthorize::class.java, emptySet(), "nativeAuthorize")

    override fun toString(): String = StringBuilder(39)
        .append("GeneratedJsonAdapter(").append("AuthorizeResponse").append(')').toString()

    override fun fromJson(reader: JsonReader): AuthorizeResponse {
        var nativeAuthorize: NativeAuthorize? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for the key fails here, whereas an absent key is caught
                // only after the loop.
                0 -> nativeAuthorize = nativeAuthorizeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("nativeAuthorize", "nativeAuthorize",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both skips are needed: skipName consumes the key and skipValue the whole
                    // value, nested objects included, so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AuthorizeResponse(
                nativeAuthorize = nativeAuthorize ?: throw Util.missingProperty("nativeAuthorize",
                    "nativeAuthorize",
                reader))
    }

    override fun toJson(writer: JsonWriter, value: AuthorizeResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("nativeAuthorize")
        nativeAuthorizeAdapter.toJson(writer, value.nativeAuthorize)
        writer.endObject()
    }
}
