/*
 * Posts raw strings to PasskeyWebListener.onPostMessage as if a page at a fixed origin sent them,
 * and records each reply. The handler always reports a platform authenticator and answers get and
 * create with "{}". Each test posts malformed or unknown messages followed by one valid
 * availability request, and expects exactly one reply. That single reply shows the bad messages
 * got no answer and did not block the request after them.
 */
package jp.co.weltalin.cybevio.sso.fido

import android.app.Application
import android.net.Uri
import android.webkit.WebView
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import app.analytics.CustomLogTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Messages that a page posts to the passkey bridge, and the replies it gets back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PasskeyWebListenerTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val origin = Uri.parse("https://login.weltalin.co.jp")
    /**
     * Replies in arrival order; JUnit builds a new test instance for each test, so each test
     * starts with an empty list.
     */
    private val replies = mutableListOf<String>()

    private val handler = object : PasskeyHandler {
        override suspend fun isUserVerifyingPlatformAuthenticatorAvailable() = true
        override suspend fun get(request: JSONObject) = "{}"
        override suspend fun create(request: JSONObject) = "{}"
    }

    // Dispatchers.Unconfined runs each flow at once, on the posting thread.
    private val listener = PasskeyWebListener(CoroutineScope(Dispatchers.Unconfined), handler, CustomLogTracker(context, null))

    private fun post(data: String) {
        // The true is isMainFrame, so the message counts as coming from the page's main frame.
        listener.onPostMessage(WebView(context), WebMessageCompat(data), origin, true, object : JavaScriptReplyProxy() {
            override fun postMessage(message: String) { replies.add(message) }
        })
    }

    @Test
    fun anUnknownTypeLeavesTheListenerFreeForTheNextRequest() {
        post("""{"type":"unknown","request":{}}""")
        post("""{"type":"isUserVerifyingPlatformAuthenticatorAvailable","request":{}}""")
        // A reply is a JSON array of the request type, "success" and the result as a string.
        assertEquals(listOf("""["isUserVerifyingPlatformAuthenticatorAvailable","success","true"]"""), replies)
    }

    @Test
    fun textThatIsNoRequestJsonIsDroppedWithoutACrash() {
        post("hello")
        // Valid JSON whose request field is missing is dropped in the same way.
        post("""{"type":"get"}""")
        post("""{"type":"isUserVerifyingPlatformAuthenticatorAvailable","request":{}}""")
        assertEquals(listOf("""["isUserVerifyingPlatformAuthenticatorAvailable","success","true"]"""), replies)
    }
}
