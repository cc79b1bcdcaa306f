package ads.nativead;

import com.google.android.gms.ads.VideoOptions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Specifies options that control how requested native ads are loaded.
 */
@Deprecated
public final class NativeAdOptions {

    private final boolean requestMultipleImages;
    private final int mediaAspectRatio;
    private final int imageOrientation;
    private final boolean startMuted;
    private final int adChoicesPlacement;
    /**
     * Null unless setVideoOptions was called on the builder.
     */
    private final VideoOptions videoOptions;
    private final boolean returnUrlsOnly;

    /**
     * Copies every builder field once, so later builder changes never reach an options object
     * already built. videoOptions is the only field that shares a reference with the builder.
     */
    private NativeAdOptions(NativeAdOptionsBuilder builder) {
        this.requestMultipleImages = NativeAdOptionsBuilder.readRequestMultipleImages(builder);
        this.mediaAspectRatio = NativeAdOptionsBuilder.readMediaAspectRatio(builder);
        this.imageOrientation = NativeAdOptionsBuilder.readImageOrientation(builder);
        this.startMuted = NativeAdOptionsBuilder.readStartMuted(builder);
        this.adChoicesPlacement = NativeAdOptionsBuilder.readAdChoicesPlacement(builder);
        this.videoOptions = NativeAdOptionsBuilder.readVideoOptions(builder);
        this.returnUrlsOnly = NativeAdOptionsBuilder.readReturnUrlsOnly(builder);
    }

    /**
     * Returns the ad choices placement value passed to
     * {@link NativeAdOptions.NativeAdOptionsBuilder#setAdChoicesPlacement(int)}.
     */
    public int getAdChoicesPlacement() {
        return this.adChoicesPlacement;
    }

    /**
     * Returns the media aspect ratio passed to {@link NativeAdOptions.NativeAdOptionsBuilder#setMediaAspectRatio(int)}.
     */
    @Deprecated
    public int getMediaAspectRatio() {
        return this.mediaAspectRatio;
    }

    /**
     * Returns the image orientation value passed to
     * {@link NativeAdOptions.NativeAdOptionsBuilder#setImageOrientation(int)}.
     */
    public int getImageOrientation() {
        return this.imageOrientation;
    }

    /**
     * Returns the video options passed to
     * {@link NativeAdOptions.NativeAdOptionsBuilder#setVideoOptions(VideoOptions)}, or null.
     */
    @Nullable
    public VideoOptions getVideoOptions() {
        return this.videoOptions;
    }

    /**
     * Returns the start muted value passed to
     * {@link NativeAdOptions.NativeAdOptionsBuilder#setStartMuted(boolean)}.
     */
    public boolean isStartMuted() {
        return this.startMuted;
    }

    /**
     * Returns the value passed to
     * {@link NativeAdOptions.NativeAdOptionsBuilder#setRequestMultipleImages(boolean)}.
     */
    public boolean shouldRequestMultipleImages() {
        return this.requestMultipleImages;
    }

    /**
     * Returns the value passed to setReturnUrlsOnly, which is false by default.
     */
    public final boolean shouldReturnUrlsOnly() {
        return this.returnUrlsOnly;
    }

    /**
     * Builder used to create {@link NativeAdOptions} objects.
     */
    public static final class NativeAdOptionsBuilder {

        /**
         * Defaults used when a setter is never called: ad choices placement 1, image orientation
         * 0, media aspect ratio -1, every flag false and video options null.
         */
        private boolean requestMultipleImages = false;
        private int adChoicesPlacement = 1;
        private int imageOrientation = 0;
        private boolean startMuted = false;
        private int mediaAspectRatio = -1;
        private VideoOptions videoOptions;
        private boolean returnUrlsOnly = false;

        /**
         * These package-level readers are how the private NativeAdOptions constructor gets builder
         * state. A new field needs both a reader here and a matching assignment there.
         */
        static int readAdChoicesPlacement(NativeAdOptionsBuilder builder) {
            return builder.adChoicesPlacement;
        }

        static int readMediaAspectRatio(NativeAdOptionsBuilder builder) {
            return builder.mediaAspectRatio;
        }

        static int readImageOrientation(NativeAdOptionsBuilder builder) {
            return builder.imageOrientation;
        }

        static VideoOptions readVideoOptions(NativeAdOptionsBuilder builder) {
            return builder.videoOptions;
        }

        static boolean readStartMuted(NativeAdOptionsBuilder builder) {
            return builder.startMuted;
        }

        static boolean readRequestMultipleImages(NativeAdOptionsBuilder builder) {
            return builder.requestMultipleImages;
        }

        static boolean readReturnUrlsOnly(NativeAdOptionsBuilder builder) {
            return builder.returnUrlsOnly;
        }

        /**
         * Specifies whether multiple images should be returned for image assets.
         *
         * @param requestMultipleImages Whether multiple images should be returned.
         */
        @NonNull
        public NativeAdOptionsBuilder setRequestMultipleImages(boolean requestMultipleImages) {
            this.requestMultipleImages = requestMultipleImages;
            // Returning this lets calls chain, for example new
            // NativeAdOptionsBuilder().setStartMuted(true).build().
            return this;
        }

        /**
         * Specifies the location of the ad choices icon. The default is {@code 1}.
         */
        @NonNull
        public NativeAdOptionsBuilder setAdChoicesPlacement(int adChoicesPlacement) {
            // No range check: any int is stored and later returned unchanged. The same holds for
            // every int setter here.
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        /**
         * Specifies the requested aspect ratio for media content. The default is {@code -1}.
         */
        @Deprecated
        @NonNull
        public NativeAdOptionsBuilder setMediaAspectRatio(int mediaAspectRatio) {
            this.mediaAspectRatio = mediaAspectRatio;
            return this;
        }

        /**
         * Specifies whether only URLs should be returned.
         */
        @NonNull
        public NativeAdOptionsBuilder setReturnUrlsOnly(boolean returnUrlsOnly) {
            this.returnUrlsOnly = returnUrlsOnly;
            return this;
        }

        /**
         * Specifies the orientation that should be given to returned image assets.
         */
        @NonNull
        public NativeAdOptionsBuilder setImageOrientation(int imageOrientation) {
            this.imageOrientation = imageOrientation;
            return this;
        }

        /**
         * Specifies video options to be used when returning native ads which contain video assets.
         */
        @NonNull
        public NativeAdOptionsBuilder setVideoOptions(@NonNull VideoOptions videoOption) {
            // The reference is stored as given. @NonNull is not checked at run time, so passing
            // null leaves getVideoOptions returning null.
            this.videoOptions = videoOption;
            return this;
        }

        /**
         * Specifies whether video playback starts muted.
         */
        @NonNull
        public NativeAdOptionsBuilder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        /**
         * Returns a {@link NativeAdOptions} configured with the specified options.
         */
        @NonNull
        public NativeAdOptions build() {
            // Each call makes a new snapshot, so one builder can produce several options objects,
            // such as one before and one after setStartMuted(true).
            return new NativeAdOptions(this);
        }
    }
}
