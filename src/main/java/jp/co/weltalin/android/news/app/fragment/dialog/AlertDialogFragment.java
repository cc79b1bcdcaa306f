/*
 * Builds a custom alert dialog inside a DialogFragment from values the setters store before it is
 * shown: an optional title, either a message or a custom view, and up to two text buttons from the
 * dialog_alert layout. onCreateDialog reads those fields once, so setters must run before the
 * fragment creates its dialog. Button taps, key events, back gestures and dismissal go to optional
 * listeners. Every button tap, and by default every onPause, goes through dismissDialog, which
 * notifies the destroy listener before closing. On Android 13 and later a back callback is
 * registered when the dialog shows and unregistered in dismissDialog.
 */
package jp.co.weltalin.android.news.app.fragment.dialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.v2.ext.BuildVersionKt;

/**
 * カスタム表示のダイアログ
 *
 */
public class AlertDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the fragment's dialog when the positive or negative text view of the layout is
     * tapped; the dialog is closed right after either callback returns.
     */
    public interface ButtonListener {
        void onPositiveClick(DialogInterface dialog);

        void onNegativeClick(DialogInterface dialog);
    }

    public interface DestroyListener {
        void onDestroy();
    }

    public interface DismissListener {
        void onDismiss(DialogInterface dialog);
    }

    /**
     * onKey decides whether a key event is consumed; onBackPressed is reached only through the
     * back callback, which exists on Android 13 and later.
     */
    public interface KeyListener {
        boolean onKey(DialogInterface dialog, int keyCode, KeyEvent msg);
        @TargetApi(Build.VERSION_CODES.TIRAMISU)
        void onBackPressed(DialogInterface dialog);
    }

    private boolean canceledOnTouchOutside = true;
    /**
     * When true, the default, onPause closes the dialog through dismissDialog, which also fires
     * the destroy listener.
     */
    private boolean dismissOnPause = true;
    /**
     * The message takes priority over customView: when both are set, only the message is shown.
     */
    private String message = null;
    /**
     * A null or empty button text leaves that button hidden and without a click listener.
     */
    private String negativeText;
    private String positiveText;
    /**
     * setView()で使われるView
     */
    private View customView = null;
    private String title = null;
    private ButtonListener buttonListener;
    private DestroyListener destroyListener;
    private DismissListener dismissListener;
    private KeyListener keyListener; // ダイアログのキーイベントを外部から制御するために使用

    /**
     * Non-null only on Android 13 and later. It is registered on show only when a key listener is
     * set, because it calls that listener.
     */
    private OnBackInvokedCallback backCallback;

    private AlertDialog.Builder builder;
    /**
     * The dialog returned by onCreateDialog. isShowing, onClick and dismissDialog use it, so they
     * expect onCreateDialog to have run.
     */
    private Dialog dialog;

    /**
     * Runs each time the dialog appears. It restyles the AlertDialog's own positive and negative
     * buttons and their parent pane, then registers the back callback. It returns early once the
     * fragment has no activity, because getResources needs an attached fragment.
     */
    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {

        @Override
        public void onShow(DialogInterface d) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            AlertDialog tmpDialog = (AlertDialog) d;
            Button positive = tmpDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negative = tmpDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            View buttonPane = (View) negative.getParent();
            buttonPane.setBackgroundColor(getResources().getColor(R.color.white));

            positive.setTextColor(getResources().getColor(R.color.text_electric_blue));
            positive.setTypeface(Typeface.DEFAULT_BOLD);
            positive.setTextSize(15);
            positive.setPadding((int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0, 0, 0);
            negative.setTextColor(getResources().getColor(R.color.text_electric_blue));
            negative.setTextSize(15);
            positive.setBackgroundResource(R.drawable.drawable_simple_clicked);
            negative.setBackgroundResource(R.drawable.drawable_simple_clicked);

            // Priority 0 is the dispatcher's default priority. The callback is removed again in
            // dismissDialog.
            if(BuildVersionKt.isTiramisuOrLater(new Build()) && getDialog() != null && keyListener != null && backCallback != null) {
                getDialog().getOnBackInvokedDispatcher().registerOnBackInvokedCallback(0, backCallback);
            }

        }
    };

    /**
     * Goes through the setters. Because a message wins over a custom view in onCreateDialog, the
     * body is this text.
     */
    public static AlertDialogFragment createWithTitleAndMessage(String title, String message) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * Sets the fields directly. If setMessage is later called with non-null text, that message
     * replaces this view in the layout.
     */
    public static AlertDialogFragment createWithView(String title, View customView) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.title = title;
        dialog.customView = customView;
        return dialog;
    }

    /**
     * Building the back callback here means it exists before onCreateDialog and show. On older
     * versions backCallback stays null, and each step that uses it is skipped.
     */
    public AlertDialogFragment() {
        if (BuildVersionKt.isTiramisuOrLater(new Build())) {
            onBackInvoked();
        }
    }

    /**
     * ボタンのテキストを設定します。
     * @param positiveText
     */
    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    /**
     * ボタンのテキストを設定します。
     * @param negativeText
     */
    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * 画面回転やホームボタン後に画面復帰した際にダイアログが表示しないようにします
     * 画面遷移を伴う操作で表示する場合は使用禁止です(画面遷移前にダイアログが消えるため)
     * @param dismissOnPause
     */
    public void setDismissOnPause(boolean dismissOnPause) {
        this.dismissOnPause = dismissOnPause;
    }

    /**
     * ダイアログ表示時にダイアログ外のタップで閉じるかを設定
     * @param flag
     */
    public void setCanceledOnTouchOutside(boolean flag){
        canceledOnTouchOutside = flag;
    }

    /**
     * ダイアログ表示時に本文を設定
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // Only the two layout buttons get this fragment as their click listener. The dialog is
        // dismissed after either button, whether or not a button listener is set.
        switch (v.getId()) {
            case R.id.positive:
                if (buttonListener != null) {
                    buttonListener.onPositiveClick(dialog);
                }
                break;
            case R.id.negative:
                if (buttonListener != null) {
                    buttonListener.onNegativeClick(dialog);
                }
                break;
        }

        dismissDialog();
    }

    /**
     * ダイアログを閉じる際に呼ばれるListenerを設定
     * @param listener
     */
    public void setDestroyListener(DestroyListener listener) {
        destroyListener = listener;
    }

    /**
     * ボタン押下時のListenerを設定
     *
     * @param listener
     */
    public void setButtonListener(ButtonListener listener) {
        buttonListener = listener;
    }

    /**
     * ダイアログが閉じられた時のListenerをセットするためのSetterです
     * @param dismissListener
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * キーイベント用ListenerをセットするためのSetterです
     * @param keyListener
     */
    public void setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * ダイアログ表示時に本文のタイトルを設定
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // All content comes from this one layout. Each section is set VISIBLE only when its value
        // is present, so unset sections keep the visibility the layout gives them.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_alert, null, false);

        builder = new AlertDialog.Builder(getActivity());
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);
        if (title != null) {
            TextView titleTextView = (TextView) dialogView.findViewById(R.id.dialog_title);
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
        }

        if (message != null) {
            TextView messageTextView = (TextView) dialogView.findViewById(R.id.dialog_text);
            messageTextView.setText(message);
            messageTextView.setVisibility(View.VISIBLE);
        } else if (customView != null) {
            LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_view_container);
            linearLayout.addView(customView);
            linearLayout.setVisibility(View.VISIBLE);
        }
        builder.setView(dialogView);

        if (!TextUtils.isEmpty(negativeText)) {
            TextView negativeButton = (TextView) dialogView.findViewById(R.id.negative);
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            TextView positiveButton = (TextView) dialogView.findViewById(R.id.positive);
            positiveButton.setText(positiveText);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(this);
        }

        // A key event is consumed only when a key listener exists and returns true. With no
        // listener, false leaves the dialog's default handling in place.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyListener != null && keyListener.onKey(dialog, keyCode, event);
            }
        });

        dialog = builder.create();
        // Read at creation time, so setCanceledOnTouchOutside has no effect once the dialog
        // exists.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnShowListener(showListener);
        return dialog;
    }

    /**
     * The DialogFragment calls this for every dismissal, including back presses and outside taps,
     * so the dismiss listener sees more closes than the destroy listener, which only sees
     * dismissDialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    @TargetApi(33)
    private void onBackInvoked() {
        // keyListener is read when a back gesture arrives, so a listener set after the fragment is
        // built is still used.
        backCallback = () -> {
            keyListener.onBackPressed(dialog);
        };
    }
    @Override
    public void onPause() {
        super.onPause();
        if(dismissOnPause) {
            dismissDialog();
        }
    }

    /**
     * ダイアログを閉じる
     */
    private void dismissDialog() {
        // The destroy listener runs before the dialog closes, and it runs on each call, so
        // repeated dismissDialog calls notify it repeatedly.
        if (destroyListener != null) {
            destroyListener.onDestroy();
        }
        // Unregistering stops back gestures from reaching keyListener after the close, and
        // clearing the show listener stops it from running for this dialog again. Any exception in
        // these steps is passed to RennoZo.e instead of propagating.
        try {
            if(BuildVersionKt.isTiramisuOrLater(new Build()) && backCallback != null) {
                dialog.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
            }
            dialog.setOnShowListener(null);
            dialog.dismiss();
        } catch (Exception e) {
            RennoZo.e(e);
        }
    }
}
