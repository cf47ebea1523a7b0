package net.pellatix.pipoidcsdk.service

/**
 * Publishes the analytics events of the logins to the app.
 *
 * @param loginTypeReceiver The app's receiver of the login type and the client id, if any.
 */
class AnalyticsService(private val loginTypeReceiver: ((String, String) -> Unit)?) {

    companion object {
        private const val LOGIN_TYPE_COOKIE = "login_type="
    }

    /**
     * Publish the login type from the `login_type` cookie of the `Set-Cookie` header of a login response.
     */
    fun publishLoginTypeEvent(setCookieHeader: String?, clientId: String) {
        val loginType = setCookieHeader?.split(";")
            ?.map { it.trim() }
            ?.firstOrNull { it.startsWith(LOGIN_TYPE_COOKIE) }
            ?.substringAfter(LOGIN_TYPE_COOKIE)
            ?: return
        loginTypeReceiver?.invoke(loginType, clientId)
    }
}
