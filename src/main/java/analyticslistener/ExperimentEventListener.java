/*
 * Callback contract that receives a cookie response when an experiment is cleared, set or
 * triggered, and also an error in the last case.
 */
package analyticslistener;

import app.cookie.CookieError;
import app.cookie.CookieResponse;

public interface ExperimentEventListener {
    void onExperimentCleared(CookieResponse cookieResponse);

    void onExperimentSet(CookieResponse cookieResponse);

    void onExperimentTriggered(CookieResponse cookieResponse, CookieError cookieError);
}
