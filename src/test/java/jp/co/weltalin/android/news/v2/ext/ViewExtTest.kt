package jp.co.weltalin.android.news.v2.ext

import android.app.Activity
import android.os.Looper
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import java.time.Duration
import jp.co.weltalin.android.news.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** playLottieAnimation hands every animation event to the given callbacks. */
@RunWith(RobolectricTestRunner::class)
class ViewExtTest {

    @Test
    fun aShownViewWithACachedAnimationReportsItsStart() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = LottieAnimationView(activity)
        activity.setContentView(view)
        // The system tells the window it is shown, as it does on a device once the screen is up.
        ReflectionHelpers.callInstanceMethod<Any>(activity.window.decorView.parent, "dispatchAppVisibility",
            ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The composition is cached, as after its first showing, so playback starts at once.
        LottieCompositionFactory.fromRawResSync(activity, R.raw.comment_action_count_toppage)
        var started = false

        view.playLottieAnimation(R.raw.comment_action_count_toppage, onAnimationStart = { started = true })

        assertTrue(started)
    }
}
