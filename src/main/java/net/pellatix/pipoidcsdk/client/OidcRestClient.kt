package net.pellatix.pipoidcsdk.client

import android.net.Uri
import android.util.Log

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import java.net.URL
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.pellatix.pipoidcsdk.OnErrorCallbackClosure
import net.pellatix.pipoidcsdk.service.AnalyticsService
import net.pellatix.pipoidcsdk.service.AuthorizeUrlBuilder

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * A raw client for using the OIDC api.
 */
class OidcRestClient(
    baseUrl: String,
    private val analyticsService: AnalyticsService,
    private val clientId: String
) {

    /**
     * This one client serves both the Retrofit service and the direct calls in
     * nonInteractiveLogin, so its redirect setting applies to both.
     */
    private val httpClient = OkHttpClient.Builder()
        .followRedirects(true)
        .build()

    /**
     * Instance of our service using retrofit.
     */
    internal val oidcService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(MoshiConverterFactory.create())
        .client(httpClient)
        .build()
        .create(OidcService::class.java)

    /**
     * Adapter for parsing the error body of a failed verification.
     */
    private val verifyErrorAdapter: JsonAdapter<VerifyErrorResponse> =
        Moshi.Builder().build().adapter(VerifyErrorResponse::class.java)

    /**
     * Perform a request to the authorize endpoint.
     *
     * @param clientId The id of the client we want to authorize with.
     * @param successCallback A callback for when the call resulted in a valid nativeAuthorize object.
     * @param errorCallback A callback for when not a valid nativeAuthorize object is returned.
     */
    fun authorize(
        clientId: String,
        successCallback: (NativeAuthorize) -> Unit,
        errorCallback: (String, Int) -> Unit
    ) {
        // The request runs on the IO dispatcher, and both callbacks are always switched back to
        // the main dispatcher.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val result = oidcService.authorize(
                    clientId = clientId,
                    responseType = RESPONSE_TYPE,
                    redirectUri = AuthorizeUrlBuilder.getRestRedirectUri(),
                    scopes = SCOPES,
                    nonce = Date().time.toString(),
                    ticket = clientId
                ).execute()
                val statusCode = result.code()
                if (statusCode !in 200..299) {
                    withContext(
                        Dispatchers.Main,
                        OnErrorCallbackClosure(
                            errorCallback,
                            "Error occurred when calling authorize",
                            statusCode
                        )
                    )
                } else {
                    withContext(Dispatchers.Main) {
                        // A 2xx response with an empty body throws here, and the catch below
                        // reports it with code -1.
                        successCallback(result.body()!!.nativeAuthorize)
                    }
                }
            } catch (e: Exception) {
                // -1 marks failures that have no HTTP status, so callers can tell them apart from
                // the status codes passed above.
                withContext(
                    Dispatchers.Main,
                    OnErrorCallbackClosure(
                        errorCallback,
                        "Exception when calling authorize: ${e.message}",
                        -1
                    )
                )
            }
        }
    }

    /**
     * Perform the native login.
     *
     * @param ticket The ticket returned from [authorize]. This connects the request to a previous executed request.
     * @param userName The username performing the login.
     * @param password The password of the user performing the login.
     */
    fun nativeLogin(
        successCallback: (String) -> Unit,
        errorCallback: (String, Int) -> Unit,
        clientId: String,
        ticket: String,
        userName: String,
        password: String
    ) {
        GlobalScope.launch(
            Dispatchers.IO,
            block = OidcRestClientNativeLoginClosure(
                this,
                userName,
                password,
                clientId,
                ticket,
                successCallback,
                errorCallback
            )
        )
    }

    /**
     * Blocks the calling thread until the response arrives, and never throws, because every
     * failure is returned as LoginResult.Failure.
     */
    fun nonInteractiveLogin(url: URL, clientId: String): LoginResult {
        val okHttpRequest = Request.Builder()
            .url(url)
            .build()
        return try {
            // use closes the response on every path, including when header reading or extraction
            // throws.
            httpClient.newCall(okHttpRequest).execute().use { response ->
                if (response.isRedirect) {
                    val location = response.header("Location")
                    val setCookieHeader = response.header("set-cookie")
                    // Publish the login type.
                    analyticsService.publishLoginTypeEvent(setCookieHeader, clientId)
                    // A redirect without an id_token in its fragment counts as not logged in, not
                    // as an unknown error.
                    val idToken = extractIdTokenFromCallbackUrl(location)
                    if (idToken == null) {
                        Log.i(
                            "PIPOIDC_MODULE",
                            "Non interactive nativeLogin failed due to: not logged in - $location"
                        )
                        LoginResult.Failure(
                            "Non interactive nativeLogin failed due to: not logged in",
                            OidcErrorCode.NOT_LOGGED_IN,
                            null
                        )
                    } else {
                        LoginResult.Success(idToken)
                    }
                } else {
                    LoginResult.Failure("Response is not a redirect, failing", OidcErrorCode.UNKNOWN_ERROR, null)
                }
            }
        } catch (e: Exception) {
            // Any exception, including I/O failures, becomes an UNKNOWN_ERROR failure that keeps
            // the cause.
            Log.w("PIPOIDC_MODULE", "Exception when performing non interactive nativeLogin: ${e.message}", e)
            LoginResult.Failure(
                "Exception when performing non interactive nativeLogin: ${e.message}",
                OidcErrorCode.UNKNOWN_ERROR,
                e
            )
        }
    }


    fun nonInteractiveLogin(
        successCallback: (String) -> Unit,
        errorCallback: (String, String) -> Unit,
        url: URL,
        clientId: String
    ) {

        GlobalScope.launch(
            Dispatchers.Main,
            block = OidcRestClientNonInteractiveLoginClosure(
                this,
                url,
                clientId,
                successCallback,
                errorCallback
            )
        )
    }

    /**
     * Verify an account with the token from the verification url.
     *
     * @param token The token from the path in the URL.
     * @param successCallback Success callback for when everything went okay and you can continue.
     * @param errorCallback Callback for when errors occur, most likely *VerificationExpired* or *VerificationUnknownException*
     */
    fun verifyAccount(
        token: String,
        successCallback: (String) -> Unit,
        errorCallback: (String, String) -> Unit
    ) {
        GlobalScope.launch(
            Dispatchers.Main,
            block = OidcRestClientVerifyAccountClosure(
                this,
                token,
                successCallback,
                errorCallback
            )
        )
    }

    /**
     * Verify an account with the token from the verification url.
     *
     * @param token The token from the path in the URL.
     * @return [VerifyResult.Success] containing the login token when successful. Otherwise a [VerifyResult.Failure]
     */
    fun verifyAccount(token: String): VerifyResult {
        return try {
            val result = oidcService.verifyAccount(token, clientId).execute()
            if (result.isSuccessful) {
                // A successful response without a login token throws, so it ends as
                // VerificationUnknownException.
                return VerifyResult.Success(
                    result.body()?.pipLoginToken ?: throw NullPointerException()
                )
            } else {
                // Only the expired error code maps to VerificationExpiredException. A missing or
                // unparsable error body throws and is caught below.
                val errorBody = parseVerificationError(result.errorBody()!!)
                if (errorBody?.errorCode == OidcErrorCode.VERIFICATION_TOKEN_EXPIRED) {
                    VerifyResult.Failure.VerificationExpiredException("This url and token is expired.", null)
                } else {
                    VerifyResult.Failure.VerificationUnknownException("Unexpected response code: ${result.code()}", null)
                }
            }
        } catch (e: Exception) {
            VerifyResult.Failure.VerificationUnknownException("Exception when verifying: ${e.message}", e)
        }
    }

    private fun parseVerificationError(responseBody: ResponseBody): VerifyErrorResponse? {
        // string() reads the whole body, so the body cannot be read again after this call.
        return verifyErrorAdapter.fromJson(responseBody.string())
    }

    companion object {

        /**
         * Response type requesting an `id_token`, which is returned in the fragment of the callback.
         */
        internal const val RESPONSE_TYPE: String = "id_token"

        /**
         * Prefix of the `id_token` part in the callback fragment.
         */
        private const val ID_TOKEN_PAR: String = "id_token="

        /**
         * The scopes used for asking for a new token.
         */
        internal const val SCOPES: String = "openid email"

        /**
         * Extract the `id_token` from the callback.
         */
        internal fun extractIdTokenFromCallbackUrl(callbackUrl: String?): String? {
            return Uri.parse(callbackUrl)?.fragment
                ?.split("&")
                ?.firstOrNull { it.startsWith(ID_TOKEN_PAR) }
                ?.substringAfter(ID_TOKEN_PAR)
        }

    }

}
