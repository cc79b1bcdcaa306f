package base;

/**
 * A BaseFragment whose up closes the screen unless the subclass handles it.
 */
public abstract class CloseOnUpFragment extends BaseFragment {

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
    public boolean isEventConsumed() {
        return onBackPressedCompat();
    }
}
