/*
 * DialogFragment holding one ProgressAlertDialog, with its message and cancelable setting read
 * from the fragment's arguments.
 */
package jp.co.weltalin.cybevio.sso;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
    private ProgressAlertDialog dialog = null;

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Override
    public Dialog getDialog() {
        // Returns this fragment's own dialog field: null before onCreateDialog and after
        // onDestroy.
        return dialog;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are required here; a missing "Cancelable" key defaults to not cancelable.
        setCancelable(getArguments().getBoolean("Cancelable", false));
        // A second onCreateDialog reuses the existing dialog instead of building a new one.
        if (dialog != null) {
            return dialog;
        }
        dialog = new ProgressAlertDialog(getActivity());
        dialog.setMessage(getArguments().getString("Message"));
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so a destroyed fragment holds no dialog.
        dialog = null;
    }

}
