package net.pellatix.pipoidcsdk.client

import net.pellatix.pipoidcsdk.service.AuthorizeUrlBuilder

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The endpoints of the identity service, used by [OidcRestClient].
 */
internal interface OidcService {

    @GET(AuthorizeUrlBuilder.AUTHORIZE_PATH)
    fun authorize(
        @Query("client_id") clientId: String,
        @Query("response_type") responseType: String,
        @Query("redirect_uri") redirectUri: String,
        @Query("scope") scopes: String,
        @Query("nonce") nonce: String,
        @Query("ticket") ticket: String
    ): Call<AuthorizeResponse>

    /**
     * The id token is returned in the `Location` header of the redirect, the body is not read.
     */
    @POST("oidc/native/login")
    fun nativeLogin(@Body request: NativeLoginRequest): Call<ResponseBody>

    @GET("oidc/verify/{token}")
    fun verifyAccount(@Path("token") token: String, @Query("client_id") clientId: String): Call<VerifyResponse>
}
