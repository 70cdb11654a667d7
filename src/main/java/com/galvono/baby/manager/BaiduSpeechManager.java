/*
 * Wraps the Baidu speech SDK's "asr" event manager behind one shared instance and turns its events
 * into SpeechCallback calls. start builds a parameter map, serialises it to JSON, registers the
 * single eventListener and sends asr.start. startTouchMode and startWithSilenceTimeout either call
 * start or edit the kept map and resend asr.start on the existing manager. onEvent reads
 * touchMode, stopRequested and lastBestResult to decide when a result is final. In touch mode the
 * caller must call stop() to get a final result, while in dnn mode the SDK's result_type and
 * finish error decide.
 */
package com.galvono.baby.manager;

import android.text.TextUtils;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.blankj.utilcode.util.LogUtils;
import com.galvono.baby.MyApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduSpeechManager {
   private static final String TAG = "BaiduSpeechManager";
   /**
    * Set by start and cleared only by release; the two start-mode methods use it to choose between
    * creating an event manager and reusing the current one.
    */
   private boolean started = false;
   private EventManager eventManager;
   /**
    * Kept after start so a mode switch can edit it and resend; LinkedHashMap keeps the JSON keys
    * in insertion order.
    */
   private Map<String, Object> params;
   private SpeechCallback listener;
   /**
    * Written only by startTouchMode and startWithSilenceTimeout; decides how onEvent treats
    * asr.partial and asr.finish.
    */
   private boolean touchMode = false;

   public interface SpeechCallback {
      void onSpeechStart();
      void onResult(String text, boolean isFinal);
      void onSpeechStop();
      void onError(String errMsg);
   }

   private static BaiduSpeechManager instance;

   /**
    * After release sets instance to null, the next call builds a fresh object with all flags and
    * caches reset.
    */
   public static BaiduSpeechManager getInstance() {
      if (instance == null) {
         instance = new BaiduSpeechManager();
      }
      return instance;
   }

   public BaiduSpeechManager() {

   }

   /**
    * One listener object held in a field, so the same instance is registered on every event
    * manager that start creates.
    */
   private final EventListener eventListener = (name, body, data, offset, length) -> {
      onEvent(name, body, data, offset, length);
   };

   private boolean stopRequested = false;    // 标：用户手动 stop，等 final
   private String lastBestResult = "";        // 缓存最近一次识别结果

   private void onEvent(String name, String body, byte[] data, int offset, int length) {
      try {
         LogUtils.d(TAG, name + ":" + body);
         // Event names other than the four mapped here leave event at -1, fall through to default,
         // and are only logged.
         int event = -1;
         switch (name) {
            case "asr.begin":
               event = 0;
               break;
            case "asr.exit":
               event = 1;
               break;
            case "asr.partial":
               event = 2;
               break;
            case "asr.finish":
               event = 3;
               break;
         }
         switch (event) {
            case 0: // 开始说话
               if (listener != null) listener.onSpeechStart();
               break;
            case 1: // 停止说话
               if (listener != null) listener.onSpeechStop();
               break;
            case 2: // 临时结果 / 最终结果
               // A body that is not valid JSON throws JSONException, which is caught at the end,
               // so no callback fires for that event.
               JSONObject obj = new JSONObject(body);
               if (obj.has("best_result") && obj.has("result_type")) {
                  String result = obj.getString("best_result");
                  String synthesisResult = obj.getString("result_type");
                  // An empty best_result is skipped, so lastBestResult keeps the last non-empty
                  // text: partials "ab", "abc", "" leave "abc" cached.
                  if (!TextUtils.isEmpty(result)) {
                     lastBestResult = result;
                     if (listener != null) {
                        if (touchMode) {
                           // TOUCH 模式：所有 partial 当 non-final
                           listener.onResult(result, false);
                        } else {
                           // DNN 模式：优先用 result_type 颗粒度
                           listener.onResult(result, synthesisResult.equals("final_result"));
                        }
                     }
                  }
               }
               break;
            case 3: // 百度服务端结束事件
               JSONObject obj2 = new JSONObject(body);
               // In touch mode an asr.finish that arrives without a prior stop() is ignored. After
               // stop(), the cached text becomes the final result, and the flag and cache are
               // cleared so the next session starts clean.
               if (touchMode && stopRequested) {
                  // 手动 stop 后收到的 finish，转成最终结果
                  if (listener != null) {
                     if (!TextUtils.isEmpty(lastBestResult)) {
                        listener.onResult(lastBestResult, true);
                     } else {
                        listener.onResult("", true);
                     }
                  }
                  stopRequested = false;
                  lastBestResult = "";
               } else if (!touchMode) {
                  // DNN 模式：识别结束（可能是有识别结果也可能是无语音）
                  if (obj2.has("error") && obj2.getInt("error") != 0) {
                     // 无语音或识别失败，告诉上层
                     if (listener != null) {
                        listener.onResult("", true);
                     }
                  }
               }
               break;
            default:
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   public void cancel() {
      if (eventManager != null) {
         eventManager.send("asr.cancel", "{}", null, 0, 0);
      }
   }

   /**
    * Creates a new event manager on every call. The endpoint timeout is put only for vad "dnn", so
    * touch mode sends no timeout.
    */
   public void start(int pauseEndTime, String vad) {
      // 初始化语音识别
      eventManager = EventManagerFactory.create(MyApplication.getInstance(), "asr");

      // 识别参数
      params = new LinkedHashMap<>();
      params.put("appid", "YOUR_APP_ID");
      params.put("key", "YOUR_API_KEY");
      params.put("secret", "YOUR_SECRET_KEY");
      params.put("disable-punctuation", true); // 禁止标点
      params.put("accept-audio-volume", false); // 禁止音量大小返回
      params.put("vad", vad);
      if (vad.equals("dnn")) {// dnn 模式设置静音超时
         params.put("vad.endpoint-timeout", pauseEndTime);
      } else {
         params.remove("vad.endpoint-timeout");
      }

      String jsonParams  = new JSONObject(params).toString();

      // 注册监听事件
      eventManager.registerListener(eventListener);
      started = true;
      eventManager.send("asr.start", jsonParams, null, 0, 0);
   }

   public boolean isStarted() {
      return started;
   }

   public void release() {
      if (eventManager != null) {
         eventManager.send("asr.cancel", "{}", null, 0, 0); // 释放资源
         eventManager = null;
      }
      started = false;
      instance = null;
   }

   public void setListener(SpeechCallback l) {
      listener = l;
   }

   /** DNN 模式启动识别，静音超时后自动结束 */
   public void startWithSilenceTimeout(int silenceTimeoutMs, SpeechCallback l) {
      // Per-session state is reset before starting so a stop flag or cached text from an earlier
      // session cannot produce a stale final result.
      listener = l;
      touchMode = false;
      stopRequested = false;
      lastBestResult = "";
      if (!started) {
         start(silenceTimeoutMs, "dnn");
      } else {
         // 切换到 DNN 模式并设置静音超时
         params.put("vad.endpoint-timeout", silenceTimeoutMs);
         // When already started, only the map changes and asr.start is resent to the same manager,
         // whose listener is already registered.
         params.put("vad", "dnn");
         String jsonParams = new JSONObject(params).toString();
         eventManager.send("asr.start", jsonParams, null, 0, 0);
      }
   }

   /** TOUCH 模式启动识别，由调用方通过 stop() 结束 */
   public void startTouchMode(SpeechCallback l) {
      listener = l;
      touchMode = true;
      stopRequested = false;
      lastBestResult = "";
      if (!started) {
         start(0, "touch");
      } else {
         // Removed so a silence timeout left from an earlier dnn session is not sent along with
         // touch vad.
         params.remove("vad.endpoint-timeout");
         params.put("vad", "touch");
         String jsonParams = new JSONObject(params).toString();
         eventManager.send("asr.start", jsonParams, null, 0, 0);
      }
   }

   /** 手动停止：发送 asr.stop，等待最终识别结果 */
   public void stop() {
      // With an event manager, the flag makes the coming asr.finish deliver the final result.
      // Without one, an empty final is reported at once so the caller's wait still ends.
      if (eventManager != null) {
         stopRequested = true;
         eventManager.send("asr.stop", null, null, 0, 0);
      } else if (listener != null) {
         listener.onResult("", true);
      }
   }

}
