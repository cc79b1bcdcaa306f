package base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import jp.co.weltalin.android.news.libs.action.ActivityEventListener;

/**
 * Base of the app's fragments: back handling and closing the screen. A host activity
 * (GeneralActivity) asks it about back and up through ActivityEventListener.
 */
public abstract class BaseFragment extends Fragment implements ActivityEventListener {

    /**
     * Back was pressed. Return true when the fragment handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Closes this screen: pops the fragment back stack when it has entries, else finishes the host
     * activity.
     */
    protected void closeScreen() {
        if (!isAdded()) {
            return;
        }
        FragmentManager fm = getParentFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Back: true when the fragment handled it.
     */
    @Override
    public boolean isEventActive() {
        return onBackPressed();
    }

    /**
     * Up: true when the fragment handled it. By default the host navigates up.
     */
    @Override
    public boolean isEventConsumed() {
        return false;
    }
}
