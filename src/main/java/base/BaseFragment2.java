package base;

import jp.co.weltalin.android.news.libs.action.ActivityEventListener;

/**
 * A BaseFragment that a host activity (GeneralActivity) asks about back and up.
 */
public abstract class BaseFragment2 extends BaseFragment implements ActivityEventListener {

    /**
     * Up was selected. By default it closes the screen.
     */
    public boolean onBackPressedCompat() {
        closeScreen();
        return true;
    }

    /**
     * Back handling hook for subclasses that keep it apart from onBackPressed.
     */
    public boolean handleBackPress() {
        return false;
    }

    @Override
    public boolean isEventActive() {
        return onBackPressed();
    }

    @Override
    public boolean isEventConsumed() {
        return onBackPressedCompat();
    }
}
