/*
 * Shows the splash layout with the saved orientation, then right after creation moves on to the
 * tutorial or the main navigation screen and finishes itself. Routing happens in onPostCreate, and
 * onActivityResult reruns it, whatever the result.
 */
package jp.co.weltalin.android.news.activity;

import analytics.AnalyticsTracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.settings.model.OrientationSetting;
import jp.co.weltalin.android.news.libs.tools.AppUtil;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;
import jp.co.weltalin.android.news.v2.app.tutorial.TutorialActivity;

/**
 * スプラッシュを担う画面.
 */
public class SplashActivity extends Activity {
    /**
     * Finishing removes the splash from the back stack, so Back does not return to it.
     */
    private void launchNavigation() {
        Intent intent = new Intent(this, NavigationActivity.class);
        intent.setAction(Intent.ACTION_VIEW);

        startActivity(intent);
        finish();
    }

    private void routeFromSplash() {
        // TutorialActivity.shouldShow alone decides between the tutorial and navigation.
        if (TutorialActivity.Companion.shouldShow(this)) {
            launchTutorial();
        } else {
            launchNavigation();
        }
    }

    private void launchTutorial() {
        Intent intent = new Intent(this, TutorialActivity.class);
        intent.setAction(Intent.ACTION_VIEW);

        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored; any returned result leads to the same routing.
        routeFromSplash();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        setRequestedOrientation(new OrientationSetting(getApplicationContext()).getOrientationMode());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // startActivity and finish() do not end this method, so library initialisation below still
        // runs after routing has been started.
        routeFromSplash();

        // ここで初期化処理を行う
        AppUtil.initLibrary(this);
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
