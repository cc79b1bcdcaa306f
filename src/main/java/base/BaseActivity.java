package base;

import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import jp.co.weltalin.android.news.R;

/**
 * Base of the app's screens with a toolbar: handles the toolbar's up button and applies the app's
 * toolbar and status bar colors.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Called when the toolbar's up button is selected. Return true when the subclass handled it;
     * otherwise navigateUp runs.
     */
    protected boolean onHomeUp() {
        return false;
    }

    /**
     * Goes to the parent screen declared in the manifest, or finishes when none is declared.
     */
    public void navigateUp() {
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (upIntent != null) {
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NavUtils.navigateUpTo(this, upIntent);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!onHomeUp()) {
                navigateUp();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void applyToolbarTheme(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_background));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_text));
    }

    protected void applyStatusBarTheme() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_background));
    }
}
