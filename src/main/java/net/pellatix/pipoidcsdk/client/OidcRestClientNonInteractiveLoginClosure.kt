/*
 * Runs a non-interactive login for a URL and client id as a suspendable closure, moving the call
 * to the IO dispatcher and then routing the resulting LoginResult to one of the two callbacks.
 */
package net.pellatix.pipoidcsdk.client

import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class OidcRestClientNonInteractiveLoginClosure(
    val client: OidcRestClient,
    val url: URL,
    val clientId: String,
    val successCallback: (String) -> Unit,
    val errorCallback: (String, String) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The login runs on the IO dispatcher; the callbacks run on the caller's context.
        val loginResult = withContext(Dispatchers.IO) {
            client.nonInteractiveLogin(url, clientId)
        }
        // The when covers only Success and Failure, and a failure passes its message and its
        // string error code.
        when (loginResult) {
            is LoginResult.Success -> successCallback(loginResult.idToken)
            is LoginResult.Failure -> errorCallback(loginResult.message, loginResult.errorCode)
        }
    }
}
