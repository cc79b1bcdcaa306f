package jp.co.weltalin.approach.exception;

/** A failure of the approach (deep-link) library to open a link. */
public class ApproachException extends Exception {

    public ApproachException(String message) {
        super(message);
    }
}
