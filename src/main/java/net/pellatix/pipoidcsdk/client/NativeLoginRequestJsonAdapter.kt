/*
 * Converts NativeLoginRequest to and from a JSON object with four required string fields. fromJson
 * matches each name against a prebuilt Options table and fills nullable locals. It builds the
 * object only after the whole JSON object is read, so a missing field is reported at the end.
 * toJson writes the same four names through one shared String adapter.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NativeLoginRequestJsonAdapter(moshi: Moshi): JsonAdapter<NativeLoginRequest>() {
    override fun fromJson(reader: JsonReader): NativeLoginRequest? {
        var userName: String? = null
        var password: String? = null
        var clientId: String? = null
        var ticket: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the field's index in options (0 userName, 1 password, 2 clientId, 3
            // ticket) or -1 for any other name. An explicit JSON null for a known field throws at
            // once instead of being stored.
            when (reader.selectName(options)) {
                0 -> userName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("userName", "userName", reader)
                1 -> password = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("password", "password", reader)
                2 -> clientId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("clientId", "clientId", reader)
                3 -> ticket = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("ticket", "ticket", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Each field must have appeared at least once; if a name repeats, the last value read
        // wins.
        reader.endObject()
        return NativeLoginRequest(
                userName = userName ?: throw Util.missingProperty("userName", "userName", reader),
                password = password ?: throw Util.missingProperty("password", "password", reader),
                clientId = clientId ?: throw Util.missingProperty("clientId", "clientId", reader),
                ticket = ticket ?: throw Util.missingProperty("ticket", "ticket", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: NativeLoginRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output order is fixed as userName, password, clientId, ticket, whatever order the input
        // had.
        writer.beginObject()
        writer.name("userName")
        stringAdapter.toJson(writer, value.userName)
        writer.name("password")
        stringAdapter.toJson(writer, value.password)
        writer.name("clientId")
        stringAdapter.toJson(writer, value.clientId)
        writer.name("ticket")
        stringAdapter.toJson(writer, value.ticket)
        writer.endObject()
    }

    override fun toString(): String = ( "GeneratedJsonAdapter(" + "NativeLoginRequest" + ")" )

    private val options: JsonReader.Options = JsonReader.Options.of("userName",
        "password",
        "clientId",
        "ticket")

    /**
     * A single String adapter serves all four fields.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "userName")
}
