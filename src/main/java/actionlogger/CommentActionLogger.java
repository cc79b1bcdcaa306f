package actionlogger;

import android.content.Context;

import java.util.List;

import analytics.LinkLogger;
import analytics.YjTrendLogger;
import comment.items.BoldCommentItem;
import comment.items.CommentItem;
import jp.co.weltalin.android.customlog.CustomLogList;
import jp.co.weltalin.android.customlog.CustomLogMap;
import jp.co.weltalin.android.news.v2.domain.comment.CommentReaction;
import comment.items.AdapterItem;

/**
 * Click and impression logs of the comment reply screen, one module per part of the screen. Each
 * impression sends a view log without a page view for its module; clicks go out only after a view
 * has been sent (see {@link YjTrendLogger}).
 */
public class CommentActionLogger {

    /** The reply screen's ids, as the fragment sends its page views: with replies, and without. */
    private static final String ID_CONTENT = "2080463790";
    private static final String ID_EMPTY = "2080463791";

    private YjTrendLogger tracker = new YjTrendLogger(ID_CONTENT);

    private final ScreenLogger screenLogger = new ScreenLogger();
    private final ListLogger reactionListLogger = new ListLogger("parent");
    private final ListLogger listLogger = new ListLogger("reply");
    private final FormLogger formLogger = new FormLogger();
    private final EventLogger eventLogger = new EventLogger();
    private final CommentMenuLogger commentMenuLogger = new CommentMenuLogger();

    /**
     * Picks the id that the following logs are sent under. A new id starts a new logger, so clicks
     * wait for its next impression.
     */
    public void setHasContent(boolean hasContent) {
        tracker = new YjTrendLogger(hasContent ? ID_CONTENT : ID_EMPTY);
    }

    public ScreenLogger getScreenLogger() {
        return screenLogger;
    }

    public ListLogger getReactionListLogger() {
        return reactionListLogger;
    }

    public ListLogger getListLogger() {
        return listLogger;
    }

    public FormLogger getFormLogger() {
        return formLogger;
    }

    public EventLogger getEventLogger() {
        return eventLogger;
    }

    public CommentMenuLogger getCommentMenuLogger() {
        return commentMenuLogger;
    }

    /** The parent comment logs under the parent module, replies under the reply module. */
    public ItemLogger getItemLogger(CommentItem item) {
        return new ItemLogger(item instanceof BoldCommentItem ? "parent" : "reply");
    }

    private void sendView(LinkLogger links) {
        final CustomLogList<CustomLogMap> linkData = new CustomLogList<>();
        linkData.add(links.get());
        tracker.startLogging()
                .setLinkData(linkData)
                .setNonePv(true)
                .sendView();
    }

    private void sendClick(String module, String link, int position) {
        tracker.sendClickLog(module, link, position, new java.util.HashMap<String, String>(), true);
    }

    public class ScreenLogger {
        public void logImpression() {
            sendView(new LinkLogger("hd").addLinks("share").addLinks("reload").addLinks("pull").addLinks("back"));
        }

        public void logShare() {
            sendClick("hd", "share", 0);
        }

        public void logRefresh() {
            sendClick("hd", "reload", 0);
        }

        public void logPullRefresh() {
            sendClick("hd", "pull", 0);
        }

        public void logBackPressed() {
            sendClick("hd", "back", 0);
        }
    }

    /** Comment rows are logged at their 1-based position in the list. */
    public class ListLogger {
        private final String module;

        ListLogger(String module) {
            this.module = module;
        }

        public void logItem(Context context, AdapterItem item) {
            if (!(item instanceof CommentItem)) {
                return;
            }
            sendView(new LinkLogger(module).addLinkWithPosition("cmt", ((CommentItem) item).getData().getUltIndex() + 1));
        }

        public void logList(Context context, List<? extends AdapterItem> items) {
            final LinkLogger links = new LinkLogger(module);
            boolean any = false;
            for (AdapterItem item : items) {
                if (item instanceof CommentItem) {
                    links.addLinkWithPosition("cmt", ((CommentItem) item).getData().getUltIndex() + 1);
                    any = true;
                }
            }
            if (any) {
                sendView(links);
            }
        }
    }

    public class FormLogger {
        public void logImpression() {
            sendView(new LinkLogger("form").addLinks("form").addLinks("prof"));
        }

        public void logTap(String link) {
            sendClick("form", link, 0);
        }
    }

    public class EventLogger {
        public void logImpression() {
            sendView(new LinkLogger("event").addLinks("active"));
        }

        public void logEventActive() {
            sendClick("event", "active", 0);
        }
    }

    public class CommentMenuLogger {
        public void logShareClick() {
            sendClick("cmtmenu", "share", 0);
        }

        public void logDigType(String key) {
            sendClick("cmtmenu", key, 0);
        }

        public void logUnblock() {
            sendClick("cmtmenu", "unblock", 0);
        }

        public void logDelete() {
            sendClick("cmtmenu", "delete", 0);
        }
    }

    /** Taps on one comment row, at the position the caller passes. */
    public class ItemLogger {
        private final String module;

        ItemLogger(String module) {
            this.module = module;
        }

        public void logReactionChanged(CommentReaction.State state, int position) {
            sendClick(module, String.valueOf(state).toLowerCase(java.util.Locale.US), position);
        }

        public void logReactionCancelled(CommentReaction.State state, int position) {
            sendClick(module, "cncl_" + String.valueOf(state).toLowerCase(java.util.Locale.US), position);
        }

        public void logDig(int position) {
            sendClick(module, "dig", position);
        }

        public void logItemClick(int position) {
            sendClick(module, "cmt", position);
        }

        public void logProfile(int position) {
            sendClick(module, "prof", position);
        }
    }
}
