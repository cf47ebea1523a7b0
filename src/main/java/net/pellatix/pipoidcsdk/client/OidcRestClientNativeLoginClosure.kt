/*
 * Performs a native username and password login as a suspendable closure. It sends the
 * credentials, client id and ticket through the client's OIDC service, then on the main dispatcher
 * turns a redirect response into an id token. That token is handed, together with this closure, to
 * the success closure, and every other outcome goes with errorCallback to onErrorCallback.
 */
package net.pellatix.pipoidcsdk.client

import java.net.HttpURLConnection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.pellatix.pipoidcsdk.onErrorCallback

internal class OidcRestClientNativeLoginClosure(
    val client: OidcRestClient,
    val userName: String,
    val password: String,
    val clientId: String,
    val ticket: String,
    val successCallback: (String) -> Unit,
    val errorCallback: (String, Int) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The execute() call runs on whatever dispatcher invoke is called from; only the response
        // handling below moves to Dispatchers.Main.
        try {
            val response = client.oidcService
                .nativeLogin(
                    NativeLoginRequest(
                        userName,
                        password,
                        clientId,
                        ticket
                    )
                )
                .execute()

            withContext(Dispatchers.Main) {
                // The id token is delivered in the Location header of a 303 or 302 redirect.
                val code = response.code()
                if (code == HttpURLConnection.HTTP_SEE_OTHER || code == HttpURLConnection.HTTP_MOVED_TEMP) {
                    val location = response.raw().header("Location")
                    // A null token falls through to the error branch, which reports the redirect
                    // status code.
                    val idToken = OidcRestClient.extractIdTokenFromCallbackUrl(location)
                    if (idToken != null) {
                        // The success closure runs as the withContext block and receives this
                        // closure, through which it can reach the client and both callbacks.
                        withContext(
                            Dispatchers.Main,
                            OidcRestClientNativeLoginSuccessClosure(
                                idToken,
                                this@OidcRestClientNativeLoginClosure
                            )
                        )
                    } else {
                        onErrorCallback(
                            errorCallback, "Error occurred when logging in", code
                        )
                    }
                } else {
                    // Any other status, such as 200 or 401, is reported with that status as the
                    // error code.
                    onErrorCallback(
                        errorCallback, "Error occurred when logging in", code
                    )
                }
            }
        } catch (e: Exception) {
            // The try spans the request, the header parsing and the success closure, so any
            // exception from them ends here with code -1 instead of an HTTP status.
            onErrorCallback(errorCallback, "Unexpected Exception when logging in: " + e.message, -1)
        }
    }
}
