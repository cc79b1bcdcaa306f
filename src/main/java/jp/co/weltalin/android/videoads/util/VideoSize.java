package jp.co.weltalin.android.videoads.util;

/**
 * A video's size, from which player views take their ratio. Without a size it is a 16:9 landscape
 * video.
 */
public class VideoSize {

    private final int width = 16;
    private final int height = 9;

    public VideoSize() {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Width over height when the width follows the height (landscape), else height over width.
     * A 16:9 video gives 1.777... and 0.5625.
     */
    public double getRatio(boolean isLandscape) {
        return isLandscape ? (double) width / height : (double) height / width;
    }
}
