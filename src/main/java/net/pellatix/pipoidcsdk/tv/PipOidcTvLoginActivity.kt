/*
 * Runs a TV login screen that takes an email and password, signs in through the OIDC REST client's
 * native login, and hands the outcome back to the calling activity. A caller builds the launch
 * intent with newInstance, which carries the base URL, client id and ticket. onCreate reads those
 * extras into fields and builds the client before wiring the login button. The activity finishes
 * with RESULT_OK both on success and on errors other than 400 or 401, so callers must read the
 * outcome through getResult.
 */
package net.pellatix.pipoidcsdk.tv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import java.net.HttpURLConnection

import net.pellatix.pipoidcsdk.R
import net.pellatix.pipoidcsdk.client.NativeAuthorize
import net.pellatix.pipoidcsdk.client.OidcRestClient
import net.pellatix.pipoidcsdk.service.AnalyticsService

class PipOidcTvLoginActivity : AppCompatActivity() {
    /**
     * Assigned only in onCreate, before any click can reach loginWithCredentials, so none of them
     * is read uninitialized.
     */
    private lateinit var ticket: String
    private lateinit var clientId: String
    private lateinit var baseUrl: String
    private lateinit var oidcRestClient: OidcRestClient
    private lateinit var analyticsService: AnalyticsService

    companion object {
        /**
         * Result keys stay private because callers decode results only through getResult.
         */
        private const val PIP_LOGIN_TOKEN = "pipLoginToken"
        private const val ERROR_MESSAGE = "errorMessage"
        private const val ERROR_CODE = "errorCode"
        private const val TICKET = "ticket"
        const val BASE_URL = "baseUrl"
        const val CLIENT_ID = "clientId"

        fun newInstance(
            context: Context,
            baseUrl: String,
            clientId: String,
            authorizeResponse: NativeAuthorize
        ): Intent = Intent(context, PipOidcTvLoginActivity::class.java).apply {
            putExtra(BASE_URL, baseUrl)
            putExtra(CLIENT_ID, clientId)
            putExtra(TICKET, authorizeResponse.ticket)
        }

        /**
         * Retrieve the result from the given [Intent] object which
         * has been returned by starting the [PipOidcTvLoginActivity] class
         */
        fun getResult(data: Intent): Result {
            // Success is chosen only by the presence of the token extra. Otherwise a missing
            // message becomes "" and a missing code becomes -1.
            return if (data.hasExtra(PIP_LOGIN_TOKEN)) Result.Success(data.getStringExtra(PIP_LOGIN_TOKEN))
            else Result.Error(data.getStringExtra(ERROR_MESSAGE) ?: "", data.getIntExtra(ERROR_CODE, -1))
        }
    }

    sealed class Result {
        class Success(val idToken: String): Result()
        class Error(val errorMessage: String, val errorCode: Int): Result()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pipoidc_tv_activity)

        // A missing extra falls back to an empty string, so these lateinit fields are always set.
        baseUrl = intent?.getStringExtra(BASE_URL) ?: ""
        clientId = intent?.getStringExtra(CLIENT_ID) ?: ""
        ticket = intent?.getStringExtra(TICKET) ?: ""

        analyticsService = AnalyticsService(null)
        oidcRestClient = OidcRestClient(baseUrl, analyticsService, clientId)

        findViewById<Button>(R.id.pipTvButtonLogin).setOnClickListener { loginWithCredentials() }
    }

    private fun loginWithCredentials() {
        if (isValid()) {
            val email = findViewById<EditText>(R.id.pipTvInputEmail).text.toString()
            val password = findViewById<EditText>(R.id.pipTvInputPassword).text.toString()

            // The client reports back by calling one of these two method references.
            oidcRestClient.nativeLogin(::loginSuccessCallback, ::loginErrorCallback, clientId, ticket, email, password)
        }
    }

    private fun isValid(): Boolean {
        // Both checks run before the results are combined, so each blank field shows its own error
        // at the same time.
        val validEmail = findViewById<EditText>(R.id.pipTvInputEmail).run {
            isValid(this, R.string.pip_oidc_validation_error_email_is_blank)
        }

        val validPassword = findViewById<EditText>(R.id.pipTvInputPassword).run {
            isValid(this, R.string.pip_oidc_validation_error_password_is_blank)
        }

        return validPassword and validEmail
    }

    private fun isValid(editText: EditText, errorMessage: Int): Boolean {
        // Whitespace-only input counts as blank. A valid field has its error cleared so an earlier
        // marker does not linger.
        return if (editText.text.isNullOrBlank()) {
            editText.error = getString(errorMessage)
            false
        } else {
            editText.error = null
            true
        }
    }

    private fun loginSuccessCallback(idToken: String) {
        val data = Intent().apply { putExtra(PIP_LOGIN_TOKEN, idToken) }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun loginErrorCallback(errorMessage: String, errorCode: Int) {
        // On 400 or 401 the screen stays open so the user can retry; any other code, for example
        // 500, closes it.
        when (errorCode) {
            // Show error message on login screen
            HttpURLConnection.HTTP_BAD_REQUEST, HttpURLConnection.HTTP_UNAUTHORIZED -> {
                findViewById<TextView>(R.id.pipTvMainFragmentErrorPanel).text = getString(R.string.pip_oidc_error_unauthorized_user)
            }
            // For any other error code exit this screen and return the errors via the intent
            else -> {
                val data = Intent()
                    .apply {
                        putExtra(ERROR_MESSAGE, errorMessage)
                        putExtra(ERROR_CODE, errorCode)
                    }
                // RESULT_OK is set even on error; getResult tells the two cases apart because the
                // token extra is absent.
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }
}
