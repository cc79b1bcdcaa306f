/*
 * Manages transient audio focus for media use on behalf of a recorder. One focus request is built
 * at construction and reused by requestFocus and abandonFocus, which share the focusHeld flag
 * under the instance lock. requestFocus asks for focus only when music is already playing, so that
 * other players are asked to yield; otherwise it reports success without asking.
 */
package audio.recording

import android.content.Context
import android.media.AudioManager
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat

class AudioFocusController(private val audioManager: AudioManager) {
  constructor(context: Context) : this(
    context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
  )

  private var focusHeld = false
  private val focusRequest: AudioFocusRequestCompat = buildFocusRequest()

  private fun buildFocusRequest(): AudioFocusRequestCompat {
    val attributes = AudioAttributesCompat.Builder()
      .setUsage(AudioAttributesCompat.USAGE_MEDIA)
      .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
      .build()
    val request = AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN_TRANSIENT)
      .setAudioAttributes(attributes)
      .setOnAudioFocusChangeListener(::onFocusChange)
      .build()
    return request
  }

  private fun onFocusChange(focusChange: Int) {
    // フォーカス変更時は何もしない
  }

  @Synchronized
  fun abandonFocus(): Boolean {
    if (focusHeld) {
      // If the release is not granted, focusHeld stays true, so this returns false and a later
      // call tries to release again.
      focusHeld = AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest) !=
        AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }
    return !focusHeld
  }

  @Synchronized
  fun requestFocus(): Boolean {
    // Drops any focus still held before asking again, so each request starts from a released
    // state.
    if (focusHeld) {
      abandonFocus()
    }
    // With no music playing, nothing needs to yield, so this returns true and leaves focusHeld
    // false.
    return if (audioManager.isMusicActive) {
      // フォーカスリソースをリクエストして一時停止を知らせる
      AudioManagerCompat.requestAudioFocus(audioManager, focusRequest)
        .also {
          focusHeld = it == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        } == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    } else {
      true
    }
  }
}
