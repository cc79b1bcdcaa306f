/*
 * Shows a dialog asking whether to log in and passes the answer to an OnCheckDialogListener.
 * OldCybeVio.showCheckDialog creates it through newInstance, sets the listener and shows it as a
 * child of the calling fragment. onCreate relies on that parent to rebuild the listener after
 * recreation. Either button reports its result and then dismisses the dialog.
 */
package jp.co.weltalin.android.news.libs.ylogin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import jp.co.weltalin.android.news.R;

public class CybeVioCheckDialogFragment extends DialogFragment implements View.OnClickListener {
    private OnCheckDialogListener listener = null;
    private String launcherType = "launcher_other";

    /**
     * The launcher type travels in the arguments bundle so it survives fragment recreation; a null
     * value is read back as the default in onCreate.
     */
    public static CybeVioCheckDialogFragment newInstance(@Nullable String launcherType) {
        CybeVioCheckDialogFragment fragment = new CybeVioCheckDialogFragment();
        Bundle args = new Bundle();
        args.putString("key_launcher_type", launcherType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnCheckDialogListener(OnCheckDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // OK reports true and cancel reports false; a click from any other view only dismisses.
        switch (v.getId()) {
            case R.id.button_ok:
                if (listener != null) {
                    listener.onResult(true);
                }
                break;
            case R.id.button_cancel:
                if (listener != null) {
                    listener.onResult(false);
                }
                break;
        }
        // Dismissing after the callback closes the dialog whether or not a listener is set.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Bundle.getString with a default also returns the default when the stored value is null.
        this.launcherType = args.getString("key_launcher_type", "launcher_other");
        // A recreated dialog has lost the listener that OldCybeVio.showCheckDialog set, so it is
        // set again for the fragment that shows the dialog.
        if (listener == null && getParentFragment() != null) {
            listener = isLogin -> OldCybeVio.onCheckResult(getParentFragment(), isLogin);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        // Inflated with a null parent because the dialog, not a view group, holds this layout.
        View view = getActivity().getLayoutInflater().inflate(R.layout.cybevio_check_dialog, null, false);

        TextView message = view.findViewById(R.id.check_dialog_message);
        message.setVisibility(View.VISIBLE);
        message.setText(R.string.cybevio_check_dialog_message);

        TextView okButton = view.findViewById(R.id.button_ok);
        okButton.setText(R.string.cybevio_check_dialog_ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(this);

        TextView negativeButton = view.findViewById(R.id.button_cancel);
        negativeButton.setText(R.string.cybevio_check_dialog_cancel);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        Dialog dialog = builder.create();

        // The no-title feature has to be requested before the dialog is first shown, so it is
        // requested while the dialog is built.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(null);

        return dialog;
    }

    /**
     * Receives true when the user chose to log in and false when they declined.
     */
    public interface OnCheckDialogListener {
        void onResult(boolean isLogin);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LAUNCHER_TYPE {}

}
