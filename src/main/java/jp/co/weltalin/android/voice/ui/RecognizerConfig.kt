/*
 * Holds voice recognizer settings and passes them between Android components as a Parcelable.
 * writeToParcel writes each enum by ordinal and each boolean as one byte, and CREATOR rebuilds the
 * object through the private Parcel constructor, which reads the values back in the same order.
 * Most fields can be changed only inside the class, but limit and defaultOnFlag can be written
 * from outside.
 */
package jp.co.weltalin.android.voice.ui

import android.os.Parcel
import android.os.Parcelable
import jp.co.weltalin.android.voice.ui.RecognizerParams.Domain
import jp.co.weltalin.android.voice.ui.RecognizerParams.Filter
import jp.co.weltalin.android.voice.ui.RecognizerParams.Mode
import jp.co.weltalin.android.voice.ui.RecognizerParams.NgMaskedMode
import jp.co.weltalin.android.voice.ui.RecognizerParams.QuerySegmentationMode

class RecognizerConfig : Parcelable {

    var enabledFlag: Boolean = false
        private set

    var limit: Int = 0

    var extras: List<Pair<String, String>>? = null
        private set
    var filter = Filter.SENTENCE
        private set
    var mode = Mode.PHRASE
        private set
    var domain = Domain.SEARCH
        private set
    var ngMaskedMode = NgMaskedMode.NONE
        private set

    var defaultOnFlag = true

    var querySegmentationMode = QuerySegmentationMode.DEFAULT
        private set

    constructor()

    private constructor(source: Parcel) {
        readFromParcel(source)
    }

    /**
     * The reads must follow writeToParcel's order exactly, or one field's ordinal lands in another
     * enum. An ordinal past an enum's size, such as 3 for Mode, throws
     * ArrayIndexOutOfBoundsException.
     */
    private fun readFromParcel(source: Parcel) {
        filter = Filter.values()[source.readInt()]
        mode = Mode.values()[source.readInt()]
        domain = Domain.values()[source.readInt()]
        ngMaskedMode = NgMaskedMode.values()[source.readInt()]
        // Any nonzero byte reads as true, while writeToParcel writes only 1 or 0.
        enabledFlag = source.readByte() != 0.toByte()
        defaultOnFlag = source.readByte() != 0.toByte()
        limit = source.readInt()
        querySegmentationMode =
            RecognizerParams.QuerySegmentationMode.values()[source.readInt()]
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Ordinals tie a parcel to the order in which each enum declares its constants, so reordering
     * constants changes what a parcel already written decodes to.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(filter.ordinal)
        dest.writeInt(mode.ordinal)
        dest.writeInt(domain.ordinal)
        dest.writeInt(ngMaskedMode.ordinal)
        dest.writeByte(if (enabledFlag) 1 else 0)
        dest.writeByte(if (defaultOnFlag) 1 else 0)
        dest.writeInt(limit)
        dest.writeInt(querySegmentationMode.ordinal)
    }

    companion object {

        @JvmField
        val CREATOR =object : Parcelable.Creator<RecognizerConfig> {
            override fun createFromParcel(source: Parcel): RecognizerConfig {
                return RecognizerConfig(source)
            }

            override fun newArray(size: Int): Array<RecognizerConfig?> {
                return arrayOfNulls(size)
            }
        }

    }

}
