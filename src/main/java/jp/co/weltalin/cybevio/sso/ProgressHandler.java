/*
 * Handler that shows or hides a progress dialog fragment in the set activity. Message what 1 shows
 * it, using msg.obj as the text or a default; what 2 dismisses it. After pause, handleMessage
 * stores copies of messages, and resume replays them in arrival order. Messages are dropped if no
 * activity is set or the activity is destroyed.
 */
package jp.co.weltalin.cybevio.sso;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Vector;

public class ProgressHandler extends Handler {
    private ProgressDialogFragment progressDialog;
    private boolean queueing;
    private final Vector<Message> pendingMessages = new Vector<>();
    private FragmentActivity activity;

    /**
     * Dropped messages are not kept for later; a show or hide that arrives with no live activity
     * is lost.
     */
    private void showProgress(Message msg) {
        if (activity == null) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        switch (msg.what) {
            case 1:
                // Only one dialog at a time: a show request while one is displayed is ignored,
                // even if its text differs.
                if (progressDialog != null) {
                    return;
                }
                // create ProgressDialogFragment and show it
                FragmentManager fm = activity.getSupportFragmentManager();
                Bundle args = new Bundle();
                // msg.obj must be a String or null; another type throws ClassCastException.
                final String message = (msg.obj == null) ? "読み込み中..." : (String) msg.obj;
                args.putString("Message", message);
                progressDialog = ProgressDialogFragment.newInstance();
                progressDialog.setArguments(args);
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(progressDialog, "progress");
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, where commit would throw.
                transaction.commitAllowingStateLoss();
                break;
            case 2:
                // A hide request with no dialog showing does nothing.
                if (progressDialog != null) {
                    progressDialog.dismissAllowingStateLoss();
                    progressDialog = null;
                }
                break;
        }
    }

    public void pause() {
        queueing = true;
    }

    public void resume() {
        queueing = false;
        // Takes the head each time, so held messages run in arrival order; queueing is already
        // false, so none are held again.
        while (!pendingMessages.isEmpty()) {
            // Process held messages in order
            Message msg = pendingMessages.elementAt(0);
            pendingMessages.removeElementAt(0);
            showProgress(msg);
        }
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (queueing) {
            Message hold = new Message();
            // A copy is needed because the Looper recycles the original Message once handleMessage
            // returns.
            hold.copyFrom(msg);
            pendingMessages.add(hold);
        } else {
            // キューイングしていない場合は、そのままDialog表示を行う
            showProgress(msg);
        }
    }
}
