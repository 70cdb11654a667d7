// Stand-in for Baidu speech's com.baidu.speech.EventManagerFactory (creates the "asr" recognizer).
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The recognizer hears what the host runner or a test has "spoken" through {@link #speak}: the
 * next recognition started takes those words. It sends the SDK's events on the main thread:
 * asr.ready, asr.begin, asr.partial (partial, then final result), asr.end, asr.finish, asr.exit.
 * With vad "touch" the final result waits for asr.stop. Nothing spoken ends with the SDK's
 * no-speech error in asr.finish.
 */
public class EventManagerFactory {
    private static String spoken;

    /** The words the next recognition hears; null for silence. */
    public static void speak(String words) {
        spoken = words;
    }

    /**
     * Here the context and name are ignored, and every call gives a scripted recognizer that hears
     * no audio, only the words last passed to speak. Baidu's factory builds the engine the name
     * asks for and listens to the microphone.
     */
    public static EventManager create(Context context, String name) {
        return new Recognizer();
    }

    private static final class Recognizer implements EventManager {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<EventListener> listeners = new ArrayList<>();
        private String words;
        private boolean listening;

        @Override
        public void registerListener(EventListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            switch (name) {
                case "asr.start":
                    handler.removeCallbacksAndMessages(null);
                    // A start uses up the spoken words, so a later start without a new speak ends
                    // with the no-speech error.
                    words = spoken;
                    spoken = null;
                    listening = true;
                    emit("asr.ready", "{}");
                    if (words != null && !words.isEmpty()) {
                        emit("asr.begin", "{}");
                        emit("asr.partial", result(words, "partial_result"));
                    }
                    if (!"touch".equals(vad(params))) {
                        finish();
                    }
                    break;
                case "asr.stop":
                    if (listening) {
                        finish();
                    }
                    break;
                case "asr.cancel":
                    handler.removeCallbacksAndMessages(null);
                    if (listening) {
                        listening = false;
                        emit("asr.exit", "{}");
                    }
                    break;
                default:
            }
        }

        private void finish() {
            listening = false;
            if (words != null && !words.isEmpty()) {
                emit("asr.partial", result(words, "final_result"));
                emit("asr.end", "{}");
                emit("asr.finish", "{\"error\":0,\"sub_error\":0,\"desc\":\"Speech Recognize success.\"}");
            } else {
                emit("asr.finish", "{\"error\":3,\"sub_error\":3101,\"desc\":\"Speech not detected\"}");
            }
            emit("asr.exit", "{}");
        }

        private void emit(String name, String params) {
            handler.post(() -> {
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onEvent(name, params, null, 0, 0);
                }
            });
        }

        private static String vad(String params) {
            try {
                return params == null ? null : new JSONObject(params).optString("vad", null);
            } catch (JSONException e) {
                return null;
            }
        }

        private static String result(String text, String type) {
            try {
                JSONObject json = new JSONObject();
                json.put("results_recognition", new JSONArray().put(text));
                json.put("best_result", text);
                json.put("result_type", type);
                json.put("error", 0);
                return json.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
