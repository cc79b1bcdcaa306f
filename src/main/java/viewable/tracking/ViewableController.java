/*
 * Tracks playback of one VAST video ad and turns player callbacks into tracking URL requests and
 * OmSdkHelper notifications. Player code calls onPlaybackProgress with a position and an elapsed
 * time, and calls onPlayerStateChanged with state codes. Each new value is compared with the one
 * stored from the previous call to find the thresholds crossed, and the matching track methods are
 * then called. A track method may post an OmSdkHelper notification to the main thread when a
 * session is found through VideoAdManager, and it sends the event's tracking URLs through
 * trackEventAt. A set of fired event names, saved through ViewData, keeps the events listed in
 * allowedEvents from being sent twice.
 */
package viewable.tracking;

import vast.ProgressEvent;
import vast.ProgressPoint;
import vast.TimeParser;
import vast.VastData;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import app.ad.data.NativeAdData;

import request.UrlParamBuilder;
import request.UrlSender;

import jp.co.weltalin.android.videoads.util.SchedulerUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import omsdk.OmSdkHelper;
import omsdk.OmSdkSession;

import common.Logger;
import common.MainThreadRunner;
import common.UrlChecker;

import viewdata.VideoAdManager;
import viewdata.ViewData;

public class ViewableController {

    protected Context context;
    protected VastData adData;
    protected String viewDataId;
    protected String observerKey;
    /**
     * Names already sent. The constructor argument is kept by reference, so markFired adds to the
     * caller's set. It may be null until markFired creates one.
     */
    protected Set<String> firedEvents;
    /**
     * Events sent at most once per ad, as enforced by shouldTrack. The constructor fills it with
     * the fixed names plus one entry per parsed offset.
     */
    protected Set<String> allowedEvents = new HashSet<>();
    protected VideoAdManager viewDataManager;
    /**
     * Position and time from the previous onPlaybackProgress call. The -1 starting value lets a
     * first reading count as forward movement.
     */
    protected int lastPosition = -1;
    protected long lastTime = -1;
    protected SchedulerUtils.DelayedTask viewableListener = null;
    protected String trackingParam = null;
    protected List<ProgressPoint> progressPoints = new ArrayList<>();
    /**
     * 0 or 1, set by trackMute and trackUnmute and passed to notifyStart, so it reads 0 until
     * unmuted.
     */
    protected int volumeLevel = 0;
    /**
     * Set by trackStart and cleared by trackComplete; buffering is reported only while it is true.
     */
    private boolean started = false;
    private boolean buffering = false;
    /**
     * Set by trackPause and cleared in notifyResume, so a resume notification goes out only after
     * a pause.
     */
    private boolean paused = false;
    protected boolean standalone = false;
    /**
     * Added to tracking URLs by appendBitrate when it is not empty.
     */
    private String bitrate = "";
    /**
     * Offset events checked in onPlaybackProgress: tapProgress when standalone, otherwise
     * autoProgress.
     */
    private List<ProgressEvent> autoProgress = new ArrayList<>();
    private List<ProgressEvent> tapProgress = new ArrayList<>();

    /**
     * Each parsed offset adds a once-only key made of the prefix and the offset's first value; an
     * offset whose first value is 5 adds progress5. parseDuration runs once for each of the two
     * lists.
     */
    public ViewableController(Context context, VastData ad, String viewDataId, Set<String> firedEvents) {
        allowedEvents.add("ClickTracking");
        allowedEvents.add("ClickThrough");
        allowedEvents.add("loaded");
        allowedEvents.add("start");
        allowedEvents.add("firstQuartile");
        allowedEvents.add("midpoint");
        allowedEvents.add("thirdQuartile");
        allowedEvents.add("complete");
        this.context = context;
        // Must be assigned before buildProgressPoints and buildProgressList, because getOffsets
        // reads Tracking nodes from this field rather than from its argument.
        this.adData = ad;
        this.viewDataId = viewDataId;
        this.observerKey = this.viewDataId + "_playerObserver";
        this.firedEvents = firedEvents;
        progressPoints = buildProgressPoints(ad, "progress");
        for (ProgressPoint point : progressPoints) {
            allowedEvents.add("progress" + point.getOffset().first);
        }
        viewDataManager = VideoAdManager.getInstance();
        autoProgress = buildProgressList(ad, "progressAuto");
        for (ProgressPoint point : autoProgress) {
            allowedEvents.add("progressAuto" + point.getOffset().first);
        }
        tapProgress = buildProgressList(ad, "progressTap");
        for (ProgressPoint point : tapProgress) {
            allowedEvents.add("progressTap" + point.getOffset().first);
        }
    }

    /**
     * Returns false for an empty name. Names in allowedEvents return true only when firedEvents is
     * null or lacks them. Every other name returns true, so events such as pause or mute go out on
     * each call.
     */
    protected boolean shouldTrack(String event) {
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        // Events in this set are sent only once; any other event is always sent
        for (String allowedEvent : allowedEvents) {
            if (TextUtils.equals(event, allowedEvent)) {
                return firedEvents == null || !firedEvents.contains(event);
            }
        }
        return true;
    }

    /**
     * True when playback moved forward across dueTime in this step: the previous value is below
     * dueTime and the current one reaches it. For dueTime 25, previous 24 and current 25 fire, but
     * previous 25 and current 30 do not, so each crossing fires once. A backward step never fires.
     */
    protected boolean isProgressDue(long currentTime, long previousTime, long dueTime) {
        // A dueTime of 0 switches to the start rule, which fires only once the value moves past 0,
        // not when it merely reaches 0.
        if (dueTime == 0)
            return isStartDue(currentTime, previousTime, dueTime);
        return currentTime > previousTime && previousTime < dueTime && currentTime >= dueTime;
    }

    /**
     * Fires when the value goes from at or below dueTime to above it. With dueTime 0, previous -1
     * and current 0 do not fire, while previous 0 and current 200 do.
     */
    protected boolean isStartDue(long currentTime, long previousTime, long dueTime){
        return currentTime > previousTime && previousTime <= dueTime && currentTime > dueTime;
    }

    public void trackClickTracking() {
        trackEvent("ClickTracking");
    }

    public void trackCollapse() {
        trackEvent("collapse");
    }

    public void trackComplete() {
        // shouldTrack is checked before trackEvent marks complete as fired. If trackEvent ran
        // first, this check would always fail and the notification would be skipped.
        if (getSession() != null && shouldTrack("complete")) {
            MainThreadRunner.post(() -> notifyComplete());
        } else {
            Logger.debug("Viewable Controller videoComplete skipped because Viewable Session is null or it is not tracking target.");
        }
        trackEvent("complete");
        // Clearing started stops later buffering states from reporting a buffer start until
        // trackStart runs again.
        started = false;
    }

    public void trackExitFullscreen() {
        // exitFullscreen is not in allowedEvents, so both the URL and the notification go out on
        // every call.
        trackEvent("exitFullscreen");

        if (getSession() != null) {
            MainThreadRunner.post(() -> notifyExitFullScreen());
        } else {
            Logger.debug("Viewable Controller videoPlayerStateChange（Exit FullScreen） skipped due to null Viewable Session.");
        }
    }

    public void trackExpand() {
        trackEvent("expand");
    }

    public void trackFirstQuartile() {
        // Same order as trackComplete: the notification is gated before trackEvent records the
        // event.
        if (getSession() != null && shouldTrack("firstQuartile")) {
            MainThreadRunner.post(() -> notifyFirstQuartile());
        } else {
            Logger.debug("Viewable Controller videoFirstQuartile skipped because Viewable Session is null or it is not tracking target.");
        }
        trackEvent("firstQuartile");
    }

    public void trackFullscreen() {
        trackEvent("fullscreen");

        if (getSession() != null) {
            MainThreadRunner.post(() -> notifyFullScreen());
        } else {
            Logger.debug("Viewable Controller videoPlayerStateChange（FullScreen） skipped due to null Viewable Session.");
        }
    }

    /**
     * Runs each time the player reports ready. Because loaded is once-only, later calls skip both
     * the notification and the URLs.
     */
    public void trackLoaded() {
        if (getSession() != null) {
            if (shouldTrack("loaded")) {
                MainThreadRunner.post(() -> notifyLoaded());
            } else {
                Logger.debug("Viewable Controller videoLoaded skipped because it is not tracking target.");
            }
        } else {
            Logger.debug("Viewable Controller videoLoaded skipped due to null Viewable Session.");
        }
        trackEvent("loaded");
    }

    public void trackMidpoint() {
        if (getSession() != null && shouldTrack("midpoint")) {
            MainThreadRunner.post(() -> notifyMidPoint());
        } else {
            Logger.debug("Viewable Controller videoMidPoint skipped because Viewable Session is null or it is not tracking target.");
        }
        trackEvent("midpoint");
    }

    public void trackMute() {
        trackEvent("mute");
        // Recorded so that a later notifyStart reports the muted level.
        volumeLevel = 0;

        if (getSession() != null) {
            MainThreadRunner.post(() -> notifyMute());
        } else {
            Logger.debug("Viewable Controller videoVolumeChange(Mute) skipped due to null Viewable Session.");
        }
    }

    public void trackPause() {
        trackEvent("pause");

        if (getSession() != null) {
            MainThreadRunner.post(() -> notifyPause());
        } else {
            Logger.debug("Viewable Controller videoPause skipped due to null Viewable Session.");
        }

        // Set after posting, and read by notifyResume when it runs on the main thread.
        paused = true;
    }

    /**
     * Only states 3 and 2 are handled; any other code is ignored. Buffering is reported only after
     * start and only on the change into buffering, so repeated buffering states send one buffer
     * start. The next ready state then sends the matching buffer finish before trackLoaded.
     */
    public void onPlayerStateChanged(int playbackState) {
        switch (playbackState) {
            case 3: // ready
                if (buffering) {
                    buffering = false;
                    onBufferFinish();
                }
                trackLoaded();
                break;
            case 2: // buffering
                if (started && !buffering) {
                    buffering = true;
                    onBufferStart();
                }
                break;

        }
    }

    private void onBufferStart() {
        if (getSession() != null) {
            MainThreadRunner.post(() -> notifyBufferStart());
        } else {
            Logger.debug("Viewable Controller videoBufferStart skipped due to null Viewable Session.");
        }
    }

    private void onBufferFinish() {
        if (getSession() != null) {
            MainThreadRunner.post(() -> notifyBufferFinish());
        } else {
            Logger.debug("Viewable Controller videoBufferFinish skipped due to null Viewable Session.");
        }
    }

    /**
     * The point is passed on so that fireTrackingEvents can build its once-only key and match its
     * offset against each Tracking entry.
     */
    public void trackProgress(ProgressPoint progressPoint) {
        trackEventAt("progress", progressPoint);
    }

    public void trackProgressAuto(ProgressPoint progressPoint) {
        trackEventAt("progressAuto", progressPoint);
    }

    public void trackProgressTap(ProgressPoint progressPoint) {
        trackEventAt("progressTap", progressPoint);
    }

    public void trackReplay() {
        trackEvent("replay");
    }

    public void trackResume() {
        trackEvent("resume");

        if (getSession() != null) {
            MainThreadRunner.post(() -> notifyResume());
        } else {
            Logger.debug("Viewable Controller videoResume skipped due to null Viewable Session.");
        }
    }

    /**
     * Resetting lastPosition lets position thresholds be crossed again from the start, but events
     * already in firedEvents stay blocked by shouldTrack. lastTime is left unchanged.
     */
    public void trackRewind() {
        trackEvent("rewind");
        lastPosition = -1;
    }

    /**
     * started is set first so that buffering right after start is reported. time is the
     * startProgress from onPlaybackProgress, and notifyStart divides it by 1000, so 2500 is passed
     * as 2.5.
     */
    public void trackStart(int time) {
        started = true;

        if (getSession() != null && shouldTrack("start")) {
            MainThreadRunner.post(() -> notifyStart(time));
        } else {
            Logger.debug("Viewable Controller videoStart skipped because Viewable Session is null or it is not tracking target.");
        }
        trackEvent("start");
    }

    public void trackThirdQuartile() {
        if (getSession() != null && shouldTrack("thirdQuartile")) {
            MainThreadRunner.post(() -> notifyThirdQuartile());
        } else {
            Logger.debug("Viewable Controller videoThirdQuartile skipped because Viewable Session is null or it is not tracking target.");
        }
        trackEvent("thirdQuartile");
    }

    public void trackUnmute() {
        trackEvent("unmute");
        volumeLevel = 1;

        if (getSession() != null) {
            MainThreadRunner.post(() -> notifyUnmute());
        } else {
            Logger.debug("Viewable Controller videoVolumeChange(UnMute) skipped due to null Viewable Session.");
        }
    }

    /**
     * Appends only when a bitrate is set and the URL already has a query. A URL ending in ?a=1
     * with bitrate 800 gets &vad_bitrate=800 added, while a URL with no query is returned
     * unchanged.
     */
    private String appendBitrate(String url) {
        if (TextUtils.isEmpty(bitrate)) {
            return url;
        } else {
            if (UrlChecker.hasQuery(url)) {
                return url + "&vad_bitrate=" + bitrate;
            }
            return url;
        }
    }

    /**
     * Empty and non-http(s) URLs are dropped. The bitrate is added before buildRequestParams sees
     * the URL.
     */
    protected void sendTrackingUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            return;
        }
        url = appendBitrate(url);
        Map<String, String> params = buildRequestParams(url);
        UrlSender.send(context, url, params, false);
    }

    /**
     * Fallback used when the section has no Tracking nodes for the event: plain values named after
     * the event are sent. The event is marked fired before the lookup, so it counts as sent even
     * when no URL exists.
     */
    protected void trackEventUrls(String section, String event) {
        if (!shouldTrack(event)) {
            return;
        }
        markFired(event);
        List<String> tracking = adData.getValues(section, event);
        if (tracking == null || tracking.isEmpty()) {
            return;
        }
        for(String urlString : tracking) {
            sendTrackingUrl(urlString);
        }
    }

    /**
     * progress must be non-null for the three progress event names, because its offset builds the
     * keys; trackEvent passes null only for other names.
     */
    protected void fireTrackingEvents(List<VastData.TrackingEntry> trackingEvents, String event, ProgressPoint progress) {
        if (TextUtils.equals(event, "progress")) {
            if (!shouldTrack("progress" + progress.getOffset().first)) {
                return;
            }
            markFired("progress" + progress.getOffset().first);
        } else if (TextUtils.equals(event, "progressAuto") || TextUtils.equals(event, "progressTap")) {
            // Auto and tap keys for the same offset are checked and marked together, so firing
            // either one blocks both for that offset.
            if (!shouldTrack("progressAuto" + progress.getOffset().first) || !shouldTrack("progressTap" + progress.getOffset().first)) {
                return;
            }
            markFired("progressAuto" + progress.getOffset().first);
            markFired("progressTap" + progress.getOffset().first);
        } else {
            if (!shouldTrack(event)) {
                return;
            }
            markFired(event);
        }
        for (VastData.TrackingEntry trackingEntry : trackingEvents) {
            // Progress entries are filtered to those whose offset attribute equals the point's
            // offset text, and entries without attributes are skipped. Other events send every
            // entry.
            if (TextUtils.equals(event, "progress")
                    || TextUtils.equals(event, "progressAuto")
                    || TextUtils.equals(event, "progressTap")) {
                Map<String, String> attributes = trackingEntry.getAttributes();
                if (attributes == null) {
                    continue;
                }
                if (!TextUtils.equals(attributes.get("offset"), progress.getOffset().first)) {
                    continue;
                }
            }
            sendTrackingUrl(trackingEntry.getValue());
        }
    }

    protected void trackEvent(String event) {
        trackEventAt(event, null);
    }

    private void notifyLoaded() {
        // Passes the negation of standalone together with the constant STANDALONE.
        OmSdkHelper.videoLoaded(getSession(), !isStandalone(), "STANDALONE");
        Logger.debug("Viewable Controller videoLoaded called.");
    }

    private void notifyStart(int time) {
        OmSdkHelper.videoStart(getSession(), time / 1000f, volumeLevel);
        Logger.debug("Viewable Controller videoStart called.");
    }

    private void notifyFirstQuartile() {
        OmSdkHelper.videoFirstQuartile(getSession());
        Logger.debug("Viewable Controller videoFirstQuartile called.");
    }

    private void notifyMidPoint() {
        OmSdkHelper.videoMidPoint(getSession());
        Logger.debug("Viewable Controller videoMidPoint called.");
    }

    private void notifyThirdQuartile() {
        OmSdkHelper.videoThirdQuartile(getSession());
        Logger.debug("Viewable Controller videoThirdQuartile called.");
    }

    private void notifyComplete() {
        OmSdkHelper.videoComplete(getSession());
        Logger.debug("Viewable Controller videoComplete called.");
    }

    private void notifyPause() {
        OmSdkHelper.videoPause(getSession());
        Logger.debug("Viewable Controller videoPause called.");
    }

    private void notifyResume() {
        if (paused) {
            OmSdkHelper.videoResume(getSession());
            Logger.debug("Viewable Controller videoResume called.");
        } else {
            // 前回の videoPause から videoResume までのインターバルだけ呼べば良いため、
            // 最初の一回目は呼ばない
        }

        // Cleared in either branch, so a resume that follows no pause sends nothing.
        paused = false;

    }

    private void notifyBufferStart() {
        OmSdkHelper.videoBufferStart(getSession());
        Logger.debug("Viewable Controller videoBufferStart called.");
    }

    private void notifyBufferFinish() {
        OmSdkHelper.videoBufferFinish(getSession());
        Logger.debug("Viewable Controller videoBufferFinish called.");
    }

    private void notifyMute() {
        OmSdkHelper.videoVolumeChange(getSession(), 0.0f);
        Logger.debug("Viewable Controller videoVolumeChange(Mute) called.");
    }

    private void notifyUnmute() {
        OmSdkHelper.videoVolumeChange(getSession(), 1.0f);
        Logger.debug("Viewable Controller videoVolumeChange(UnMute) called.");
    }

    private void notifyExitFullScreen() {
        OmSdkHelper.videoPlayerStateChange(getSession(), "NORMAL");
        Logger.debug("Viewable Controller videoPlayerStateChange（Exit FullScreen） called.");
    }

    private void notifyFullScreen() {
        OmSdkHelper.videoPlayerStateChange(getSession(), "FULLSCREEN");
        Logger.debug("Viewable Controller videoPlayerStateChange（FullScreen） called.");
    }

    /**
     * Synchronized, so calls on this controller add to the set one at a time. A name already
     * present returns early without saving again. Otherwise the whole set is saved through the
     * ViewData for viewDataId; this is skipped when the id is empty, no ViewData is registered or
     * context is null, and then the change stays in memory only.
     */
    public synchronized void markFired(String event) {
        if (firedEvents == null) {
            firedEvents = new HashSet<>();
        }
        if (firedEvents.contains(event)) {
            return;
        }
        firedEvents.add(event);

        if (TextUtils.isEmpty(viewDataId)) {
            return;
        }
        ViewData viewData = viewDataManager.get(viewDataId);
        if (viewData == null || context == null) {
            return;
        }

        viewData.saveTrackedEvents(context, firedEvents);
    }

    /**
     * Prefers Tracking nodes named after the event in the ad's current section, and falls back to
     * trackEventUrls when there are none. Returns without sending when context, adData or the
     * event name is missing.
     */
    protected void trackEventAt(String event, ProgressPoint progress) {
        if (context == null || adData == null || TextUtils.isEmpty(event)) {
            return;
        }
        String section = adData.getSection();
        List<VastData.TrackingEntry> trackingEvents = adData.getNodes(section, "Tracking", event);
        if (trackingEvents == null || trackingEvents.isEmpty()) {
            trackEventUrls(section, event);
        } else {
            fireTrackingEvents(trackingEvents, event, progress);
        }
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setTrackingParam(String trackingParam) {
        this.trackingParam = trackingParam;
    }

    /**
     * Collects the non-empty offset attributes of Tracking entries named trackingEvent, in list
     * order. Returns an empty list for null data, an empty section or no entries. The section is
     * read from data but the nodes from the adData field.
     */
    protected List<String> getOffsets(VastData data, String trackingEvent) {
        List<String> offsets = new ArrayList<>();
        if (data == null) {
            return offsets;
        }
        String section = data.getSection();
        if (TextUtils.isEmpty(section)) {
            return offsets;
        }
        List<VastData.TrackingEntry> tracking = adData.getNodes(section, "Tracking", trackingEvent);
        if (tracking == null) {
            return offsets;
        }
        for (VastData.TrackingEntry trackingEntry : tracking) {
            Map<String, String> attributes = trackingEntry.getAttributes();
            if (attributes == null) {
                continue;
            }
            String offset = attributes.get("offset");
            if (TextUtils.isEmpty(offset)) {
                continue;
            }
            offsets.add(offset);
        }
        return offsets;
    }

    /**
     * Drops points whose parsed offset second value is -1, so onPlaybackProgress never compares
     * against -1.
     */
    protected List<ProgressPoint> buildProgressPoints(VastData data, String trackingEvent) {
        List<ProgressPoint> points = new ArrayList<>();
        List<String> offsets = getOffsets(data, trackingEvent);
        for (String offset : offsets) {
            if (TextUtils.isEmpty(offset)) {
                continue;
            }
            ProgressPoint point = new ProgressPoint(offset);
            if (point.getOffset().second == -1) {
                continue;
            }
            points.add(point);
        }
        return points;
    }

    /**
     * Reads the first Duration value of the section and returns the second part of TimeParser's
     * result.
     */
    private long parseDuration(VastData data) {
        return TimeParser.parse(data.getValues(data.getSection(), "Duration").get(0)).second;
    }

    /**
     * Each ProgressEvent receives the total duration. Unlike buildProgressPoints, entries are kept
     * without a -1 check.
     */
    private List<ProgressEvent> buildProgressList(VastData data, String trackingEvent) {
        long totalTime = parseDuration(data);
        List<ProgressEvent> progressEvents = new ArrayList<>();
        List<String> offsets = getOffsets(data, trackingEvent);
        for (String offset : offsets) {
            if (TextUtils.isEmpty(offset)) {
                continue;
            }
            progressEvents.add(new ProgressEvent(offset, totalTime));
        }
        return progressEvents;
    }

    /**
     * Stores the values that the next onPlaybackProgress call compares against.
     */
    public void updatePlayback(int progress, long time) {
        lastPosition = progress;
        lastTime = time;
    }

    /**
     * Looks up the session through the ViewData and NativeAdData for viewDataId, logging and
     * returning null if either is missing. Callers check the result before posting, and the posted
     * notify methods look it up again on the main thread.
     */
    protected OmSdkSession getSession() {
        ViewData data = viewDataManager.get(viewDataId);
        if (data == null) {
            Logger.error("Viewable getSession failed due to null YJVideoAdViewData.");
            return null;
        }
        NativeAdData nativeAdData = data.getNativeAdData();
        if (nativeAdData == null) {
            Logger.error("Viewable getSession failed due to null YJNativeAdData.");
            return null;
        }
        return nativeAdData.getOmsdkSession();
    }

    public boolean isStandalone() {
        return standalone;
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    /**
     * Only trackingParam is given to the builder; the other three slots are null.
     */
    protected Map<String, String> buildRequestParams(String url) {
        UrlParamBuilder builder = new UrlParamBuilder(url, "YJVideoAd-ANDROID", "6.11.0");
        builder.setParams(null, trackingParam, null, null);
        return builder.build();
    }

    /**
     * Needs a listener and an ad with a non-empty section. Any task already scheduled under
     * observerKey is cancelled first, so a second start replaces the first. The listener is then
     * scheduled with the value 30.
     */
    public void startViewableTracking(SchedulerUtils.DelayedTask listener) {
        if (listener == null || adData == null || TextUtils.isEmpty(adData.getSection())) {
            return;
        }
        stopViewableTracking();
        viewableListener = listener;
        SchedulerUtils.schedule(observerKey, listener, 30);
    }

    /**
     * observerKey comes from viewDataId in the constructor, so an id of abc cancels the task under
     * abc_playerObserver.
     */
    public void stopViewableTracking() {
        if (!TextUtils.isEmpty(observerKey)) {
            SchedulerUtils.cancel(observerKey);
        }
    }

    /**
     * Every check compares the new values with those stored by the previous call, so the
     * updatePlayback at the end must stay last.
     */
    public void onPlaybackProgress(int progress, long time, int startProgress) {
        List<ProgressEvent> progressEvents = isStandalone() ? tapProgress : autoProgress;
        for (ProgressEvent event : progressEvents) {
            long previousTime, currentTime, dueTime;
            // A completion event is checked against 100 on the position scale, whatever its
            // offset.
            if (event.isCompletion()) {
                previousTime = lastPosition;
                currentTime = progress;
                dueTime = 100;
            } else {
                dueTime = event.getOffset().second;
                // type 2: offset given as a percentage of the video
                if (event.getType() == 2) {
                    previousTime = lastPosition;
                    currentTime = progress;
                } else {
                    previousTime = lastTime;
                    currentTime = time;
                }
            }
            if (isProgressDue(currentTime, previousTime, dueTime)) {
                if (isStandalone()) {
                    trackProgressTap(event);
                } else {
                    trackProgressAuto(event);
                }
            }
        }
        // At most one quartile fires per call, tried from 25 upward. With lastPosition 20 and
        // progress 30, firstQuartile fires.
        if (isProgressDue(progress, lastPosition, 25)) {
            trackFirstQuartile();
        } else if (isProgressDue(progress, lastPosition, 50)) {
            trackMidpoint();
        } else if (isProgressDue(progress, lastPosition, 75)) {
            trackThirdQuartile();
        } else if (isProgressDue(progress, lastPosition, 100)) {
            trackComplete();
        }
        // Points are matched like offset events: type 2 against position, other types against
        // time.
        for (ProgressPoint point : progressPoints) {
            long previousTime, currentTime;
            if (point.getType() == 2) {
                previousTime = lastPosition;
                currentTime = progress;
            } else {
                previousTime = lastTime;
                currentTime = time;
            }
            if (isProgressDue(currentTime, previousTime, point.getOffset().second)) {
                trackProgress(point);
            }
        }
        // Start fires on the first call where time moves past 0 from a previous time at or below
        // 0. The very first call, with lastTime -1 and time 0, does not fire.
        if (isStartDue(time, lastTime, 0)) {
            trackStart(startProgress);
        }
        updatePlayback(progress, time);
    }
}
