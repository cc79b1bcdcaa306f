/*
 * Shows a login prompt whose image and message depend on a promo type, and carries two follow-up
 * intents. createIntent packs those intents as a two-item list, with primary at index 0 and
 * secondary at index 1. onCreate unpacks them in that order into fields that onClick reads. The
 * login button starts the primary intent and then the login flow, and a successful login opens the
 * browser-sync screen. The other button starts only the secondary intent, and both buttons finish
 * the prompt.
 */
package jp.co.weltalin.android.news.activity;

import analytics.AnalyticsTracker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.settings.model.OrientationSetting;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;
import jp.co.weltalin.android.news.libs.ylogin.CybeVioListener;
import jp.co.weltalin.android.news.v2.domain.CybeVio;
import jp.co.weltalin.android.news.v2.domain.LoginPromotionPolicy;

/**
 * ログインプロモーションを行う画面.
 */
public class LoginPromotionActivity extends FragmentActivity implements View.OnClickListener {

    private String promoType;
    private Intent primaryIntent;
    private Intent secondaryIntent;

    /**
     * Only "promo_prefecture" swaps the image and message; any other type keeps the layout's
     * default content.
     */
    private void applyPromotionLayout(String promoType) {
        switch (promoType) {
            case "promo_prefecture":
                // プロモ配信
                ImageView imageView = findViewById(R.id.login_promo_image);
                TextView messageTextView = findViewById(R.id.login_promo_message);
                imageView.setImageResource(R.drawable.login_promo_prefecture);
                messageTextView.setText(getResources().getString(R.string.login_promo_message_prefecture));
                break;
            default:
                break;
        }
    }

    public static Intent createIntent(
            Context context,
            String promoType,
            Intent primaryIntent,
            Intent secondaryIntent
    ) {
        Intent intent = new Intent(context, LoginPromotionActivity.class);

        // Position carries meaning: index 0 is the primary (login) intent and index 1 the
        // secondary one. Both are added even when null, so the positions stay fixed for onCreate.
        List<Intent> mutableList = new ArrayList<>();
        mutableList.add(primaryIntent);
        mutableList.add(secondaryIntent);
        intent.putExtra("key_promo_type", promoType);
        intent.putParcelableArrayListExtra("key_list_intent", (ArrayList<? extends Parcelable>) mutableList);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void start(Context context, String promoType, Intent primaryIntent, Intent secondaryIntent) {
        context.startActivity(createIntent(context, promoType, primaryIntent, secondaryIntent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_promo_login_button:
                if (primaryIntent != null) {
                    Bundle optionalBundle = primaryIntent.getBundleExtra(
                            "general_fragment_bundle");
                    // Marks the primary target's fragment bundle with key_from_login_promo before
                    // it is started, but only when that bundle extra is present.
                    if (primaryIntent.hasExtra("general_fragment_bundle")) {
                        optionalBundle.putBoolean("key_from_login_promo", true);
                    }
                    startActivity(primaryIntent);
                }

                // Login starts after the primary screen is launched, and finish() below runs at
                // once without waiting for the result. On failure the callback does nothing; on
                // success it opens the browser-sync screen and records that sync was tried.
                OldCybeVio.login(this, new CybeVioListener() {
                    @Override
                    public void onLoginResult(boolean isSuccess) {
                        if (!isSuccess) {
                            return;
                        }

                        startActivity(CybeVio.INSTANCE.syncBrowserActivityIntent());
                        new LoginPromotionPolicy().checkTriedSyncBrowserLogin();
                    }
                });
                finish();
                break;
            case R.id.login_promo_non_login_button:
                if (secondaryIntent != null) {
                    startActivity(secondaryIntent);
                }
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // 引数から設定
        Intent intent = getIntent();
        promoType = intent.getStringExtra("key_promo_type");
        List<Intent> list = intent.getParcelableArrayListExtra("key_list_intent");
        if (list != null) {
            // Unpacked in the same order createIntent stored them; if the list extra is absent,
            // both fields stay null and the buttons skip starting them.
            primaryIntent = list.get(0);
            secondaryIntent = list.get(1);
        }

        // Portrait is forced from creation, before super.onCreate; onResume then replaces it with
        // the user's saved orientation setting.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(bundle);
        setContentView(R.layout.activity_login_promotion);
        applyPromotionLayout(promoType);

        findViewById(R.id.login_promo_non_login_button).setOnClickListener(this);
        findViewById(R.id.login_promo_login_button).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        OrientationSetting orientationSetting = new OrientationSetting(getApplicationContext());
        setRequestedOrientation(orientationSetting.getOrientationMode());
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.endSession(this);
    }
}
