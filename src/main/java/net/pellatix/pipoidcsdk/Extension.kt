package net.pellatix.pipoidcsdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Passes an error to the error callback on the main thread.
 */
internal suspend fun onErrorCallback(errorCallback: (String, Int) -> Unit, message: String, code: Int) {
    // Only the callback runs on the main dispatcher; the suspended caller resumes on its own
    // context after the callback returns.
    withContext(Dispatchers.Main, OnErrorCallbackClosure(errorCallback, message, code))
}

/**
 * Passes the error message and code to the error callback.
 */
internal class OnErrorCallbackClosure(
    private val errorCallback: (String, Int) -> Unit,
    private val message: String,
    private val code: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        errorCallback(message, code)
    }
}
