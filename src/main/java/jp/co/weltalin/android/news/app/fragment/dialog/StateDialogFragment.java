/*
 * Shows a dialog whose body is a ViewAnimator that switches between progress, OK, error, warning
 * and info layouts, with up to two buttons. Its settings travel in a Bundle. newInstance or
 * Builder writes the arguments, onCreateDialog reads them (or the saved state) into fields and
 * applies them through showState, and onSaveInstanceState writes the current fields back under the
 * same keys. Setters update the field and, when the views exist, the view, so values set before
 * the dialog is built are applied once it is. Button clicks and dismissal go to a
 * StateDialogListener found in onAttach or passed to setListener.
 */
package jp.co.weltalin.android.news.app.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.tools.RennoZo;

public class StateDialogFragment extends DialogFragment
                                 implements View.OnClickListener{

    /**
     * Bundle keys shared by putArguments, readArguments and Builder; the same keys serve for both
     * the fragment arguments and the saved instance state.
     */
    private static final String DIALOG_TEXT = "dialog_text";
    private static final String DIALOG_TITLE = "dialog_title";
    private static final String DIALOG_STATE = "dialog_state";
    private static final String DIALOG_IMAGE = "dialog_image";
    private static final String DIALOG_CANCELABLE = "dialog_cancelable";
    private static final String DIALOG_BUTTON = "dialog_button";

    /**
     * State codes; showState also passes the code to setDisplayedChild, so each value is used as
     * the animator's child index.
     */
    private static final int PROGRESS = 0;
    private static final int OK = 1;
    private static final int ERROR = 2;
    private static final int WARNING = 3;
    private static final int INFO = 4;

    /**
     * Button modes for updateButtons; any other value, such as 0 from a Builder that never set
     * one, hides both buttons.
     */
    private static final int PRIMARY_BUTTON_ONLY = 1;
    private static final int ALL_BUTTONS = 2;

    /**
     * Views from the inflated layout; messageView, titleView and imageView point at whichever
     * views the last showState chose, and titleView and imageView are reassigned only by states
     * that have one.
     */
    private ViewAnimator animator;
    private TextView messageView;
    private TextView titleView;
    private ImageView imageView;
    private TextView primaryButton;
    private TextView secondaryButton;

    /**
     * Current dialog values, written by readArguments and the setters and saved by
     * onSaveInstanceState so they survive recreation.
     */
    private String messageText;
    private String title;
    private String buttonLabel;
    private int state;
    private int imageRes;
    private boolean cancelable;
    private int buttonMode;

    private StateDialogListener listener;

    /**
     * Writes every value under its key; used both when creating the fragment and when saving
     * state, which keeps the two bundles in the same format.
     */
    private static void putArguments(Bundle bundle, int state, String text, String title,
                                    int imageRes, boolean cancelable, int buttonMode) {
        bundle.putInt(DIALOG_STATE, state);
        bundle.putString(DIALOG_TEXT, text);
        bundle.putString(DIALOG_TITLE, title);
        bundle.putInt(DIALOG_IMAGE, imageRes);
        bundle.putBoolean(DIALOG_CANCELABLE, cancelable);
        bundle.putInt(DIALOG_BUTTON, buttonMode);
    }

    private void readArguments(Bundle bundle) {
        title = bundle.getString(DIALOG_TITLE);
        messageText = bundle.getString(DIALOG_TEXT);
        // A missing state reads as -1, which matches no case in showState; the other keys fall
        // back to null, 0 or false, so a Builder-made dialog has no title and no image.
        state = bundle.getInt(DIALOG_STATE, -1);
        imageRes = bundle.getInt(DIALOG_IMAGE);
        cancelable = bundle.getBoolean(DIALOG_CANCELABLE);
        buttonMode = bundle.getInt(DIALOG_BUTTON);
    }

    public static StateDialogFragment newInstance(int state, String text, String title,
                                    int imageRes, boolean cancelable, int buttonMode) {
        StateDialogFragment fragment = new StateDialogFragment();
        Bundle bundle = new Bundle();
        putArguments(bundle, state, text, title, imageRes, cancelable, buttonMode);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Hides every state-specific view, shows and binds the ones for the given state, then
     * reapplies the stored message, title, image, button mode and cancelable flag to them. It
     * needs animator, so it may only run after onCreateDialog has inflated the layout.
     */
    public void showState(int state) {
        if (!isDetached()) {
            this.state = state;
            // 状態ごとに表示するビューを切り替える
            animator.findViewById(R.id.progress_state_frame).setVisibility(View.GONE);
            animator.findViewById(R.id.progress).setVisibility(View.GONE);
            animator.findViewById(R.id.ok).setVisibility(View.GONE);
            animator.findViewById(R.id.error).setVisibility(View.GONE);
            animator.findViewById(R.id.error_title).setVisibility(View.GONE);
            animator.findViewById(R.id.warning).setVisibility(View.GONE);
            animator.findViewById(R.id.warning_message).setVisibility(View.GONE);
            animator.findViewById(R.id.info_big_title).setVisibility(View.GONE);
            animator.findViewById(R.id.info_title).setVisibility(View.GONE);
            animator.findViewById(R.id.info_message).setVisibility(View.GONE);
            // Example: ERROR shows the error and error_title views, and the title text is bound to
            // the first and the message text to the second.
            switch (state) {
                case PROGRESS:
                    messageView = (TextView)animator.findViewById(R.id.progress);
                    animator.findViewById(R.id.progress_state_frame).setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.VISIBLE);
                    break;
                case OK:
                    messageView = (TextView)animator.findViewById(R.id.ok);
                    messageView.setVisibility(View.VISIBLE);
                    break;
                case ERROR:
                    titleView = (TextView)animator.findViewById(R.id.error);
                    messageView = (TextView)animator.findViewById(R.id.error_title);
                    titleView.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.VISIBLE);
                    break;
                case WARNING:
                    imageView = (ImageView)animator.findViewById(R.id.warning);
                    messageView = (TextView)animator.findViewById(R.id.warning_message);
                    imageView.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.VISIBLE);
                    break;
                case INFO:
                    imageView = (ImageView)animator.findViewById(R.id.info_big_title);
                    messageView = (TextView)animator.findViewById(R.id.info_message);
                    titleView = (TextView)animator.findViewById(R.id.info_title);
                    imageView.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    break;
            }

            // Setting the stored values again pushes them into the views just chosen, since a
            // previous state may have bound different views.
            setMessage(messageText);
            setTitle(title);
            setImageRes(imageRes);
            updateButtons(buttonMode);
            setCancelable(cancelable);
            animator.setDisplayedChild(state);
        }
    }

    public void updateButtons(int buttonMode) {
        // Before onCreateDialog the buttons are null, so the call returns without even storing the
        // mode.
        if (secondaryButton == null || primaryButton == null) return;
        this.buttonMode = buttonMode;
        if (buttonMode == ALL_BUTTONS) {
            secondaryButton.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.VISIBLE);
        } else if (buttonMode == PRIMARY_BUTTON_ONLY) {
            secondaryButton.setVisibility(View.GONE);
            primaryButton.setVisibility(View.VISIBLE);
        } else {
            secondaryButton.setVisibility(View.GONE);
            primaryButton.setVisibility(View.GONE);
        }
    }

    public void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
        // When the button does not exist yet, onCreateDialog applies the stored label.
        if (primaryButton != null) {
            primaryButton.setText(buttonLabel);
        }
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
        // An image of 0, the default when no image was given, leaves the image unchanged.
        if (imageView != null && imageRes > 0) {
            imageView.setImageResource(imageRes);
        }
    }

    public void setListener(StateDialogListener listener) {
        this.listener = listener;
    }

    public void setMessage(String text) {
        messageText = text;
        if (messageView != null) {
            messageView.setText(text);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements the listener takes precedence over the activity; if
        // neither does, the error is logged and any listener given to setListener is kept, though
        // one given earlier is replaced when either host implements it.
        if (getParentFragment() instanceof StateDialogListener) {
            listener = (StateDialogListener) getParentFragment();
        } else if (getActivity() instanceof StateDialogListener) {
            listener = (StateDialogListener)getActivity();
        } else {
            RennoZo.error(getClass().getSimpleName(), "The StateDialogListener is not implemented");
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Any view other than the positive button counts as the secondary button. With a
            // listener present the dialog stays open and the listener decides what happens;
            // without one, any click just dismisses.
            if (v.getId() == R.id.positive) {
                listener.onPrimaryButtonClick(state, buttonMode);
            } else {
                listener.onSecondaryButtonClick(state, buttonMode);
            }
        } else {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Buttons are looked up and wired before readArguments and showState, so updateButtons,
        // called from showState, finds them non-null.
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.progress_dialog_state, null, false);
        primaryButton = (TextView) view.findViewById(R.id.positive);
        primaryButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(buttonLabel)) {
            primaryButton.setText(buttonLabel);
        }
        secondaryButton = (TextView) view.findViewById(R.id.negative);
        secondaryButton.setOnClickListener(this);
        animator = (ViewAnimator) view.findViewById(R.id.progress_view_animator);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.Theme_Yahoo_News_Dialog_Light_Progress);
        builder.setView(view);

        // The saved instance state is read when present, otherwise the original arguments. The
        // values must be read before showState, which uses the fields.
        readArguments(savedInstanceState != null ? savedInstanceState : getArguments());
        showState(state);

        Dialog dialog = builder.create();
        // Outside touches never cancel the dialog, even when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detaching no listener is held, so later clicks only dismiss and onDismiss notifies
        // no one.
        this.listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stores the current fields rather than the original arguments, so onCreateDialog
            // restores the latest state, message and button mode after recreation.
            putArguments(outState, state, messageText, title, imageRes, cancelable, buttonMode);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Also kept in the field so that onSaveInstanceState writes out the current flag.
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    /**
     * Callbacks receive the current state and button mode so one listener can tell which dialog
     * stage a click came from.
     */
    public interface StateDialogListener {
        void onDismiss();
        void onPrimaryButtonClick(int state, int buttonMode);
        void onSecondaryButtonClick(int state, int buttonMode);
    }

    /**
     * Fills only state, message, cancelable and button mode; unlike newInstance it writes no title
     * or image keys.
     */
    public static class Builder {
        private Bundle args;

        public Builder() {
            this.args = new Bundle();
        }

        public StateDialogFragment build() {
            StateDialogFragment fragment = new StateDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public Builder setButtonMode(int buttonMode) {
            args.putInt(DIALOG_BUTTON, buttonMode);
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            args.putBoolean(DIALOG_CANCELABLE, isCancelable);
            return this;
        }

        public Builder setState(int state) {
            args.putInt(DIALOG_STATE, state);
            return this;
        }

        public Builder setMessage(String message) {
            args.putString(DIALOG_TEXT, message);
            return this;
        }
    }
}
