/*
 * Reads and writes VerificationUnknownException as a JSON object with "message" and "exception"
 * fields, handing each field to its own Moshi adapter. fromJson takes the fields in any order,
 * skips unknown names, and builds the value only after the object ends. toJson writes message
 * first, then exception.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VerifyResult_Failure_VerificationUnknownExceptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VerifyResult.Failure.VerificationUnknownException>() {

    /**
     * The order of names here sets the selectName results: 0 is message and 1 is exception, so the
     * when branches must keep the same order.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("message", "exception")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "message")

    private val nullableExceptionAdapter: JsonAdapter<Exception?> =
            moshi.adapter(Exception::class.java, emptySet(), "exception")

    override fun toString(): String = "GeneratedJsonAdapter(${"VerifyResult.Failure.VerificationUnknownException"})"

    override fun fromJson(reader: JsonReader): VerifyResult.Failure.VerificationUnknownException {
        var message: String? = null
        var exception: Exception? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for message throws right away, before the missing-property
                // check runs.
                0 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                        "message", reader)
                1 -> exception = nullableExceptionAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If no message key was read, message is still null and construction fails with a
        // missing-property error; a missing exception just stays null.
        return VerifyResult.Failure.VerificationUnknownException(
                message = message ?: throw Util.missingProperty("message", "message", reader),
                exception = exception
        )
    }

    override fun toJson(writer: JsonWriter,
            value: VerifyResult.Failure.VerificationUnknownException?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("exception")
        nullableExceptionAdapter.toJson(writer, value.exception)
        writer.endObject()
    }
}
