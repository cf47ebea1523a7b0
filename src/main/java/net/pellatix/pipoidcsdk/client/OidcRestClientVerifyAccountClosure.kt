/*
 * Wraps one account verification as a suspend block taking a CoroutineScope: invoke calls
 * client.verifyAccount with the token, then passes the outcome to exactly one of the two
 * callbacks.
 */
package net.pellatix.pipoidcsdk.client

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OidcRestClientVerifyAccountClosure(
    val client: OidcRestClient,
    val token: String,
    val successCallback: (String) -> Unit,
    val errorCallback: (String, String) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The verification runs on the IO dispatcher; the callbacks run on the caller's context.
        val verifyResult = withContext(Dispatchers.IO) {
            client.verifyAccount(token)
        }
        // Failure passes its message first and its error code second, matching the parameter order
        // of errorCallback.
        when (verifyResult) {
            is VerifyResult.Success -> successCallback(verifyResult.pipLoginToken)
            is VerifyResult.Failure -> errorCallback(verifyResult.message, verifyResult.errorCode)
        }
    }
}
