/*
 * Holds parsed video metadata and derives what playback needs from it. Validity comes from the
 * invalid-reason codes, and the raw ratio string becomes a checked aspect ratio. It also picks the
 * file to play under a bitrate cap and maps reason codes to YvpError values. The nested file, ad
 * and stlog types compare by all their fields, while AspectRatio compares only by its original
 * string. VideoInfoLoader checks aspectRatio.isValid after building an instance.
 */
package jp.co.weltalin.android.yvp.videoinfo

import androidx.annotation.VisibleForTesting
import jp.co.weltalin.android.yvp.error.YvpError
import jp.co.weltalin.android.yvp.videoinfo.params.YvpRequestParams
import app.util.ComparisonUtils

open class YvpVideoInfo(
    val contentId: String?,
    private val title: String?,
    val duration: Long,
    private val thumbnailUrl: String?,
    private val thumbnailWidth: Int,
    private val thumbnailHeight: Int,
    val stlogData: StlogData?,
    val videoFiles: List<VideoFile>,
    val ads: List<AdInfo>,
    private val invalidReasons: List<Int>,
    private val targetAspectRatio: String,
    val requestParams: YvpRequestParams
) {
  /**
   * Any reason code makes the video invalid, even one that errors does not recognise.
   */
  val isValid: Boolean = invalidReasons.isEmpty()
  /**
   * Parsed once at construction; an unparseable string still yields an object, with isValid false.
   */
  val aspectRatio: AspectRatio = AspectRatio(targetAspectRatio)

  fun getVideoFileOrNull(
      maxBitrate: Int
  ): VideoFile? {
    // Keyed by bitrate, so when two progressive files share a bitrate, the later one in videoFiles
    // replaces the earlier.
    val progressiveVideoFiles: MutableMap<Int, VideoFile> = LinkedHashMap()
    // HLS entries with a non-zero bitrate, entries with other delivery types and entries with an
    // empty URL are all skipped.
    for (file in videoFiles) {
      // An HLS file with bitrate 0 is returned right away
      if (!file.url.isNullOrEmpty() && "hls" == file.delivery && file.bitrate == 0) {
        return file
      } else if (!file.url.isNullOrEmpty() && "progressive" == file.delivery
      ) {
        progressiveVideoFiles[file.bitrate] = file
      }
    }
    if (progressiveVideoFiles.isNotEmpty()) {
      // The order comes from ComparisonUtils.bitrateOrder(), and the loop below takes the first
      // fitting entry in that order.
      val sortedVideoFiles = progressiveVideoFiles.toSortedMap(ComparisonUtils.bitrateOrder())
      // The first file whose bitrate (times 1000) fits maxBitrate, else the last one
      for ((key, value) in sortedVideoFiles) {
        // With maxBitrate 2000000, a file of bitrate 1500 fits (1500000) but 2500 does not
        // (2500000); with the Int.MAX_VALUE fallback from YvpPlayerParams, the first entry always
        // fits.
        if (maxBitrate >= key * 1000) {
          return value
        }
      }
      // When no file fits the cap, the last one in sort order is returned rather than null.
      return sortedVideoFiles.values.last()
    }
    // Null only when there is neither an HLS file with bitrate 0 nor a progressive file with a
    // URL.
    return null
  }

  val errors: List<YvpError>
    get() {
      // Rebuilt on every read; codes outside 1 to 5 are dropped, so the list can be empty while
      // isValid is false.
      val errorList: MutableList<YvpError> = arrayListOf()
      for (invalidReason: Int in invalidReasons) {
        if (invalidReason == InvalidReason.REGION_RESTRICTION_DENIED.value) {
          errorList.add(YvpError.INVALID_VIDEO_REGION_RESTRICTION_DENIED)
        } else if (invalidReason == InvalidReason.DEVICE_DENIED.value) {
          errorList.add(YvpError.INVALID_VIDEO_DEVICE_DENIED)
        } else if (invalidReason == InvalidReason.ACCESS_FORBIDDEN.value) {
          errorList.add(YvpError.INVALID_VIDEO_ACCESS_FORBIDDEN)
        } else if (invalidReason == InvalidReason.OUT_OF_TERM.value) {
          errorList.add(YvpError.INVALID_VIDEO_OUT_OF_TERM)
        } else if (invalidReason == InvalidReason.DOMAIN_DENIED.value) {
          errorList.add(YvpError.INVALID_VIDEO_DOMAIN_DENIED)
        }
      }
      return errorList
    }

  /**
   * A value type compared field by field, and hashCode combines the same three fields so it agrees
   * with equals.
   */
  class VideoFile(
      val url: String,
      val bitrate: Int,
      val delivery: String
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is VideoFile) {
        return false
      }
      if (url != other.url) {
        return false
      }
      if (bitrate != other.bitrate) {
        return false
      }
      return if (delivery != other.delivery) {
        false
      } else true

    }

    override fun hashCode(): Int {
      var result: Int = url.hashCode()
      result = 31 * result + bitrate.hashCode()
      result = 31 * result + delivery.hashCode()
      return result
    }

    override fun toString(): String {
      return "YvpVideoFile(url=$url, bitrate=$bitrate, delivery=$delivery)"
    }
  }

  /**
   * value holds the one-letter code for each ad slot position.
   */
  enum class InsertPosition(val value: String) {
    PRE_ROLL("F"),
    MID_ROLL("M"),
    POST_ROLL("B");
  }

  /**
   * value is the integer code looked for in invalidReasons, and errors matches on it.
   */
  enum class InvalidReason(val value: Int) {
    REGION_RESTRICTION_DENIED(1),
    DEVICE_DENIED(2),
    ACCESS_FORBIDDEN(3),
    OUT_OF_TERM(4),
    DOMAIN_DENIED(5);
  }

  /**
   * Parses a "w:h" string into width and height, keeping 16:9 when parsing fails.
   */
  class AspectRatio(private val originalStringValue: String) {
      var width: Int = 16
          private set
      var height: Int = 9
          private set
      private val valid: Boolean
    val isValid: Boolean
      get() = valid

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun parseRatio(xy: String): Boolean {
      // Exactly one colon is required, so "16:9:1" (three parts) and "169" (one part) both return
      // false.
      val components: List<String> = xy.split(":")
      if (components.size != 2) {
        return false
      }
      return try {
          // Zero and negative numbers are accepted. If either part fails, both keep their
          // defaults: "4:x" leaves 16:9 with isValid false.
          val parsedWidth = components[0].toInt()
          height = components[1].toInt()
          width = parsedWidth
        true
      } catch (e: Exception) {
        false
      }
    }
    /**
     * Equality uses only the original string, so "16:9" and "16:09" are unequal even though they
     * parse to the same numbers.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is AspectRatio) {
        return false
      }
      return if (originalStringValue != other.originalStringValue) {
        false
      } else true
    }
    override fun hashCode(): Int {
      return originalStringValue.hashCode()
    }
    override fun toString(): String {
      return "YvpAspectRatio(originalStringValue=$originalStringValue)"
    }
    init {
      // Runs after the width and height initializers above, so a failed parse leaves 16 and 9 in
      // place.
      valid = parseRatio(originalStringValue)
    }

  }

  /**
   * A value type compared by all three fields, with hashCode built from the same fields.
   */
  class AdInfo(
      private val insertPos: String,
      private val insertTime: Int,
      private val position: String
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is AdInfo) {
        return false
      }
      if (insertPos != other.insertPos) {
        return false
      }
      if (insertTime != other.insertTime) {
        return false
      }
      return if (position != other.position) {
        false
      } else true

    }

    override fun hashCode(): Int {
      var result: Int = insertPos.hashCode()
      result = 31 * result + insertTime.hashCode()
      result = 31 * result + position.hashCode()
      return result
    }

    override fun toString(): String {
      return "YvpAdInfo(insertPos=$insertPos, insertTime=$insertTime, position=$position)"
    }
  }
  /**
   * The constructor is internal, so only this module creates instances, and dataList takes part in
   * equality as a whole map.
   */
  class StlogData internal constructor(
      val token: String,
      val project: String,
      val dataSet: String,
      val dataList: Map<String, String>
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is StlogData) {
        return false
      }
      if (token != other.token) {
        return false
      }
      if (project != other.project) {
        return false
      }
      if (dataSet != other.dataSet) {
        return false
      }
      return if (dataList != other.dataList) {
        false
      } else true

    }

    override fun hashCode(): Int {
      var result: Int = token.hashCode()
      result = 31 * result + project.hashCode()
      result = 31 * result + dataSet.hashCode()
      result = 31 * result + dataList.hashCode()
      return result
    }

    override fun toString(): String {
      return "YvpStlogData(token=$token, project=$project, dataSet=$dataSet, dataList=$dataList)"
    }
  }
  companion object

}
