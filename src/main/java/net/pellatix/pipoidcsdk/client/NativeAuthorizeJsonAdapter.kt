/*
 * Converts NativeAuthorize to and from a JSON object whose one required key, ticket, holds a
 * string. fromJson walks the keys, keeps ticket and skips anything else, then throws if ticket was
 * null or never seen. toJson writes just that key and throws when given a null value.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NativeAuthorizeJsonAdapter(moshi: Moshi) : JsonAdapter<NativeAuthorize>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ticket")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "ticket")

    override fun toString(): String = StringBuilder(37)
        .append("GeneratedJsonAdapter(").append("NativeAuthorize").append(')').toString()

    override fun fromJson(reader: JsonReader): NativeAuthorize {
        var ticket: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For example, {"ticket": null} fails here with unexpectedNull, while {} gets
                // through the loop and fails after endObject with missingProperty.
                0 -> ticket = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticket",
                    "ticket", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Duplicate ticket keys do not fail; the last value read is the one kept.
        return NativeAuthorize(ticket = ticket ?: throw Util.missingProperty("ticket", "ticket",
            reader))
    }

    override fun toJson(writer: JsonWriter, value: NativeAuthorize?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ticket")
        stringAdapter.toJson(writer, value.ticket)
        writer.endObject()
    }
}
