/*
 * Receives a verify-email deep link, passes its URI to PipOidc on an IO thread, logs the result,
 * and closes the activity at once.
 */
package net.pellatix.pipoidcsdk.deeplink

import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.pellatix.pipoidcsdk.PipOidc
import java.net.URL

class VerifyMailDeepLinkActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.intent.data?.let {
            handleDeepLink(it)
        }
        // This runs before the launched coroutine finishes, so the work is not tied to the
        // activity's lifecycle and its result is only logged.
        finish()
    }


    private fun handleDeepLink(data: Uri) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = withContext(Dispatchers.IO) {
                PipOidc.onReceivedVerifyEmailDeepLink(URL(data.toString()))
            }
            Log.d("PIPOIDC", "Received deeplink result $result")
        }
    }
}
