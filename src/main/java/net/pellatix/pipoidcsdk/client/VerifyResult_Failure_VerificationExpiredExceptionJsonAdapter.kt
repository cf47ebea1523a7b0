/*
 * Converts VerifyResult.Failure.VerificationExpiredException to and from a JSON object with a
 * required string message and an optional exception. selectName maps message to 0 and exception to
 * 1 and skips any other key. message goes through a String adapter that rejects null. exception
 * goes through whatever adapter the given Moshi instance returns for Exception, so the shape of
 * that field depends on that adapter.
 */
package net.pellatix.pipoidcsdk.client

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VerifyResult_Failure_VerificationExpiredExceptionJsonAdapter(moshi: Moshi) :
    JsonAdapter<VerifyResult.Failure.VerificationExpiredException>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message", "exception")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "message")

  /**
   * This field is nullable, unlike message, so a missing or null exception is accepted.
   */
  private val nullableExceptionAdapter: JsonAdapter<Exception?> =
      moshi.adapter(Exception::class.java, emptySet(), "exception")

  override fun toString(): String = buildString(71) {
      append("GeneratedJsonAdapter(").append("VerifyResult.Failure.VerificationExpiredException").append(')') }

  override
      fun fromJson(reader: JsonReader): VerifyResult.Failure.VerificationExpiredException {
    var message: String? = null
    var exception: Exception? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)

        // There is no null check here, so {"message":"x","exception":null} gives a value whose
        // exception is null.
        1 -> exception = nullableExceptionAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing message throws missingProperty here, while a missing exception simply stays null.
    return VerifyResult.Failure.VerificationExpiredException(
        message = message ?: throw Util.missingProperty("message", "message", reader),
        exception = exception
    )
  }

  override fun
      toJson(writer: JsonWriter, value: VerifyResult.Failure.VerificationExpiredException?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("exception")
    // The exception key is written even when the value is null, and the nullable adapter decides
    // how that null is written.
    nullableExceptionAdapter.toJson(writer, value.exception)
    writer.endObject()
  }
}
