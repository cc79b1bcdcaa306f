/*
 * AlertDialog that shows a progress bar and a message from the progress_dialog layout. A message
 * set before onCreate is held and applied once the views exist.
 */
package jp.co.weltalin.cybevio.sso;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.cybevio.sdk.R;

public class ProgressAlertDialog extends AlertDialog {

    private CharSequence pendingMessage;
    private ProgressBar progressBar;
    private TextView messageView;
    private Context context;

    ProgressAlertDialog(Context context){
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View progressView = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
        progressBar = (ProgressBar)progressView.findViewById(R.id.progress_bar);
        messageView = (TextView)progressView.findViewById(R.id.progress_message);
        // The view must be set before super.onCreate, because AlertDialog builds its content
        // during onCreate.
        setView(progressView);
        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setMessage(CharSequence message) {
        // Before onCreate both views are null, so the message is held; a later call before
        // creation overwrites it, and only the latest message is shown.
        if (progressBar == null || messageView == null) {
            pendingMessage = message;
            return;
        }
        // The text goes only into the layout's own TextView; AlertDialog's built-in message is
        // never set.
        messageView.setText(message);
    }

}
