/*
 * Reads the video screen's "channel" navigation argument from a Bundle into a private map used by
 * the getter, equality and hashing. A missing key yields VideoChannel.UNKNOWN, while a key present
 * with a null value is rejected. Because fromBundle is the only way to build an instance,
 * getChannel returns a non-null channel.
 */
package jp.co.weltalin.android.news.v2.app.video.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;

import jp.co.weltalin.android.news.v2.domain.VideoChannel;

public class VideoFragmentArgs implements NavArgs {
    @SuppressWarnings("PMD.UnnecessaryFullyQualifiedName")
    private final java.util.HashMap arguments = new java.util.HashMap();

    @SuppressWarnings("PMD.UnnecessaryFullyQualifiedName")
    private VideoFragmentArgs() {
    }

    @SuppressWarnings({"unchecked", "PMD.UnnecessaryFullyQualifiedName"})
    public static @NonNull VideoFragmentArgs fromBundle(@NonNull Bundle bundle) {
        VideoFragmentArgs __result = new VideoFragmentArgs();
        // Lets a parcelled or serialized channel stored in the bundle be rebuilt with this app's
        // classes.
        bundle.setClassLoader(VideoFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("channel")) {
            VideoChannel channel;
            // The value is cast only when VideoChannel can travel in a Bundle as a Parcelable or
            // Serializable type. Any other type throws UnsupportedOperationException before the
            // bundle value is read.
            if (Parcelable.class.isAssignableFrom(VideoChannel.class) || Serializable.class.isAssignableFrom(VideoChannel.class)) {
                channel = (VideoChannel) bundle.get("channel");
            } else {
                throw new UnsupportedOperationException(VideoChannel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            // An explicit null is an error here, unlike the absent-key case, which falls back to
            // UNKNOWN.
            if (channel == null) {
                throw new IllegalArgumentException("Argument \"channel\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("channel", channel);
        } else {
            __result.arguments.put("channel", VideoChannel.UNKNOWN);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public @NonNull VideoChannel getChannel() {
        return (VideoChannel) arguments.get("channel");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        VideoFragmentArgs that = (VideoFragmentArgs) object;
        if (arguments.containsKey("channel") != that.arguments.containsKey("channel")) {
            return false;
        }
        return getChannel() != null ? getChannel().equals(that.getChannel()) : that.getChannel() == null;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With a channel always present, the hash is 31 plus the channel's own hash.
        result = 31 * result + (getChannel() != null ? getChannel().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VideoFragmentArgs{"
            + "channel=" + getChannel()
            + "}";
    }
}
