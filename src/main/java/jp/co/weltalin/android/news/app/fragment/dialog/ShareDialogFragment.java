/*
 * Shows a share menu for one link described by a serializable ShareData. displayWithCallback
 * stores the data in the arguments under the class's simple name, and onCreate reads it back.
 * onCreateView wires the copy, open-in-browser and share rows, plus a dislike row that is shown
 * only when a dislike id is set. Each tapped row acts on the link through AppUtil and then closes
 * the dialog.
 */
package jp.co.weltalin.android.news.app.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.Serializable;
import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.tools.AppUtil;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

    private ShareData shareData;

    /**
     * シェア ダイアログを表示
     * @param fm
     * @param shareData
     */
    public static void display(@NonNull FragmentManager fm, @NonNull ShareData shareData) {
        // The same as displayWithCallback with no callback.
        displayWithCallback(fm, shareData, null);
    }

    public static void displayWithCallback(@NonNull FragmentManager fm, @NonNull ShareData shareData, @Nullable ShareCallback callback) {
        ShareDialogFragment fragment = new ShareDialogFragment();

        Bundle args = new Bundle();
        // Keeping ShareData in the arguments preserves it across fragment re-creation, which needs
        // it to be Serializable.
        args.putSerializable(ShareDialogFragment.class.getSimpleName(), shareData);
        fragment.setArguments(args);
        fragment.setCallback(callback);

        // The tag is the class's simple name, the same string as the argument key.
        fragment.show(fm.beginTransaction(), ShareDialogFragment.class.getSimpleName());
    }


    @Override
    public void onClick(View v) {
        final FragmentActivity activity = getActivity();
        // Taps are ignored once the dialog or the activity is gone.
        if (getDialog() == null || activity == null) {
            return;
        }
        // A row without a case here, such as the dislike row, only closes the dialog.
        switch (v.getId()) {
            case R.id.copy_url_item:
                // Copy and share use the formatted URL, while open-in-browser uses the raw URL.
                AppUtil.copyToClipboard(activity, shareData.getFormattedUrl(getContext()));
                break;

            case R.id.open_in_browser_item:
                AppUtil.openUrl(activity, ShareData.getUrl(shareData));
                break;

            case R.id.share_item:
                // The template string receives the title as its first format argument and the
                // formatted URL as its second.
                AppUtil.shareText(activity,String.format(
                        getResources().getString(ShareData.getTemplateId(shareData)),
                        ShareData.getTitle(shareData),
                        shareData.getFormattedUrl(getContext())
                ));
                break;

            default:
                break;
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, shareData stays null.
        if (getArguments() == null) {
            return;
        }
        shareData = (ShareData) getArguments().getSerializable(getClass().getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_share_dialog, container, false);
        view.findViewById(R.id.open_in_browser_item).setOnClickListener(this);
        view.findViewById(R.id.copy_url_item).setOnClickListener(this);
        view.findViewById(R.id.share_item).setOnClickListener(this);

        if (!TextUtils.isEmpty(ShareData.getDislikeId(shareData))) {
            view.findViewById(R.id.disclike_item).setVisibility(View.VISIBLE);
            view.findViewById(R.id.disclike_item).setOnClickListener(this);
        }

        return view;
    }

    /**
     * 動作途中に、ダイアログ側から親のFragmentに何か伝えたい場合に使用します
     * @param callback
     */
    private void setCallback(@Nullable ShareCallback callback) {
    }

    public interface ShareCallback {
    }

    /**
     * Setters return this so calls can be chained. The static package-private getters are how the
     * dialog reads the fields.
     */
    public static class ShareData implements Serializable {
        private String _mUrl;
        private String _mTitle;
        /**
         * String resource id of the share text template, which onClick fills with String.format.
         */
        private int _mTemplateId;

        /**
         * When null or empty, the dislike row stays hidden.
         */
        @Nullable
        private String _mDislikeId;

        private static final long serialVersionUID = 1L;

        public ShareData setUrl(@NonNull String url) {
            this._mUrl = url;
            return this;
        }

        public ShareData setTitle(@NonNull String title) {
            this._mTitle = title;
            return this;
        }

        public ShareData setTemplate(@StringRes int template_id) {
            this._mTemplateId = template_id;
            return this;
        }

        @NonNull
        @VisibleForTesting
        public String getFormattedUrl(Context context) {
            if (context == null) return _mUrl;
            Uri uri = Uri.parse(_mUrl);
            List<String> pathSegments = uri.getPathSegments();
            if (!uri.getHost().equals("news.weltalin.co.jp")) return _mUrl;
            // A link with no path has no segments, so there is nothing to match.
            if (pathSegments.isEmpty()) return _mUrl;
            if ("articles".equals(pathSegments.get(0))) {
                return String.format(context.getString(R.string.share_url_yahoo_articles_text), _mUrl);
            } else if ("pickup".equals(pathSegments.get(0))) {
                return String.format(context.getString(R.string.share_url_yahoo_pickup_text), _mUrl);
            }
            return _mUrl;
        }

        public ShareData setDislikeId(@Nullable String dislike_id) {
            this._mDislikeId = dislike_id;
            return this;
        }

        @Nullable
        static String getDislikeId(@NonNull ShareData shareData) {
            return shareData._mDislikeId;
        }

        @NonNull
        static String getUrl(@NonNull ShareData shareData) {
            return shareData._mUrl;
        }

        @StringRes
        static int getTemplateId(@NonNull ShareData shareData) {
            return shareData._mTemplateId;
        }

        @NonNull
        static String getTitle(@NonNull ShareData shareData) {
            return shareData._mTitle;
        }
    }
}
