/*
 * Shows a one-button alert whose message and button label come from string resources, themed by
 * wrapping the hosting activity in R.style.a.
 */
package ad.view.controls;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.DialogFragment;

import jp.co.weltalin.android.videoads.R;

public class ErrorDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.a));
        // A null listener still closes the dialog when the button is tapped.
        builder.setMessage(R.string.g)
                .setPositiveButton(R.string.e, null);

        // create() builds the dialog; the fragment displays it when started.
        return builder.create();
    }
}
