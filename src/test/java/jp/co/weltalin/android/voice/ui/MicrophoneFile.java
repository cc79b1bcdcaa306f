package jp.co.weltalin.android.voice.ui;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The microphone under Robolectric: each recording of the shadow AudioRecord hears a WAV file
 * (16 kHz, 16-bit mono PCM) in real time from its start, then quiet.
 */
public final class MicrophoneFile {
    private MicrophoneFile() {
    }

    public static void use(String wavPath) throws IOException {
        byte[] wav = Files.readAllBytes(Paths.get(wavPath));
        byte[] pcm = Arrays.copyOfRange(wav, 44, wav.length);
        // the shadow asks for the record's source at each read: one source a record
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = Collections.synchronizedMap(new WeakHashMap<>());
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
            private int at;

            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                int n = Math.min(sizeInBytes, buffer.remaining());
                for (int i = 0; i < n; i++) buffer.put(at < pcm.length ? pcm[at++] : 0);
                try {
                    Thread.sleep(n * 1000L / 32000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return n;
            }
        }));
    }
}
