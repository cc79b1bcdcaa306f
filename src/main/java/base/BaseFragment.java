package base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's fragments: back handling and closing the screen.
 */
public abstract class BaseFragment extends Fragment {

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
}
