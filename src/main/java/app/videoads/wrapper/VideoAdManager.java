/*
 * Loads, shows, stops and releases video ads held in the shared adcache.ViewDataManager, keyed by
 * a management id hashed from the ad app id and name. loadAd reuses a cached view whose entry is
 * reusable; otherwise it releases the old view, resets the entry's flags and builds a new one. The
 * load outcome reaches the listener later through VideoAdCallback. The cache manager is fetched
 * lazily by every method that needs it. releaseAll, stopAll, removeAd and the flag accessors are
 * synchronized on the class; loadAd, buildManagementId and showAd are not.
 */
package app.videoads.wrapper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import app.ad.data.NativeAdData;
import jp.co.weltalin.android.videoads.VideoAdType;
import jp.co.weltalin.android.videoads.util.HashUtil;
import jp.co.weltalin.android.videoads.util.VideoAdsDefaults;

import common.Logger2;

public final class VideoAdManager {
  private static boolean initialized;
  private static boolean adsEnabled;
  private static boolean destroyed;
  private static adcache.ViewDataManager adManager;

  /**
   * Returns false when context, ads or data is missing, the management id is empty, or no view
   * results. True only means a load was started; success or failure arrives through the listener,
   * and a null listener hears nothing.
   */
  public static boolean loadAd(Context context, String ads, String name, NativeAdData data,
      boolean autoSize, VideoAdListener listener, boolean durationVisible, VideoAdType type) {
    if (context == null || TextUtils.isEmpty(ads) || data == null) {
      return false;
    }
    if (adManager == null) {
      adManager = adcache.ViewDataManager.getInstance();
    }

    String managementId = buildManagementId(ads, name);
    if (TextUtils.isEmpty(managementId)) {
      return false;
    }

    adcache.ViewData viewData = adManager.get(managementId);
    VideoAdView adView;
    if (viewData == null) {
      adView = new VideoAdView(context, data, durationVisible, type);
    } else if (!viewData.isReusable()) {
      // The entry is marked reloading and not ready, started or finished before its old view is
      // released and replaced.
      viewData.setReloading(true);
      viewData.setReady(false);
      viewData.setStarted(false);
      viewData.setFinished(false);

      VideoAdView oldAdView = viewData.getAdView();
      if (oldAdView != null) {
        oldAdView.release();
      }
      adView = new VideoAdView(context, data, durationVisible, type);
    } else {
      adView = viewData.getAdView();
    }
    if (adView == null) {
      return false;
    }
    // The caller's durationVisible takes effect only through the VideoAdView constructor; the load
    // itself is given false.
    adView.loadAd(ads, name, data, false, autoSize,
        new VideoAdCallback(listener, adView));
    return true;
  }

  /**
   * Hashes adAppId plus name with SHA-256, or adAppId alone when name is empty. It falls back to
   * VideoAdsDefaults.DEFAULT_VALUE when adAppId is empty, SHA-256 is unavailable or the hash comes
   * back empty.
   */
  public static String buildManagementId(String adAppId, String name) {
    if (TextUtils.isEmpty(adAppId)) {
      return VideoAdsDefaults.DEFAULT_VALUE;
    }
    String managementId;
    try {
      managementId = HashUtil.hash(!TextUtils.isEmpty(name) ? adAppId + name : adAppId, "SHA-256");
    } catch (NoSuchAlgorithmException e) {
      Logger2.log("YJVideoAdSDK",
          "Failed to loading a video ad as missing generated ManagementId");
      return VideoAdsDefaults.DEFAULT_VALUE;
    }
    if (TextUtils.isEmpty(managementId)) {
      Logger2.log("YJVideoAdSDK",
          "Failed to loading a video ad as ManagementId is empty");
      managementId = VideoAdsDefaults.DEFAULT_VALUE;
    }
    return managementId;
  }

  /**
   * Returns true as soon as any non-null entry is in use or displayed; a null map or no such entry
   * gives false.
   */
  private static boolean hasActiveAd() {
    if (adManager == null) {
      adManager = adcache.ViewDataManager.getInstance();
    }
    Map<String, adcache.ViewData> viewDataMap = adManager.getViewDataMap();
    if (viewDataMap == null) {
      return false;
    }
    Iterator<adcache.ViewData> iterator = viewDataMap.values().iterator();
    while (iterator.hasNext()) {
      adcache.ViewData viewData = iterator.next();
      if (viewData == null) {
        continue;
      }
      if (viewData.isInUse() || viewData.isDisplayed()) {
        return true;
      }
    }
    return false;
  }

  public static synchronized boolean isAdsEnabled() {
    return adsEnabled;
  }

  public static synchronized boolean isInitialized() {
    return initialized;
  }

  /**
   * Marks the manager destroyed and calls prepare then stop on every cached view. Only then does
   * it clear the map through ViewDataCleaner, so each view is still reachable while it is stopped.
   */
  public static synchronized void releaseAll() {
    destroyed = true;

    if (adManager == null) {
      adManager = adcache.ViewDataManager.getInstance();
    }

    Collection<adcache.ViewData> viewDatas = adcache.ViewDataList.from(adManager.getViewDataMap());
    Iterator<adcache.ViewData> iterator = viewDatas.iterator();
    while (iterator.hasNext()) {
      adcache.ViewData viewData = iterator.next();
      if (viewData == null) {
        continue;
      }
      VideoAdView adView = viewData.getAdView();
      if (adView == null) {
        continue;
      }
      adView.prepare();
      adView.stop();
    }
    adcache.ViewDataCleaner.clean(adManager.getViewDataMap());
  }

  /**
   * Stops every cached view but leaves its entry in the cache.
   */
  public static synchronized void stopAll() {
    if (adManager == null) {
      adManager = adcache.ViewDataManager.getInstance();
    }

    Collection<adcache.ViewData> viewDatas = adcache.ViewDataList.from(adManager.getViewDataMap());
    Iterator<adcache.ViewData> iterator = viewDatas.iterator();
    while (iterator.hasNext()) {
      adcache.ViewData viewData = iterator.next();
      if (viewData == null) {
        continue;
      }
      VideoAdView adView = viewData.getAdView();
      if (adView == null) {
        continue;
      }
      adView.stop();
    }
  }

  /**
   * Does nothing while any cached ad is in use or displayed. Otherwise it releases the matching
   * views, which stay in the map.
   */
  public synchronized static void removeAd(String keyName) {
    if (TextUtils.isEmpty(keyName)) {
      return;
    }

    if (hasActiveAd()) {
      return;
    }

    if (adManager == null) {
      adManager = adcache.ViewDataManager.getInstance();
    }

    removeAdsByKeyName(adManager.getViewDataMap(), keyName);
  }

  /**
   * Every cached view whose key name equals keyName is released, so several views can match.
   */
  private static synchronized void removeAdsByKeyName(Map<String, adcache.ViewData> viewDataMap, String keyName) {
    if (viewDataMap == null || TextUtils.isEmpty(keyName)) {
      return;
    }

    for (adcache.ViewData viewData : viewDataMap.values()) {
      if (viewData == null) {
        continue;
      }

      VideoAdView adView = viewData.getAdView();
      if (adView == null) {
        continue;
      }

      if (TextUtils.equals(keyName, adView.getKeyName())) {
        adView.release();
      }
    }
  }

  public static synchronized void setAdsEnabled(boolean enabled) {
    VideoAdManager.adsEnabled = enabled;
  }

  /**
   * Returns false unless an entry is cached under the derived id and its view has started;
   * otherwise it returns whether the fullscreen player opened.
   */
  public static boolean showAd(Activity activity, String ads, String name) {
    if (activity == null) {
      return false;
    }

    String managementId = buildManagementId(ads, name);
    if (TextUtils.isEmpty(managementId)) {
      return false;
    }

    if (adManager == null) {
      adManager = adcache.ViewDataManager.getInstance();
    }
    adcache.ViewData viewData = adManager.get(managementId);
    if (viewData == null) {
      return false;
    }
    VideoAdView adView = viewData.getAdView();
    if (adView == null || !adView.isStarted()) {
      return false;
    }
    return adView.showAd(activity);
  }
}
