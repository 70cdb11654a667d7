/*
 * Handles a tap on the breast-timer widget. It reads the click code and widget id from the
 * starting intent, logs them, and passes a left, right or save action to AppWidgetBreastTimer. It
 * then closes at once without showing a layout.
 */
package com.galvono.baby.activities.widget;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galvono.baby.widget.AppWidgetBreastTimer;
import com.galvono.baby.widget.BreastTimerLog;

/**
 * 按 intent 里的 click 值执行左/右/保存。
 *
 * 流程：
 *   → onCreate 里取出 click = getIntent().getIntExtra("breast_timer_click", 0)
 *   → 根据 click 执行对应逻辑（左、右、保存）
 *
 * 仅负责：取 intent 的 click 并调用 AppWidgetBreastTimer，finish。
 */
public class BreastTimerClickActivity extends AppCompatActivity {
    //定义一个常量（编译时常量）。写在 Intent 里当 key（比如 intent.putExtra(clickExtraKey, 1)）。在本类里 getIntExtra(clickExtraKey, 0) 从 Intent 里按这个 key 取值
    public static final String clickExtraKey = "breast_timer_click";
    /**
     * Codes 1 to 3 select the action; 0 is what is read when the extra is absent.
     */
    public static final int clickLeft = 1;
    public static final int clickRight = 2;
    public static final int clickSave = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values keep their defaults when the intent is null; the widget id is only logged
        // and never chooses the action.
        int click = 0;
        if (getIntent() != null) {
            click = getIntent().getIntExtra(clickExtraKey, 0);
        }
        int appWidgetId = -1;
        if (getIntent() != null) {
            appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        }

        // Example: click=2 logs as 右, while an unmapped value such as 7 is logged as the number
        // itself.
        BreastTimerLog.logInfo("ClickActivity 收到点击 click="
                + (click == clickLeft ? "左" : click == clickRight ? "右" : click == clickSave ? "保存" : String.valueOf(click))
                + " widgetId=" + appWidgetId + " " + BreastTimerLog.getLogText());

        // Any exception from the handlers is logged and shown as a toast with its message, so a
        // failure never skips finish.
        try {
            if (click == clickLeft) {
                AppWidgetBreastTimer.onSideClick(BreastTimerClickActivity.this, true);
            } else if (click == clickRight) {
                AppWidgetBreastTimer.onSideClick(BreastTimerClickActivity.this, false);
            } else if (click == clickSave) {
                AppWidgetBreastTimer.onSaveClick(this);
            } else {
                BreastTimerLog.logInfo("ClickActivity 未知 click=" + click);
            }
        } catch (Exception e) {
            BreastTimerLog.logError("ClickActivity 处理失败", e);
            AppWidgetBreastTimer.showToast(this, "计时点击异常:" + e.getMessage());
        }
        // Reached on every path, including unknown codes, so no blank activity stays on screen.
        finish();
    }
}
