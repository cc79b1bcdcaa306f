/*
 * Holds the alert settings for the area check as a title, a message, a keep-dialog flag and a URL.
 * A Context-based default reads the texts from resources. AlertConfig compares by value and can be
 * written to and read from a Parcel, with the same field order in both directions.
 */
package jp.co.weltalin.android.yrequiredcondition.config

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import jp.co.weltalin.android.yrequiredcondition.R

class AvailableAreaCheckConfiguration(val alertConfig: AlertConfig) {

    /**
     * The default takes its texts from string resources, sets keepDialog to false and uses a fixed
     * error page URL.
     */
    constructor(context: Context) : this(
        AlertConfig(
            context.getString(R.string.c),
            context.getString(R.string.b),
            false,
            "https://privacy.example/areacheck/error.html"
        )
    )

    class AlertConfig(
        val title: String?,
        val message: String?,
        val keepDialog: Boolean,
        val url: String?
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is AlertConfig) return false

            // Each nullable field matches when both sides are null or both are equal.
            if (if (title != null) title != o.title else o.title != null) return false
            if (if (message != null) message != o.message else o.message != null) return false
            if (keepDialog != o.keepDialog) return false
            return if (if (url != null) url != o.url else o.url != null) false else true

        }

        // Combines the same four fields as equals, using the usual factor 31, so configs that are
        // equal share a hash.
        override fun hashCode(): Int {
            var result = if (title != null) title.hashCode() else 0
            result = 31 * result + if (message != null) message.hashCode() else 0
            result = 31 * result + (if (keepDialog) 1 else 0)
            result = 31 * result + if (url != null) url.hashCode() else 0
            return result
        }

        override fun toString(): String {
            return "AlertConfig(title=$title, message=$message, keepDialog=$keepDialog, url=$url)"
        }

        // The field order here must match createFromParcel. keepDialog is written as 1 or 0.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(message)
            parcel.writeInt(if (keepDialog) 1 else 0)
            parcel.writeString(url)
        }

        class AlertConfigCreator : Parcelable.Creator<AlertConfig> {
            override fun createFromParcel(parcel: Parcel): AlertConfig {
                return AlertConfig(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<AlertConfig?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AlertConfig> = AlertConfigCreator()
        }
    }

    companion object
}
