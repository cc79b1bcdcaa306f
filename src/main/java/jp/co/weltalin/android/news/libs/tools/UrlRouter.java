/*
 * Turns an app deep link into an Intent for the matching screen, or null when the link cannot be
 * routed. routeUri validates the link and its scheme with SchemeUtil, then dispatches on the host
 * to one builder per feature. Each builder reads path segments and query parameters and returns
 * null for shapes it does not handle, except the newspaper builder, which always returns an
 * Intent. The settings builder calls routeUri again for its nested "done" link.
 * isCommentFormIntent and matchesCommentForm work the other way round, recognising an Intent built
 * for the comment form.
 */
package jp.co.weltalin.android.news.libs.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import jp.co.weltalin.android.news.activity.GeneralActivity;
import jp.co.weltalin.android.news.app.application.NewsApplication;
import jp.co.weltalin.android.news.app.fragment.setting.AreaSettingFragment;
import jp.co.weltalin.android.news.libs.comment.CommentBuilder;
import jp.co.weltalin.android.news.libs.detail.DetailBuilder;
import jp.co.weltalin.android.news.libs.followup.model.FollowUpBuilder;
import jp.co.weltalin.android.news.libs.read.model.ReadFollowUpList;
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings;
import jp.co.weltalin.android.news.libs.ylogin.OldCybeVio;
import jp.co.weltalin.android.news.v2.app.comment.CommentFormFragment;
import jp.co.weltalin.android.news.v2.app.crosssearch.view.CrossSearchActivity;
import jp.co.weltalin.android.news.v2.app.feature.view.FeatureListActivity;
import jp.co.weltalin.android.news.v2.app.navigation.DestinationSelector;
import jp.co.weltalin.android.news.v2.app.navigation.NavigationActivity;
import jp.co.weltalin.android.news.v2.app.newspaper.view.NewspaperActivity;
import jp.co.weltalin.android.news.v2.app.topicsdetail.TopicsDetailActivity;

public class UrlRouter {

	/**
	 * パスからインテントを作成する。
	 *
	 * @param context
	 * @param uri 変換対象のデータ
	 * @return インテント
	 */
	@Nullable
	public static Intent routeUri(Context context, Uri uri) {
        // Checks run in order: a null or invalid link is rejected before its scheme is read, and
        // each rejection is logged and returns null.
        if (uri == null || !SchemeUtil.isValidDeepLink(uri)) {
            RennoZo.log(UrlRouter.class.getSimpleName(), "input uri is null or invalid format.");
            return null;
        }
		if (!SchemeUtil.isAppScheme(uri.getScheme())) {
            RennoZo.log(UrlRouter.class.getSimpleName(), "input uri scheme is not app scheme.");
			return null;
		}

        String host = uri.getHost();
        List<String> pathSegments = uri.getPathSegments();

        // Both are checked before the switch because a null host cannot be switched on, and the
        // builders index into the segment list.
        if (host == null || pathSegments == null) {
            RennoZo.log(UrlRouter.class.getSimpleName(), "input uri doesn't have host or path segments.");
            return null;
        }

        // The host picks the feature, so host "d" with path "articles/abc" goes to
        // buildDetailIntent; unknown hosts return null.
        switch (host) {
            case "d":
                return buildDetailIntent(context, pathSegments, uri);

            case "l":
                return buildNavigationIntent(context, pathSegments);

            case "my":
                return UrlRouterExt.INSTANCE.createMyIntent();

            case "rank":
                return UrlRouterExt.INSTANCE.createRankingIntent();
        
            case "fea":
                return buildFeatureListIntent(context, pathSegments);

            case "cmt":
                return buildCommentIntent(context, pathSegments, uri);

            case "setting":
                return buildSettingIntent(context, pathSegments, uri);

            case "csearch":
                return buildCrossSearchIntent(context, uri);

            case "fup":
                return buildFollowUpIntent(context, pathSegments);

            case "newspaper":
                return buildNewspaperIntent(context, pathSegments, uri);

            default:
                return null;
        }
	}

    /**
     * @param pathSegments
     * @return Intent
     */
    @Nullable
    private static Intent buildDetailIntent(final Context context, @NonNull final List<String> pathSegments, @NonNull final Uri uri) {
        // Each detail link needs a type and an id, so fewer than two segments returns null.
        if (pathSegments.size() <= 1) return null;

        final DetailBuilder builder;
        final String type = pathSegments.get(0);
        String followId;

        // "tpc" opens the topics detail screen with the second segment as its id, an empty second
        // argument and the "urlscheme" referrer.
        if ("tpc".equals(type)) {
            return TopicsDetailActivity.buildIntent(context,
                    pathSegments.get(1),
                    "",
                    "urlscheme");
        }

        switch (type) {
            case "articles":
                // The second segment is the content id. The optional follow_up_id query parameter
                // is passed through and is null when absent.
                final String contentId = pathSegments.get(1);
                builder = DetailBuilder.create(context)
                    .setContentId(contentId);
                followId = uri.getQueryParameter("follow_up_id");
                builder.setReferrer("urlscheme").setFollowUpId(followId);
                return builder.buildIntent();

            case "byl":
            case "hdl":
            case "tpc":
            case "zsh":
                // These types pass the segment type with the article id so the detail screen knows
                // which kind of article it is; follow_up_id is handled as for "articles".
                final String articleId = pathSegments.get(1);
                builder = DetailBuilder.create(context)
                        .setArticle(articleId, type);
                followId = uri.getQueryParameter("follow_up_id");
                builder.setReferrer("urlscheme").setFollowUpId(followId);
                return builder.buildIntent();

            default:
                return null;
        }
    }

    @Nullable
    private static Intent buildNavigationIntent(final Context context, @NonNull final List<String> pathSegments) {
        if (pathSegments.isEmpty()) return null;
        // The first segment is mapped by SchemeUtil.toCategory. NEW_TASK with CLEAR_TOP brings an
        // existing navigation screen to the front instead of stacking a new one.
        final String navCategory = SchemeUtil.toCategory(pathSegments.get(0));
        final Intent intent = new Intent(context, NavigationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The video category is sent as a destination extra, and every other category as a
        // "category" string extra.
        if (TextUtils.equals(navCategory, "videonews")) {
            intent.putExtra("destination", DestinationSelector.Destination.Video);
        } else {
            intent.putExtra("category", navCategory);
        }

        return intent;
    }

    private static Intent buildCrossSearchIntent(Context context, Uri uri){
        // query is null when the parameter is missing, and it is passed on as is.
        final String query = uri.getQueryParameter("query");
        return CrossSearchActivity.Companion.createIntent(context, query, "urlscheme");
    }

    @Nullable
    private static Intent buildFeatureListIntent (Context context, @NonNull final List<String> pathSegments) {
        if (pathSegments.isEmpty()) return null;
        String type = pathSegments.get(0);

        // Only the "lst" type opens the feature list; any other first segment returns null.
        if ("lst".equals(type)) {
            return new Intent(context, FeatureListActivity.class);
        }
        return null;
    }

    @Nullable
    private static Intent buildSettingIntent (Context context, @NonNull final List<String> pathSegments, @NonNull final Uri uri) {
        if (pathSegments.size() <= 1) return null;
        Intent intent = null;

        final String type = pathSegments.get(0);

        switch (type) {
            case "area":
                // Only "area/all" is routed. The "done" parameter is itself a deep link, routed
                // recursively through routeUri. Its Intent, or null when it is missing or
                // unroutable, becomes the done Intent of the bulk area settings screen.
                if ("all".equals(pathSegments.get(1))) {
                    String done = uri.getQueryParameter("done");
                    if (!TextUtils.isEmpty(done)) intent = routeUri(context, Uri.parse(done));
                    Bundle b = AreaSettingFragment.createArgs(context, AreaSettings.Area.BULK);
                    return new GeneralActivity.Builder(context, AreaSettingFragment.class)
                            .setFragmentArguments(b)
                            .setDoneIntent(intent)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .getIntent2();
                }
                break;
        }

        return null;
    }

    @Nullable
    private static Intent buildCommentIntent(Context context, @NonNull final List<String> pathSegments, @NonNull final Uri uri) {
        if (pathSegments.size() > 0) {
            final String type = pathSegments.get(0);

            // "content_id" is preferred, and "key_content_id" is used only when the first is
            // missing or empty.
            String contentId = uri.getQueryParameter("content_id");
            if (TextUtils.isEmpty(contentId)) {
                contentId = uri.getQueryParameter("key_content_id");
            }
            switch (type) {
                case "dtl":
                    return buildCommentBuilder(context, uri, pathSegments, contentId).getIntent();

                case "post":
                    // An id of "123456789" is cut to "12345678"; null or empty ids are passed on
                    // unchanged.
                    String uid = uri.getQueryParameter("uiid");
                    // 8桁を超えるuidが渡されたら、8桁に切り詰める
                    if (!TextUtils.isEmpty(uid) && uid.length() > 8){
                        uid = uid.substring(0, 8);
                    }
                    Bundle b = CommentFormFragment.build(null, uid, contentId);
                    return new GeneralActivity.Builder(context, CommentFormFragment.class).setFragmentArguments(b).getIntent2();

                default:
                    return null;
            }
        }
        return null;
    }

    @Nullable
    private static Intent buildFollowUpIntent(Context context, @NonNull final List<String> pathSegments) {
        if (pathSegments.size() > 0) {
            final String type = pathSegments.get(0);
            switch (type) {
                case "dtl":
                    if (pathSegments.size() <= 1) return null;
                    String id = pathSegments.get(1);
                    // "dtl" needs an id segment; the registered time stored for that id by
                    // ReadFollowUpList is passed along with it.
                    long registerTime = ReadFollowUpList.getRegisteredTime(context, id);
                    return FollowUpBuilder.create(context)
                            .setFollowUpId(id)
                            .setRegisteredTime(registerTime)
                            .buildIntent();

                default:
                    return null;
            }
        }
        return null;
    }

    private static Intent buildNewspaperIntent(final Context context, @NonNull final List<String> pathSegments, @NonNull final Uri uri) {
        if (pathSegments.size() > 0) {
            final String type = pathSegments.get(0);
            final String dateString = uri.getQueryParameter("date");
            String pageId = null;

            switch (type) {
                case "morning":
                    pageId = "newspaper_morning";
                    break;
                case "noon":
                    pageId = "newspaper_noon";
                    break;
                case "evening":
                    pageId = "newspaper_evening";
                    break;
            }

            // A missing or unknown edition type gives an empty page id, so this builder falls back
            // to the default newspaper screen instead of returning null.
            if (!TextUtils.isEmpty(pageId)) {
                return NewspaperActivity.createIntent(context, pageId, "scheme");
            }
        }
        return NewspaperActivity.createIntent(context, "", "scheme");
    }

    private static CommentBuilder buildCommentBuilder(final Context context, final Uri uri, final List<String> pathSegments, final String contentId) {
        CommentBuilder builder = CommentBuilder.from(context)
                .page(1)
                .canHomeUp(false)
                .contentId(contentId);
        // Where the comment id sits depends on the scheme: for the first scheme tested it is the
        // fourth segment (index 3), for the second the third (index 2). Either match switches to
        // page 2; otherwise the builder stays on page 1 with no comment id.
        if ("yjnews".equals(uri.getScheme()) && 3 < pathSegments.size()) {
            builder.page(2)
                    .commentId(pathSegments.get(3));
        } else if ("yjnews-v2".equals(uri.getScheme()) && 2 < pathSegments.size()) {
            builder.page(2)
                    .commentId(pathSegments.get(2));
        }
        return builder;
    }

    public static boolean isCommentFormIntent(final Intent intent) {
        // The login state is read through the application instance, so this works without a
        // caller's Context.
        return matchesCommentForm(intent, OldCybeVio.isLoggedIn(NewsApplication.getInstance()));
    }

    public static boolean matchesCommentForm(final Intent intent, final boolean loggedIn) {
        // A logged-in user never matches. Otherwise the Intent matches when its
        // "general_fragment_name" extra equals the CommentFormFragment class name, and a missing
        // extra gives false.
        if (loggedIn) {
            return false;
        }
        final String activity = intent.getStringExtra("general_fragment_name");
        final String name = CommentFormFragment.class.getName();
        return activity != null && activity.equals(name);
    }
}
