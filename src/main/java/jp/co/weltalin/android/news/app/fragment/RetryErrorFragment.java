/*
 * A deprecated error screen fragment that shows a Serializable Error as either a retryable or a
 * non-retryable panel and passes retry taps up to whichever parent fragment or activity implements
 * RetryListener. The factories put the error and two navigation flags into the arguments. onCreate
 * reads them back, and onViewCreated or onViewStateRestored draws the error once the view exists.
 * The flags decide how back and home events are handled through isEventConsumed and isEventActive.
 */
package jp.co.weltalin.android.news.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import base.BaseFragment;
import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.activity.DetailActivity;
import jp.co.weltalin.android.news.libs.action.ActivityEventListener;
import jp.co.weltalin.android.news.libs.detail.DetailData;
import jp.co.weltalin.android.news.v2.domain.Error;

@Deprecated
public class RetryErrorFragment extends BaseFragment implements View.OnClickListener, ActivityEventListener {
    /**
     * Implemented by the parent fragment or host activity that should reload when the retry button
     * is tapped.
     */
    public interface RetryListener {
        void onRetry();
    }

    private static final String KEY_STATE = "key_state";
    private static final String KEY_CAN_HOME_UP = "key_can_home_up";
    private static final String KEY_CAN_BACK_HOME = "key_can_back_home";
    /**
     * Defaults to true when no DetailData was supplied; newInstanceWithDetail always sets it to
     * false.
     */
    private boolean canHomeUp;
    /**
     * Copied from DetailData.getShouldHomeUp; defaults to false.
     */
    private boolean canBackHome;

    private Error error;

    /**
     * Does nothing if the view does not exist yet. Exactly one of the two panels is made visible,
     * chosen by getRetryable, and it is filled from the error's image, title and optional
     * description resources.
     */
    private void showError(@NonNull final Error error) {
        if (getView() == null) {
            return;
        }

        final View retryable = getView().findViewById(R.id.retryable);
        final View nonRetryable = getView().findViewById(R.id.non_retryable);
        if (error.getRetryable()) {
            retryable.setVisibility(View.VISIBLE);
            nonRetryable.setVisibility(View.GONE);

            ((ImageView) retryable.findViewById(R.id.error_image)).setImageResource(error.getLargeImage());
            ((TextView) retryable.findViewById(R.id.error_title_text)).setText(error.getTitle());
            // The description is used as a string resource id. A value of 0 or less hides the sub
            // text instead of showing stale text from an earlier error.
            if (error.getDescription() > 0) {
                ((TextView) retryable.findViewById(R.id.error_sub_text)).setText(error.getDescription());
                retryable.findViewById(R.id.error_sub_text).setVisibility(View.VISIBLE);
            } else {
                retryable.findViewById(R.id.error_sub_text).setVisibility(View.GONE);
            }
        } else {
            retryable.setVisibility(View.GONE);
            nonRetryable.setVisibility(View.VISIBLE);

            ((ImageView) nonRetryable.findViewById(R.id.error_image)).setImageResource(error.getLargeImage());
            ((TextView) nonRetryable.findViewById(R.id.error_title_text)).setText(error.getTitle());
            if (error.getDescription() > 0) {
                ((TextView) nonRetryable.findViewById(R.id.error_sub_text)).setText(error.getDescription());
                nonRetryable.findViewById(R.id.error_sub_text).setVisibility(View.VISIBLE);
            } else {
                nonRetryable.findViewById(R.id.error_sub_text).setVisibility(View.GONE);
            }
        }
    }

    public static RetryErrorFragment newInstance(@NonNull final Error error) {
        return newInstanceWithDetail(error, null);
    }

    /**
     * Without DetailData no flags are stored, and onCreate falls back to canHomeUp true and
     * canBackHome false. With DetailData whose getShouldHomeUp is true, the stored values are
     * canHomeUp false and canBackHome true.
     */
    public static RetryErrorFragment newInstanceWithDetail(@NonNull final Error error, @Nullable final DetailData detailData) {
        final RetryErrorFragment fragment = new RetryErrorFragment();
        final Bundle args = new Bundle();
        args.putSerializable(KEY_STATE, error);
        if (detailData != null) {
            args.putBoolean(KEY_CAN_HOME_UP, false);
            args.putBoolean(KEY_CAN_BACK_HOME, detailData.getShouldHomeUp());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isEventConsumed() {
        // Example: without DetailData, canHomeUp is true and this returns false. Built with
        // DetailData, canHomeUp is false and this returns true.
        return !canHomeUp;
    }

    /**
     * コンテンツにおけるホーム画面遷移
     */
    protected final void navigateHome() {
        final Activity activity = getActivity();
        // Only DetailActivity hosts are navigated; any other host gets no effect.
        if (activity instanceof DetailActivity) {
            ((DetailActivity) activity).navigateUpToParent();
        }
    }

    /**
     * Calls made before the view exists are ignored completely, and the field is not updated
     * either, so the error from the arguments or the saved state is the one shown later.
     */
    public void setError(@NonNull final Error error) {
        if (getView() == null) {
            return;
        }

        this.error = error;
        showError(error);
    }

    @Override
    public void onClick(View v) {
        final Fragment parentFragment = getParentFragment();
        // The parent fragment is asked first; the activity is used only when the parent is absent
        // or does not implement RetryListener.
        if (parentFragment instanceof RetryListener) {
            ((RetryListener) parentFragment).onRetry();
        } else if (getActivity() instanceof RetryListener) {
            ((RetryListener) getActivity()).onRetry();
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments set by one of the factories; the flag defaults here apply when
        // newInstance was used.
        error = (Error) getArguments().getSerializable(KEY_STATE);
        canHomeUp = getArguments().getBoolean(KEY_CAN_HOME_UP, true);
        canBackHome = getArguments().getBoolean(KEY_CAN_BACK_HOME, false);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_error, container, false);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the error is saved. The two flags are rebuilt from the arguments in onCreate after
        // recreation.
        if (outState != null) {
            outState.putSerializable(KEY_STATE, error);
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final View button = view.findViewById(R.id.retry_button);
        button.setOnClickListener(this);

        // The error may still be null if the arguments held none; onViewStateRestored can still
        // draw a saved one afterwards.
        if (error != null) {
            showError(error);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Replaces the argument error with the saved one, which matters when setError changed it
        // before the state was saved.
        if (savedInstanceState != null) {
            error = (Error) savedInstanceState.getSerializable(KEY_STATE);
            if (error != null) {
                showError(error);
            }
        }
    }

    @Override
    public boolean isEventActive() {
        // Example: built with DetailData whose getShouldHomeUp is true, this navigates home and
        // returns true. In every other case it returns false and does nothing.
        if (canBackHome) {
            navigateHome();
            return true;
        }
        return false;
    }
}
