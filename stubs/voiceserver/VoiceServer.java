/*
 * STAND-IN SPEECH SERVER - not the real speech recognition service and not its maker's.
 * Stands in for the two APIs of the voice SDK (jp.co.weltalin.android.yjvoice2) on the host of the
 * base-URL setting (news.api.baseUrl); the news stand-in (newsserver.NewsServer) hands it the paths
 * under /SpeechService/.
 * - POST SpeechService/v3/recognize: a recognition session. A JSON body without "command" opens it
 *   (request.RecognitionParams: audio codec "pcm" and sample rate) and is answered with a request id
 *   and a terminal id (RecognitionResponse); the session is keyed by the cookie set then. Each
 *   audio chunk (application/octet-stream, 16-bit PCM) is answered with the session's responses
 *   (CommandResponse): the stand-in detects voice activity by the chunks' loudness, reports the
 *   start point at the first loud chunk and, after 300 ms of quiet following it, the end point with
 *   the final result. {"command":"terminate"} answers the final result of the audio so far;
 *   {"command":"close"} ends the session. Errors are {"statusCode":N} (Yjvoice2ApiErrorParser).
 * - POST SpeechService/v3/feedback: the voice log (app.feedback.FeedbackSessionImpl), kept in
 *   voiceLogs().
 * It cannot understand speech: the text of a final result is the one it was given, setText() or the
 * system property voiceserver.text (none gives an empty result).
 */
package voiceserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VoiceServer {
    /** Root-mean-square sample level from which a chunk counts as voice. */
    public static final double VOICE_LEVEL = 500;
    /** Quiet after speech that ends the utterance. */
    public static final int END_SILENCE_MILLIS = 300;

    /** One uploaded voice log: its query (utt_id, term_id, r, ...) and its audio. */
    public static final class VoiceLog {
        public final String query;
        public final byte[] audio;

        VoiceLog(String query, byte[] audio) {
            this.query = query;
            this.audio = audio;
        }
    }

    private static final class Session {
        final int sampleRate;
        boolean speech;
        boolean ended;
        int silenceMillis;

        Session(int sampleRate) {
            this.sampleRate = sampleRate;
        }
    }

    private static final Map<String, Session> sessions = new HashMap<>();
    private static final List<VoiceLog> voiceLogs = new ArrayList<>();
    private static String text;
    private static int failCount;
    private static int failStatus;
    private static int nextId = 1;

    private VoiceServer() {
    }

    /** The text that the stand-in "recognizes" in the speech it is sent. */
    public static synchronized void setText(String recognized) {
        text = recognized;
    }

    /** The next {@code count} recognition requests fail with {@code status}. */
    public static synchronized void failNextRequests(int count, int status) {
        failCount = count;
        failStatus = status;
    }

    public static synchronized List<VoiceLog> voiceLogs() {
        return new ArrayList<>(voiceLogs);
    }

    public static synchronized void reset() {
        sessions.clear();
        voiceLogs.clear();
        text = null;
        failCount = 0;
    }

    public static void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int status = 200;
        JsonObject answer;
        synchronized (VoiceServer.class) {
            if (!ex.getRequestMethod().equals("POST")) {
                status = 405;
                answer = error(status);
            } else if (path.equals("/SpeechService/v3/feedback")) {
                voiceLogs.add(new VoiceLog(ex.getRequestURI().getRawQuery(), body));
                answer = new JsonObject();
            } else if (!path.equals("/SpeechService/v3/recognize")) {
                status = 404;
                answer = error(status);
            } else if (failCount > 0) {
                failCount--;
                status = failStatus;
                answer = error(status);
            } else if (contentType.startsWith("application/octet-stream")) {
                Session session = sessions.get(cookie);
                if (session == null) {
                    status = 404;
                    answer = error(status);
                } else {
                    answer = responses(audio(session, body));
                }
            } else {
                JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                if (!json.has("command")) {
                    JsonObject audio = json.getAsJsonObject("audio");
                    String id = "voice_session=" + nextId++;
                    sessions.put(id, new Session(audio.get("sampleRate").getAsInt()));
                    ex.getResponseHeaders().add("Set-Cookie", id + "; Path=/");
                    answer = new JsonObject();
                    answer.addProperty("requestId", "req-" + id.substring(id.indexOf('=') + 1));
                    String term = json.getAsJsonObject("client").get("termId").getAsString();
                    answer.addProperty("term", term.equals("*") ? "term-" + id.substring(id.indexOf('=') + 1) : term);
                } else if (sessions.get(cookie) == null) {
                    status = 404;
                    answer = error(status);
                } else if (json.get("command").getAsString().equals("terminate")) {
                    Session session = sessions.get(cookie);
                    session.ended = true;
                    answer = responses(finalResult(session.speech ? null : "", false));
                } else {
                    sessions.remove(cookie);
                    answer = new JsonObject();
                }
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The response to one audio chunk: voice activity and, once the utterance ends, the result. */
    private static JsonObject audio(Session session, byte[] pcm) {
        if (session.ended) return new JsonObject();
        boolean voice = level(pcm) >= VOICE_LEVEL;
        if (voice && !session.speech) {
            session.speech = true;
            return event(new JsonObject(), "START_POINT_DETECTION");
        }
        if (!session.speech) return new JsonObject();
        session.silenceMillis = voice ? 0 : session.silenceMillis + pcm.length / 2 * 1000 / session.sampleRate;
        if (session.silenceMillis < END_SILENCE_MILLIS) return new JsonObject();
        session.ended = true;
        return finalResult(null, true);
    }

    /** A final response; {@code forced} null means the text set, {@code endPoint} adds the end event. */
    private static JsonObject finalResult(String forced, boolean endPoint) {
        String recognized = forced != null ? forced : text != null ? text : System.getProperty("voiceserver.text", "");
        JsonObject envelope = new JsonObject();
        envelope.addProperty("finished", true);
        if (!recognized.isEmpty()) {
            JsonObject alternative = new JsonObject();
            alternative.addProperty("text", recognized);
            alternative.addProperty("pron", recognized);
            alternative.addProperty("confidence", 1.0);
            JsonArray alternatives = new JsonArray();
            alternatives.add(alternative);
            JsonObject result = new JsonObject();
            result.add("alternatives", alternatives);
            envelope.add("result", result);
        }
        return endPoint ? event(envelope, "END_POINT_DETECTION") : envelope;
    }

    private static JsonObject event(JsonObject envelope, String type) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        JsonArray events = new JsonArray();
        events.add(event);
        envelope.add("voiceActivityEvents", events);
        return envelope;
    }

    private static JsonObject responses(JsonObject envelope) {
        JsonArray list = new JsonArray();
        if (envelope.size() > 0) list.add(envelope);
        JsonObject o = new JsonObject();
        o.add("responses", list);
        return o;
    }

    private static JsonObject error(int status) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", status);
        return o;
    }

    /** Root-mean-square of 16-bit little-endian samples. */
    private static double level(byte[] pcm) {
        ByteBuffer samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        double sum = 0;
        int n = pcm.length / 2;
        for (int i = 0; i < n; i++) {
            double s = samples.getShort(i * 2);
            sum += s * s;
        }
        return n == 0 ? 0 : Math.sqrt(sum / n);
    }
}
