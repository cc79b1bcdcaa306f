/*
 * Hosts any fragment class that implements ActivityEventListener, chosen at launch time. Builder
 * packs the class name, arguments, animations, a home-up flag and an optional done intent into
 * intent extras. onCreate instantiates the fragment by name and tags it with this activity's
 * simple class name. onHomeUp and the back callback find it by that tag and let it consume the
 * event. finish launches the done intent, if any, and applies the stored transition animation.
 */
package jp.co.weltalin.android.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.action.ActivityEventListener;
import jp.co.weltalin.android.news.libs.settings.model.OrientationSetting;
import jp.co.weltalin.android.news.libs.tools.RennoZo;

import base.BaseActivity;

public class GeneralActivity extends BaseActivity {

    /**
     * Builds the launch intent. Each setter writes one extra and returns the builder for chaining.
     */
    public static class Builder {
        private final Context context;
        private final Intent intent;

        public Builder(@NonNull Context context, @NonNull Class fragmentClass) {
            // Rejects fragment classes that cannot answer isEventConsumed or isEventActive, since
            // the host relies on both.
            if (!ActivityEventListener.class.isAssignableFrom(fragmentClass)) {
                throw new IllegalArgumentException("Invalid Arguments: fragment class");
            }
            this.context = context;
            this.intent = new Intent();
            this.intent.setClass(context, GeneralActivity.class);
            this.intent.putExtra(INTENT_FRAGMENT_NAME, fragmentClass.getName());
        }

        /**
         * Returns the same intent the builder has filled, for callers that launch it themselves.
         */
        public Intent getIntent2() {
            return intent;
        }

        /**
         * Replaces any flags set earlier rather than adding to them.
         */
        public Builder setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public Builder setAnimations(@AnimRes int enter, @AnimRes int exit) {
            intent.putExtra(INTENT_FRAGMENT_ENTER_ANIM, enter);
            intent.putExtra(INTENT_FRAGMENT_EXIT_ANIM, exit);
            return this;
        }

        public Builder setCanHomeUp(boolean canHomeUp) {
            intent.putExtra(KEY_CAN_HOME_UP, canHomeUp);
            return this;
        }

        public Builder setDoneIntent(Intent doneIntent) {
            intent.putExtra(INTENT_DONE_INTENT, doneIntent);
            return this;
        }

        public Builder setFragmentArguments(Bundle fragmentArguments) {
            intent.putExtra(INTENT_FRAGMENT_BUNDLE, fragmentArguments);
            return this;
        }

        public void start() {
            this.context.startActivity(this.intent);
        }
    }

    private static final String INTENT_FRAGMENT_NAME = "general_fragment_name";
    private static final String INTENT_FRAGMENT_BUNDLE = "general_fragment_bundle";
    private static final String INTENT_FRAGMENT_ENTER_ANIM = "general_fragment_enter_animation";
    private static final String INTENT_FRAGMENT_EXIT_ANIM = "general_fragment_exit_animation";
    private static final String INTENT_DONE_INTENT = "general_done";
    private static final String KEY_CAN_HOME_UP = "key_can_home_up";

    private Intent doneIntent;

    /**
     * Animation extras default to 0, meaning not supplied. The transition is overridden when
     * either one is set. For example, enter set and exit 0 overrides with no exit animation.
     */
    private void applyTransitionAnimation() {
        Intent intent = getIntent();
        if (intent != null) {
            int enter = intent.getIntExtra(INTENT_FRAGMENT_ENTER_ANIM, 0);
            int exit = intent.getIntExtra(INTENT_FRAGMENT_EXIT_ANIM, 0);
            if (enter != 0 || exit != 0) {
                overridePendingTransition(enter, exit);
            }
        }
    }

    @Override
    public void navigateUp() {
        // The home-up flag defaults to true when the builder never set it, so only an explicit
        // false makes Up just finish.
        if (getIntent().getBooleanExtra(KEY_CAN_HOME_UP, true)) {
            super.navigateUp();
            applyTransitionAnimation();
        } else {
            finish();
        }
    }

    @Override
    protected boolean onHomeUp() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getClass().getSimpleName());
        // Returns true only when the tagged fragment implements the listener and reports the event
        // consumed.
        return fragment instanceof ActivityEventListener && ((ActivityEventListener) fragment).isEventConsumed();
    }

    @Override
    public void finish() {
        // The done intent is started before finishing. This covers every finish path, including
        // Back and Up with home-up disabled.
        if (doneIntent != null) {
            startActivity(doneIntent);
        }
        super.finish();
        applyTransitionAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_general_fragment);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        applyToolbarTheme(toolbar);
        applyStatusBarTheme();

        Intent intent = getIntent();
        String fragmentName = intent.getStringExtra(INTENT_FRAGMENT_NAME);
        Bundle fragmentArguments = intent.getBundleExtra(INTENT_FRAGMENT_BUNDLE);

        try {
            // Instantiates the fragment by class name with the supplied arguments. Any failure is
            // passed to RennoZo.e and leaves the container empty.
            Fragment fragment = Fragment.instantiate(this, fragmentName, fragmentArguments);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, fragment, getClass().getSimpleName());
            ft.commit();
        } catch (Exception e) {
            RennoZo.e(e);
        }

        doneIntent = intent.getParcelableExtra(INTENT_DONE_INTENT);
        if (doneIntent != null) {
            // CLEAR_TOP is added to the caller's own flags.
            doneIntent.setFlags(doneIntent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(GeneralActivity.this.getClass().getSimpleName());
                // Back checks isEventActive, while Up checks isEventConsumed. An active fragment
                // event swallows Back entirely.
                if (fragment instanceof ActivityEventListener && ((ActivityEventListener) fragment).isEventActive()) {
                    // Fragment側で消費したイベントが存在する場合はここで完了。
                    return;
                }

                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so orientation setting changes take effect.
        this.setRequestedOrientation(new OrientationSetting(this.getApplicationContext()).getOrientationMode());
    }

}
