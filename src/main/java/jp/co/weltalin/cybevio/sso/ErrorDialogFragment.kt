/*
 * Shows an alert dialog built from a Parcelable ErrorDialogConfig and reports the user's choice to
 * the host. show() puts the config in the fragment arguments and adds the fragment. onCreate reads
 * the config back before onCreateDialog uses it for the title, message and buttons. onAttach picks
 * the Listener from the attached context, and clicks and cancellation reach it through a weak
 * reference.
 */
package jp.co.weltalin.cybevio.sso

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import kotlinx.parcelize.Parcelize
import java.lang.ref.WeakReference

/**
 * エラーダイアログを表示する DialogFragment.
 */
class ErrorDialogFragment : DialogFragment() {

    companion object Launcher {

        private const val ERROR_DIALOG_CONFIG_KEY = "ERROR_DIALOG_CONFIG_KEY"

        @Suppress("unused")
        fun show(
            fragmentManager: FragmentManager,
            tag: String,
            errorDialogConfig: ErrorDialogConfig,
        ) {
            val dialogFragment = ErrorDialogFragment()
            // The config goes in the arguments Bundle, which the FragmentManager restores if it
            // recreates the fragment.
            val bundle = Bundle().apply {
                 putParcelable(ERROR_DIALOG_CONFIG_KEY, errorDialogConfig)
            }
            dialogFragment.arguments = bundle
            fragmentManager.beginTransaction().apply {
                // 新しくフラグメントを作る時はpopBackStackなく新しくaddする
                add(dialogFragment, tag)
                // Allowing state loss lets show() run after the host has saved its state without
                // throwing, though the add may then be lost.
                commitAllowingStateLoss()
            }
        }
    }

    @Parcelize
    data class ErrorDialogConfig(
        val requestCode: Int,
        val message: String,
        val title: String? = null,
        val positiveButtonText: String = "OK",
        val negativeButtonText: String? = null
    ): Parcelable
    /**
     * Every callback has an empty default, so a host overrides only the ones it needs.
     */
    interface Listener {
        fun onPositiveClick(errorDialogFragment: ErrorDialogFragment) { /* default implements (-_-; */ }
        fun onNegativeClick(errorDialogFragment: ErrorDialogFragment) { /* default implements (-_-; */ }
        fun onCancelled(errorDialogFragment: ErrorDialogFragment) { /* default implements (-_-; */ }
    }

    /**
     * Weak, so the fragment does not keep the host context alive; if get() returns null the
     * callback is skipped.
     */
    private lateinit var listener: WeakReference<Listener>
    lateinit var errorDialogConfig: ErrorDialogConfig


    /**
     * The listener is called before dismissing, so it can still read this fragment and its
     * errorDialogConfig.
     */
    private fun notifyPositive(di: DialogInterface, i: Int) {
        listener.get()?.onPositiveClick(this)
        dismissAllowingStateLoss()
    }

    private fun notifyNegative(di: DialogInterface, i: Int) {
        listener.get()?.onNegativeClick(this)
        dismissAllowingStateLoss()
    }

    // Listener を実装していない場合は何もしない Listener を使う
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A context that is not a Listener makes the cast throw, and the catch below handles it.
        listener = try {
            WeakReference(context as Listener)
        } catch (_: Throwable) {
            WeakReference(object: Listener {})
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener.get()?.onCancelled(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments, as when the fragment is created without show(), fail here instead of
        // in onCreateDialog.
        errorDialogConfig = arguments?.getParcelable(ERROR_DIALOG_CONFIG_KEY)
            ?: throw IllegalStateException("ErrorDialogConfig can not be null")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity ?: throw IllegalStateException("Activity can be null")).apply {
            setTitle(errorDialogConfig.title)
            setMessage(errorDialogConfig.message)
            setPositiveButton(errorDialogConfig.positiveButtonText) { di, i -> notifyPositive(di, i) }
            // The negative button is added only when its text is non-null.
            errorDialogConfig.negativeButtonText?.let {
                setNegativeButton(it) { di, i -> notifyNegative(di, i) }
            }
        }
        return builder.create()
    }
}
