package net.pellatix.pipoidcsdk.client

import kotlinx.coroutines.CoroutineScope

/**
 * Passes the login result to the success callback of the native login.
 */
internal class OidcRestClientNativeLoginSuccessClosure(
    private val idToken: String,
    private val parent: OidcRestClientNativeLoginClosure
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The scope goes unused; the id token goes to the parent closure's success callback.
        parent.successCallback.invoke(idToken)
    }
}
