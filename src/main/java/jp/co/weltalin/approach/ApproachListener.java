package jp.co.weltalin.approach;

import jp.co.weltalin.approach.data.ArticleData;
import jp.co.weltalin.approach.data.LogInfo;
import jp.co.weltalin.approach.exception.ApproachException;

/** Result of an approach (deep-link) launch. */
public interface ApproachListener {

    /** The link could not be opened by the approach; the caller may fall back to a browser. */
    void onApproachError(ApproachException e);

    /**
     * The link resolved to a destination in the app. Returns true when the listener handled it.
     *
     * @param directionInfo where the link leads
     * @param logInfo       the parameters to log for this launch
     */
    boolean onDeepLink(ArticleData directionInfo, LogInfo logInfo);
}
