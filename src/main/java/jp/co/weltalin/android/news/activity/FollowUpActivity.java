/*
 * Hosts a FollowUpDetailFragment built from the ID, last access time and update time that
 * FollowUpPageData reads from the intent. The orientation setting is reapplied on each resume. Up
 * is offered to the fragment first, then either closes the screen or navigates to the parent.
 */
package jp.co.weltalin.android.news.activity;

import app.followup.ui.FollowUpDetailFragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.action.ActivityEventListener;
import jp.co.weltalin.android.news.libs.followup.data.FollowUpPageData;
import jp.co.weltalin.android.news.libs.settings.model.OrientationSetting;

import base.BaseActivity;

public class FollowUpActivity extends BaseActivity {

    private FollowUpPageData pageData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_general_fragment);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        applyToolbarTheme(toolbar);
        applyStatusBarTheme();

        pageData = new FollowUpPageData(getIntent());

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(
                R.id.fragment_container,
                FollowUpDetailFragment.newInstance(pageData.getId(), pageData.getLastAccessTime(), pageData.getUpdateTime())
        );
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.setRequestedOrientation(new OrientationSetting(this.getApplicationContext()).getOrientationMode());
    }

    @Override
    protected boolean onHomeUp() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A fragment that reports the event as consumed ends Up handling here.
        if (fragment instanceof ActivityEventListener && ((ActivityEventListener) fragment).isEventConsumed()) {
            return true;
        }
        // トピックス詳細から開かれた場合は閉じるだけ
        if ("topics_detail".equals(getIntent().getStringExtra("referrer"))) {
            finish();
        } else {
            Intent intent = getParentActivityIntent();
            if (intent != null) {
                // Up to the parent clears the activities above it and may start a new task. If
                // navigateUpTo fails, the parent is started directly.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (!navigateUpTo(intent)) {
                startActivity(intent);
            }
        }
        return true;
    }

}
