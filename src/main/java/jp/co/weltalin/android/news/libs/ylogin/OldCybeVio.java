/*
 * Static entry points around the SSO login manager: login, logout, token reads and refresh,
 * deep-link login and the login prompt dialog. Each call goes through getLoginManager, which
 * configures the shared manager again with the redirect URL, scopes and a default listener before
 * use. login and openAccountSettings share one tap throttle, so a tap on either blocks both for a
 * second. Login results come back through CybeVioListener.AppLoginListener, and a yes in the check
 * dialog leads to onCheckResult, which starts login for a result.
 */
package jp.co.weltalin.android.news.libs.ylogin;

import io.reactivex.SingleObserver;

import app.context.ContextUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.SystemClock;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.disposables.Disposable;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.activity.LoginPromotionActivity;
import jp.co.weltalin.android.news.libs.tools.AppColorUtil;
import jp.co.weltalin.android.news.libs.tools.RennoZo;
import jp.co.weltalin.android.news.v2.ext.SchedulerProvider;
import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.core.oauth2.RefreshTokenException;
import jp.co.weltalin.cybevio.sso.TokenExpiry;
import jp.co.weltalin.cybevio.sso.CustomizeViewConfig;

public class OldCybeVio {
    /**
     * Tag under which the check dialog is added to the child fragment manager.
     */
    private static final String dialogTag = OldCybeVio.class.getSimpleName() + "_dialog";
    private static final String[] scopes = new String[]{"openid","profile"};

    /**
     * Time of the last accepted tap on the SystemClock.elapsedRealtime clock, shared by login and
     * openAccountSettings.
     */
    private static long lastClickTime;

    public static void login(Activity activity, @Nullable final CybeVioListener cybeVioListener) {
        if (activity == null) {
            // Returns before the throttle is updated, so a call with a null activity does not
            // block the next tap.
            RennoZo.error(OldCybeVio.class.getSimpleName(), "Error!! Activity is null.");
            return;
        }
        // 連続タップを無視する
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        YJLoginManager manager = getLoginManager();
        if (cybeVioListener != null) {
            // Registered after the default listener that getLoginManager installs; this one
            // carries the caller's callback.
            manager.registerLoginListener(new CybeVioListener.AppLoginListener(cybeVioListener));
        }
        Intent intent = manager.getOneTapLoginIntent(ContextUtils.getAppContext());
        activity.startActivity(intent);
    }

    private static CustomizeViewConfig buildSsoSettings(Context context) {
        Resources res = context.getResources();
        // The SSO view config takes colors as hex strings, so the app's color resources are
        // converted first.
        String arrowButtonColor = AppColorUtil.toHexString(ContextCompat.getColor(context, R.color.category_tab_selected_text));
        String imageBackgroundColor = AppColorUtil.toHexString(ContextCompat.getColor(context, R.color.sso_image_background));
        String uriLogo = "file:///android_res/drawable/appsso_logo.png"; // アプリロゴ
        String appTitle = res.getString(R.string.sso_app_title);
        String uriImage = "file:///android_res/drawable/img_appeal_login_area_320x120.png";
        // The logo is sized 160 by 44 and the appeal image 320 by 120; only handleLoginDeepLink
        // applies this config.
        return new CustomizeViewConfig.Builder(context).setAppLogo(uriLogo, 160, 44).setAppTitle(appTitle)
                .setImage(uriImage, 320, 120).setImgBgColor(imageBackgroundColor).setBtnBgColor(arrowButtonColor).build();
    }

    private static String getRedirectUrl() {
        String schemeName = ContextUtils.getStringById(R.string.SCHEME_APP);
        String hostName = ContextUtils.getStringById(R.string.HOST_CB);
        return schemeName + "://" + hostName;
    }

    /**
     * SSOライブラリを初期化して返します。
     */
    public static YJLoginManager getLoginManager() {
        YJLoginManager yjLoginManager = YJLoginManager.getInstance();
        // Runs on every call, so the singleton is reconfigured before each use; each call also
        // registers a fresh AppLoginListener with no callback, which still posts login events.
        yjLoginManager.initialize(ContextUtils.getAppContext(), "YOUR_CLIENT_ID", getRedirectUrl());
        yjLoginManager.setEnableChromeZeroTapLogin(true);
        yjLoginManager.setScopes(scopes);
        yjLoginManager.registerLoginListener(new CybeVioListener.AppLoginListener(null));
        return yjLoginManager;
    }

    public static boolean isLoggedIn(Context context) {
        boolean isLoggedIn = false;
        try {
            if (context != null) {
                // A null context, or any exception from the check, gives false.
                isLoggedIn = YJLoginManager.isLoggedIn(context);
            }
        } catch (Exception e) {
            // do nothing.
        }
        return isLoggedIn;
    }

    public static Intent getLoginIntent(Context context) {
        return getLoginManager().getOneTapLoginIntent(context);
    }

    public static Intent getLogoutIntent(Context context) {
        return getLoginManager().getLogoutInvisibleIntent(context);
    }

    public static void openAccountSettings(Activity activity) {
        // Shares lastClickTime with login, so a recent login tap also blocks this call.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        Intent intent = getLoginManager().getSelectAccountIntent(ContextUtils.getAppContext());
        activity.startActivity(intent);
    }

    public static void startLoginOrPromote(Activity activity, String authnViewName, Intent Intent1, Intent Intent2) {
        if (activity == null) {
            RennoZo.warn(OldCybeVio.class.getSimpleName(), "Warning! The First Argument(Activity) is not allow null.");
            return;
        }

        // A logged-in user goes straight to Intent2; otherwise the promotion screen receives both
        // intents.
        if (isLoggedIn(activity)) {
            activity.startActivity(Intent2);
        } else {
            LoginPromotionActivity.start(activity, authnViewName, Intent1, Intent2);
        }
    }

    public static void showCheckDialog(Fragment fragment, @Nullable String launcherType) {
        if (fragment == null || fragment.getActivity() == null) {
            RennoZo.error(OldCybeVio.class.getSimpleName(), "Error!! Fragment or Activity is null.");
            return;
        }
        final CybeVioCheckDialogFragment dialog = CybeVioCheckDialogFragment.newInstance(launcherType);
        // Using the child fragment manager makes fragment the dialog's parent, which lets the
        // dialog rebuild its listener from getParentFragment after recreation.
        FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();

        fragment.getActivity();
        // A lambda cannot be put in the arguments Bundle, so the listener is set on the instance
        // itself.
        dialog.setOnCheckDialogListener(isYes -> onCheckResult(fragment, isYes));
        dialog.show(ft, dialogTag);
    }

    public static String getAccessToken(Context context) {
        // Returns null when not logged in, without asking the manager for a stored token.
        if (!OldCybeVio.isLoggedIn(context)) {
            return null;
        }

        return getLoginManager().getStoredAccessToken(context);
    }

    public static String getUserId(Context context) {
        return getLoginManager().getYid(context);

    }

    public static String getLoginInfo(Context context) {
        String loginInfo = null;
        YJLoginManager manager = getLoginManager();
        try {
            // Any exception is logged and null is returned.
            loginInfo = manager.getIdToken(context);
        } catch (Exception e) {
            RennoZo.logException(e);
        }

        return loginInfo;
    }

    public static void logout(Context context) {
        // Only clears the stored access token; logoutIfLoggedIn calls the manager's full logout
        // instead, and only when logged in.
        getLoginManager().clearAccessToken(context);
    }

    public static void logoutIfLoggedIn(Context context) {
        if (isLoggedIn(context)) {
            getLoginManager().logout(context);
        }
    }

    /**
     * ログイン、ログアウト 後に遷移するDeepLinkのURIかどうかを判定する
     */
    public static boolean isLoginUri(Uri uri) {
        // Login and logout URIs share host and path, and the presence of a logout query parameter,
        // even an empty one, decides between them, so a URI never matches both; uri must be
        // non-null.
        if ("login.weltalin.co.jp".equals(uri.getHost()) &&
                "/config/login".equals(uri.getPath()) &&
                uri.getQueryParameter("logout") == null) {
            return true;
        }
        return false;
    }

    public static boolean isLogoutUri(Uri uri) {
        if ("login.weltalin.co.jp".equals(uri.getHost()) &&
                "/config/login".equals(uri.getPath()) &&
                uri.getQueryParameter("logout") != null) {
            return true;
        }
        return false;
    }

    public static boolean handleLoginDeepLink(final Activity activity, Uri uri, @NonNull final CybeVioListener cybeVioListener) {
        // Unless both dltoken and snonce are present, nothing is started and false is returned,
        // leaving the URI to the caller.
        if (hasDeepLinkParams(uri)) {
            YJLoginManager manager = getLoginManager();
            manager.setSelectYidViewInfo(buildSsoSettings(activity));
            manager.registerLoginListener(new CybeVioListener.AppLoginListener(cybeVioListener));

            String dlToken = uri.getQueryParameter("dltoken");
            String sNonce = uri.getQueryParameter("snonce");
            Intent intent = manager.getDeepLinkLoginIntent(activity, dlToken == null ? "" : dlToken, sNonce == null ? "" : sNonce, false);
            activity.startActivity(intent);

            return true;
        }
        return false;
    }

    private static boolean hasDeepLinkParams(Uri uri) {
        // A null uri counts as missing parameters.
        if (uri != null && uri.getQueryParameter("dltoken") != null && uri.getQueryParameter("snonce") != null) {
            return true;
        }
        return false;
    }

    /**
     * Package-private so the check dialog can call it when it rebuilds its listener.
     */
    static void onCheckResult(Fragment fragment, boolean isYes) {
        if (isYes) {
            // Request code 300 is what the fragment's onActivityResult receives; a no answer does
            // nothing.
            fragment.startActivityForResult(getLoginIntent(fragment.getContext()), 300);
        }
    }

    /**
     * アクセストークンの更新
     */
    public static void refreshToken(@Nullable Context context, @NonNull ActivityResultLauncher<Intent> launcher) {
        // Refreshes only when the access token has expired.
        refreshTokenIfNeeded(context, launcher, false);
    }

    public static void refreshTokenIfNeeded(@Nullable Context context,
                                            @Nullable final ActivityResultLauncher<Intent> launcher, boolean isForced) {
        if (context == null) {
            return;
        }

        // isForced refreshes even while the token is still valid.
        if (TokenExpiry.isAccessTokenExpired(context) || isForced) {
            // The refresh runs on the IO scheduler and its result is handled on the main
            // scheduler, so launch is called on the main thread.
            new CybeVioRefresh(context).observeRefresh()
                    .subscribeOn(SchedulerProvider.INSTANCE.getIoScheduler())
                    .observeOn(SchedulerProvider.INSTANCE.getMainScheduler())
                    .subscribe(new SingleObserver<CybeVioRefresh.Result>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(CybeVioRefresh.Result result) {
                            Intent intent = result.getVerifyIntent();
                            // A verify intent is launched only when both it and a launcher exist;
                            // otherwise the result is dropped.
                            if (null != intent && null != launcher) {
                                launcher.launch(intent);
                            }
                        }

                        // Errors are ignored: nothing is launched or reported.
                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }

    public static void refreshAccessToken(Context context) throws RefreshTokenException{
        // Runs synchronously and throws RefreshTokenException on failure, in which case the debug
        // log below is skipped.
        getLoginManager().refreshAccessToken(context);
        RennoZo.debug(OldCybeVio.class.getSimpleName(), "Execute Refresh AccessToken.");
    }
}
