package jp.co.weltalin.android.news.libs.action;

/**
 * Implemented by fragments whose host activity asks them first about back and up presses.
 */
public interface ActivityEventListener {

    /** Back: true when the fragment handled the press. */
    boolean isEventActive();

    /** Up: true when the fragment handled the press. */
    boolean isEventConsumed();
}
