/*
 * Sends analytics for a comment sort control. logPageView creates the logger, registers both sort
 * links under the cmtsort section and sends a view event. logSort then sends a click for the
 * chosen sort. logSort does nothing until logPageView has run, because the logger is only created
 * there.
 */
package comment.tracking

import analytics.LinkLogger
import analytics.YjTrendLogger
import jp.co.weltalin.android.customlog.CustomLogList
import jp.co.weltalin.android.customlog.CustomLogMap
import jp.co.weltalin.android.news.v2.domain.comment.CommentSort

class CommentTracker(
  private val contentType: String,
  private val pageType: String,
) {

  companion object {
    private const val ID = "YOUR_SPACE_ID"
    private const val SECTION = "cmtsort"
    private const val SORT_TYPE = "empa"
    private const val SORT_NEW = "post"
  }

  private var tracker: YjTrendLogger? = null

  fun logSort(sort: CommentSort) {
    // Maps both score sorts to SORT_TYPE and both newest sorts to SORT_NEW, so each click is
    // logged under one of the two registered links.
    val sortType = when (sort) {
      CommentSort.SCORE, CommentSort.NEW_SCORE -> SORT_TYPE
      CommentSort.NEWEST, CommentSort.NEW_NEWEST -> SORT_NEW
    }
    tracker?.sendClickLog(SECTION, sortType)
  }

  fun logPageView() {
    // Each call replaces any earlier logger, and later sort clicks go through the new one.
    tracker = YjTrendLogger(ID)
    val customLogMap = LinkLogger(SECTION)
      .addLinks(SORT_TYPE)
      .addLinks(SORT_NEW)
      .get()
    val customLogList = CustomLogList<CustomLogMap>().apply { add(customLogMap) }
    tracker
      ?.startLogging()
      ?.setPageType(pageType)
      ?.setContentType(contentType)
      ?.setLinkData(customLogList)
      ?.setNonePv(true)
      ?.sendView()
  }
}
