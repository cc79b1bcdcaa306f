/*
 * Asks for the notification permission on the tutorial screen. The button runs requestPermission,
 * which either shows the system dialog and waits for the listener or completes at once when no
 * dialog appears. Completion stores the one-time flag through the ViewModel and then asks
 * TutorialActivity to open main. shouldShow reads the same flag, so once the tutorial is completed
 * it is not offered again. show is the only entry point and needs API 33.
 */
package jp.co.weltalin.android.news.v2.app.tutorial.notification

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.libs.tools.OnceTimeChecker
import jp.co.weltalin.android.news.v2.app.tutorial.TutorialActivity
import permission.PermissionHelper
import app.ad.permission.PermissionRequestFragment

/**
 * プッシュ通知の許諾を求めるチュートリアル。
 */
class NotificationTutorialFragment : Fragment() {

    /**
     * Scoped to this fragment, so it is cleared along with the fragment.
     */
    private val viewModel by viewModels<NotificationTutorialViewModel>()

    /**
     * プッシュ通知の許諾リクエスト。
     */
    private fun requestPermission() {
        // Below API 33 the button does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        // request returns whether a system dialog is shown; when it is, the listener reports the
        // user's choice later.
        val isShown = PermissionHelper.notificationPermission.request(
            this,
            object : PermissionRequestFragment.PermissionResultListener{
                override fun onGranted() {
                    viewModel.logPermissionResult(true)
                    completeTutorial()
                }

                override fun onDenied() {
                    viewModel.logPermissionResult(false)
                    completeTutorial()
                }
            }
        )
        // No dialog shown: finish right away and log nothing.
        if (!isShown) {
            completeTutorial()
            return
        }
        // Logs the view event only when the dialog really appears; the choice is logged later by
        // the listener.
        viewModel.logPermissionResult()
    }

    /**
     * チュートリアルの完了
     */
    private fun completeTutorial() {
        // The flag is stored before navigating, so shouldShow returns false on the next launch.
        viewModel.markNotificationShown(requireContext())
        val activity = activity
        // If the host is not TutorialActivity, only the flag is stored and no navigation happens.
        if (activity is TutorialActivity) {
            activity.openMain()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_notification_tutorial, container, false)

        view.findViewById<Button>(R.id.btnEnableNotifications).setOnClickListener {
            requestPermission()
        }
        return view
    }

    companion object {
        fun shouldShow(context: Context): Boolean {
            // Example: on API 33 with the permission not granted and the flag unset this returns
            // true; if the permission is granted it returns false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return false
            val hasPermission = PermissionHelper.notificationPermission.isGranted(context)
            if (hasPermission) return false
            return !OnceTimeChecker.isDone(context, "show_tutorial_notification")
        }

        @RequiresApi(Build.VERSION_CODES.TIRAMISU)
        fun show(supportFragmentManager: FragmentManager, containerViewId: Int) {
            // Replaces whatever is in the container and adds the step to the back stack.
            supportFragmentManager.beginTransaction()
                .replace(containerViewId, NotificationTutorialFragment())
                .addToBackStack(null)
                .commit()
        }
    }
}
