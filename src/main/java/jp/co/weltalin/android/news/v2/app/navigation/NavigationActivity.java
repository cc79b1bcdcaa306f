package jp.co.weltalin.android.news.v2.app.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.v2.app.home.HomeActivityViewModel;
import jp.co.weltalin.android.news.v2.domain.VideoChannel;

/**
 * The main screen: a bottom navigation (Home / Video / Ranking / My) over one fragment container.
 *
 * Intent extras: "destination" (DestinationSelector.Destination), "category" (home tab),
 * "channel" (VideoChannel), "tag_local_push" (opened from a local notification).
 */
public class NavigationActivity extends AppCompatActivity {

    private static final String KEY_DESTINATION = "destination";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_LOCAL_PUSH = "tag_local_push";

    private BottomNavigationView bottomNavigation;
    private NavigationViewModel viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // The home tab's menu and its home button (the settings menu) live in this action bar.
        setSupportActionBar(findViewById(R.id.tool_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The shell's model follows this activity's lifecycle: launch count, visits, push registration, badges.
        viewModel = new ViewModelProvider(this).get(NavigationViewModel.class);
        getLifecycle().addObserver(viewModel);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnItemSelectedListener(item -> {
            viewModel.onTabSelected(item.getItemId());
            showDestination(toDestination(item.getItemId()), Bundle.EMPTY);
            return true;
        });
        if (savedInstanceState == null) {
            handleIntent(getIntent(), false);
        }
        // As a navigation graph's bottom navigation does, back from another tab returns to Home. The
        // tab left hears it first (My page's review prompt listens to the dismiss request).
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                int home = DestinationSelector.Destination.Home.toResource();
                if (bottomNavigation.getSelectedItemId() == home) {
                    finish();
                    return;
                }
                new ViewModelProvider(NavigationActivity.this).get(HomeActivityViewModel.class).requestDismiss();
                bottomNavigation.setSelectedItemId(home);
            }
        });
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent, false);
    }

    /**
     * The bottom navigation overlaps the content, so viewable logging leaves it out.
     */
    public View getViewableLoggingExcludeView() {
        return bottomNavigation;
    }

    private void handleIntent(Intent intent, boolean isRestoration) {
        DestinationSelector.Destination destination = DestinationSelector.Destination.Home;
        Object extra = intent.getSerializableExtra(KEY_DESTINATION);
        if (extra instanceof DestinationSelector.Destination) {
            destination = (DestinationSelector.Destination) extra;
        }
        String category = intent.getStringExtra(KEY_CATEGORY);
        Object channel = intent.getSerializableExtra(KEY_CHANNEL);
        DestinationSelector.Result result = DestinationSelector.INSTANCE.select(
                destination,
                category != null ? category : "",
                isRestoration,
                intent.getBooleanExtra(KEY_LOCAL_PUSH, false),
                channel instanceof VideoChannel ? (VideoChannel) channel : VideoChannel.UNKNOWN);
        showDestination(result.getDestination(), result.getBundle());
        bottomNavigation.getMenu().findItem(result.getDestination().toResource()).setChecked(true);
        viewModel.setSelectedItemId(result.getDestination().toResource());
    }

    private static DestinationSelector.Destination toDestination(int itemId) {
        for (DestinationSelector.Destination d : DestinationSelector.Destination.values()) {
            if (d.toResource() == itemId) {
                return d;
            }
        }
        return DestinationSelector.Destination.Home;
    }

    /**
     * The fragment of each tab, named as a navigation graph names it.
     */
    private static String fragmentClassName(DestinationSelector.Destination destination) {
        switch (destination) {
            case Video:
                return "jp.co.weltalin.android.news.v2.app.video.view.VideoFragment";
            case Ranking:
                return "jp.co.weltalin.android.news.v2.app.ranking.view.RankingFragment";
            case My:
                return "jp.co.weltalin.android.news.v2.app.mypage.view.MyPageFragment";
            default:
                return "jp.co.weltalin.android.news.v2.app.home.HomeFragment";
        }
    }

    private void showDestination(DestinationSelector.Destination destination, Bundle args) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), fragmentClassName(destination));
        fragment.setArguments(args == Bundle.EMPTY ? null : new Bundle(args));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_host_container, fragment, destination.name())
                .commit();
    }
}
