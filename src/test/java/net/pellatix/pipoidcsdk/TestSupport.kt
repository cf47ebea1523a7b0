package net.pellatix.pipoidcsdk

import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until [value] gives a result, as the app's main thread would.
 */
fun <T> awaitMain(value: () -> T?): T {
    // The ten-second cap makes a callback that never fires fail the test instead of hanging it.
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        // Runs work posted to the main thread, such as callbacks sent to Dispatchers.Main.
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        check(System.currentTimeMillis() < deadline) { "Timed out waiting on the main looper" }
        Thread.sleep(10)
    }
}

/**
 * The identity service's redirect to the REST redirect uri, with the id token in its fragment when given.
 */
fun redirect(idToken: String?): MockResponse = MockResponse().setResponseCode(303)
    .setHeader("Location", "pipoidc://rest/callback" + (idToken?.let { "#state=s&id_token=$it" } ?: "?error=login_required"))
