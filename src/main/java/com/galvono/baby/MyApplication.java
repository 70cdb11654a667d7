/*
 * Holds the app-wide session in one Application object: the signed-in user, the server token and
 * the current baby. onCreate reads each of them back from the database, and setUser,
 * setVerifyToken and setCurrentBaby write them back. The steps in onCreate run in a fixed order:
 * the user, token and baby are loaded only after setupDatabase and ensureDefaultSettings have run.
 * The app also subscribes to EventBus, so a RecordChangedEvent posted after a record is saved (for
 * example by SpeechRecordActivity.addRecord) schedules a widget refresh.
 */
package com.galvono.baby;

import android.content.res.Configuration;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.Utils;
import com.galvono.baby.database.DatabaseInitializer;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.action.UserAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.event.RecordChangedEvent;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.manager.ThemeManager;
import com.galvono.baby.widget.WidgetUpdateUtils;
import com.galvono.share.ShareApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

/**
 * 应用入口：初始化数据库、会话与主题，保存当前用户、令牌和宝宝。
 */
public class MyApplication extends ShareApplication {

    /**
     * Set at the start of onCreate; getInstance returns null before that, a case that
     * Vaccines.currentBirthTime allows for.
     */
    private static MyApplication instance;

    /**
     * 启动时的系统字体缩放，BaseActivity 在其上按设置放大或缩小。
     */
    public static float fontScale = 1f;

    private User user;
    private Baby currentBaby;
    private String token;

    public interface ResultCallback {
        void onSuccess();

        void onFailure();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // AppConstants builds its paths from getInstance() when it loads, so the instance comes first.
        instance = this;
        super.onCreate();
        Utils.init(this);
        // Read once at startup; later configuration changes do not update it.
        fontScale = getResources().getConfiguration().fontScale;

        DatabaseInitializer.setupDatabase(this);
        DatabaseInitializer.ensureDefaultSettings();
        user = UserAction.findUser();
        token = ConfigSettingAction.getLastToken();
        DatabaseInitializer.restoreLastBaby();
        DatabaseInitializer.loadMeasureOptionsAsync();

        ThemeManager themeManager = new ThemeManager();
        themeManager.installSkinInflaters(this);
        themeManager.applyCurrentTheme(this);
        // Registered after the session and theme are set up, and paired with the unregister in
        // onTerminate.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    /**
     * 记录增删改后（RecordChangedEvent）刷新桌面小部件。
     */
    @Subscribe
    public void onMessageEvent(RecordChangedEvent event) {
        WidgetUpdateUtils.scheduleUpdate(this);
    }

    public User getUser() {
        return user;
    }

    /**
     * 保存当前用户；null 表示退出登录，同时清除令牌和当前宝宝；登录时恢复该用户本地的宝宝（同启动时）。
     */
    public void setUser(User user, boolean isLogin) {
        this.user = user;
        UserAction.saveUser(user);
        // Logging out goes through the two setters, so the stored token and the "lastBaby"
        // preference are cleared as well as the fields.
        if (user == null) {
            setVerifyToken(null);
            setCurrentBaby(null);
        } else if (isLogin && currentBaby == null) {
            setCurrentBaby(BabyDao.findLastBaby());
        }
    }

    public Baby getCurrentBaby() {
        return currentBaby;
    }

    /**
     * 切换当前宝宝；换成另一个宝宝时为它准备记录菜单和疫苗（DatabaseInitializer.restoreSession）。
     */
    public void setCurrentBaby(Baby baby) {
        // Computed before currentBaby is overwritten. Current id 5 and new id 5 give false, so
        // restoreSession does not run. Current null and new id 7 give true. A null baby always
        // gives false, so clearing the baby never restores a session.
        boolean changed = baby != null && (currentBaby == null || currentBaby.getBabyId() != baby.getBabyId());
        currentBaby = baby;
        if (baby == null) {
            // The "lastBaby" preference carries the choice across restarts.
            SPStaticUtils.remove("lastBaby");
        } else {
            SPStaticUtils.put("lastBaby", baby.getBabyId());
        }
        if (changed) {
            DatabaseInitializer.restoreSession();
        }
    }

    /**
     * 当前宝宝的权限（Baby 按成员身份回答 canEditAll 等）。
     */
    public Baby getPermission() {
        return getCurrentBaby();
    }

    public String getToken() {
        return token;
    }

    public void setVerifyToken(String token) {
        this.token = token;
        ConfigSettingAction.setLastToken(token);
    }

    /**
     * 系统处于夜间模式且已登录。
     */
    public boolean isNightMode() {
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // A signed-out user always gets false, even when the system is in dark mode.
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES && getUser() != null;
    }

    /**
     * 上传用户信息，成功后保存服务器返回的用户。
     */
    public void updateUserInfo(User user, ResultCallback callback) {
        HttpManager.getInstance().updateUserInfo(user, new MyCallback<CommonBaseJson<User>>() {
            @Override
            public void onFailure(Throwable t) {
                // The callback must be non-null; both paths call it without a check.
                callback.onFailure();
            }

            @Override
            public void onResponse(Response<CommonBaseJson<User>> response) {
                // Success needs a body, code 0 and a non-null user. Anything else, including an
                // HTTP error with no body, is reported as a failure.
                if (response.body() != null && response.body().getCode() == 0 && response.body().getResult() != null) {
                    setUser(response.body().getResult(), false);
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }
}
