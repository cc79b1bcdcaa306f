/*
 * Shows the review request dialog from layout_review_dialog and logs each step as a rev_dlg event.
 * Each view creation counts an impression and logs open. The yes, later and maybe buttons log
 * review, pending or opinion, and cancelling logs close. Yes opens the store link and maybe opens
 * a feedback page, and both stop further review display. Every button and every cancel save a
 * postpone time from ReviewUtilExt.getNextShowTime.
 */
package jp.co.weltalin.android.news.app.fragment.dialog;

import app.context.ContextUtils;

import analytics.YjTrendLogger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.text2.RequestParamsBuilder;

import java.util.HashMap;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.activity.BrowserActivity;
import jp.co.weltalin.android.news.app.application.NewsApplication;
import jp.co.weltalin.android.news.libs.review.model.ReviewUtil;
import jp.co.weltalin.android.news.libs.review.model.ReviewUtilExt;
import jp.co.weltalin.android.news.libs.tools.AppUtil;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.libs.tools.UserAgent;
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyExperiment;
import jp.co.weltalin.android.news.v2.domain.miffy.MiffyServiceImpl;

/**
 * レビュー依頼ダイアログ
 */
public class ReviewDialogFragment extends DialogFragment implements View.OnClickListener {

    private final YjTrendLogger analytics = new YjTrendLogger("YOUR_SPACE_ID");
    private final MiffyExperiment miffyService = new MiffyServiceImpl();
    private static final String EVENT_NAME = "rev_dlg";
    private static final String PARAM_NAME_FROM = "from";

    /**
     * The from value becomes the ref parameter of every event this dialog logs.
     */
    @NonNull
    public static Bundle createArguments(final String from) {
        final Bundle bundle = new Bundle();
        bundle.putString(PARAM_NAME_FROM, from);
        return bundle;
    }

    /**
     * ログ送信用のパラメータを生成します
     *
     * @return
     */
    private HashMap<String, String> buildParams(String act) {
        // Each event carries the action, install, the impression count, and a retry flag of 1 when
        // review display is stopped or 0 otherwise. Example: a dialog created without
        // createArguments logs no ref key at all.
        final HashMap<String, String> params = new HashMap<>();
        params.put("action", act);
        params.put("install", Long.toString(AppUtil.getDeviceLong(NewsApplication.getInstance())));
        params.put("imp", Long.toString(ReviewUtilExt.getReviewImpressionCount()));
        params.put("retry", ReviewUtilExt.isReviewStopped() ? "1" : "0");
        Bundle args = getArguments();
        if (args != null && args.containsKey(PARAM_NAME_FROM)) {
            params.put("ref", args.getString(PARAM_NAME_FROM, ""));
        }
        return params;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * キャンセル時に呼ばれる。バックボタンなど。
     * "close" が出力される
     * @param dialog
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling postpones the next showing but, unlike the yes and maybe buttons, does not
        // stop review display.
        long time = ReviewUtilExt.getNextShowTime();
        ReviewUtil.postponeReview(getContext(), time);
        analytics.logEvent(EVENT_NAME, buildParams("close"));
    }

    /**
     * クリックイベント
     * ダイアログのリテラル選択によって、表示を止めたり、遅延させたりする。
     * @param v
     */
    @Override
    public void onClick(View v) {
        final long time;
        // Each button logs its own action first. Only yes and maybe also stop review display.
        switch (v.getId()) {
            case R.id.btn_yes:
                analytics.logEvent(EVENT_NAME, buildParams("review"));
                // ストアの詳細画面に遷移させる。 String.xml に連携されている
                try {
                    final String url = getString(R.string.app_review_redirect_url);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent); // レスポンスは受け取らなくてよい
                } catch (Exception e) {
                    RennoZo.e(e);
                }
                ReviewUtil.stopReviewDisplay(getContext());
                break;
            case R.id.btn_later:
                analytics.logEvent(EVENT_NAME, buildParams("pending"));
                break;
            case R.id.btn_maybe:
                analytics.logEvent(EVENT_NAME, buildParams("opinion"));
                // The feedback URL is the RequestParamsBuilder label followed by a query built
                // from the user agent and the test id. The last argument is a script file name
                // passed to BrowserActivity.
                BrowserActivity.startBrowserWithSpace(
                        getActivity(),
                        RequestParamsBuilder.INSTANCE.getLabel() + "?" + RequestParamsBuilder.buildUserAgentQuery(
                                UserAgent.get(ContextUtils.getAppContext()), miffyService.getTestId()),
                        false,
                        null, "js/feedback-auto-fill.js");
                ReviewUtil.stopReviewDisplay(getContext());
                break;
        }
        // Runs for every id, including later, so a postpone time is saved even after
        // stopReviewDisplay.
        time = ReviewUtilExt.getNextShowTime();
        ReviewUtil.postponeReview(getContext(), time);
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // DialogStyle2 gives the window its style; the content comes from onCreateView.
        return new Dialog(getActivity(), R.style.DialogStyle2);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The impression count and the open log happen here, so each re-created view is counted
        // and logged again.
        View view = inflater.inflate(R.layout.layout_review_dialog, container, false);
        ((TextView)view.findViewById(R.id.btn_later)).setOnClickListener(this);
        view.findViewById(R.id.btn_yes).setOnClickListener(this);
        view.findViewById(R.id.btn_maybe).setOnClickListener(this);

        // カウントアップ
        ReviewUtil.incrementImpressionCount();
        // 表示ログを送信
        analytics.logEvent(EVENT_NAME, buildParams("open"));

        return view;
    }
}
