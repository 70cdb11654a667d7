package com.galvono.baby.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvono.baby.MyApplication;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.entity.ThirdParty;
import com.galvono.baby.http.entity.InviteInfo;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;

import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import retrofit2.Response;

/** For tests against the backend replacement: waiting for its answers, a signed-in user, and clicks as a finger makes them. */
public final class BackendTestSupport {

    private BackendTestSupport() {
    }

    /** Runs the main looper (and its clock) until the condition holds; the server's answers come through it. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        do {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + latestToast());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!done.getAsBoolean());
    }

    /** Clicks the view as a finger would: only a view shown on the screen, then the main thread runs as between two taps. */
    public static void click(View view) {
        if (!view.isShown()) {
            throw new AssertionError("not on the screen: " + view.getResources().getResourceEntryName(view.getId()));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last toast; ToastUtils shows it in a view of its own. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = toast.getView() instanceof TextView ? (TextView) toast.getView()
                : toast.getView().findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    /** A local user (id 42, without a server account) whose baby 小宝 (id 100, born at birthTime) is current. */
    public static Baby localBaby(long birthTime) {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setUserId(42);
        MyApplication.getInstance().setUser(user, true);
        Baby baby = new Baby();
        baby.setBabyId(100L);
        baby.setCreatorUser(42);
        baby.setName("小宝");
        baby.setBirthTime(birthTime);
        baby.save();
        MyApplication.getInstance().setCurrentBaby(baby);
        return baby;
    }

    /** A baby of the signed-in user with cloud backup on: saved, made current and uploaded as the app does. */
    public static Baby uploadedBaby(String name) {
        User owner = MyApplication.getInstance().getUser();
        ConfigSettingBackupAction.setRemote(true);
        Baby baby = new Baby();
        baby.setBabyId(Long.parseLong(System.currentTimeMillis() + "" + owner.getUserId()));
        baby.setName(name);
        baby.setUserId(owner.getUserId());
        baby.setCreatorUser(owner.getUserId());
        baby.save();
        MyApplication.getInstance().setCurrentBaby(baby);
        boolean[] uploaded = new boolean[1];
        HttpManager.getInstance().addOrUpdateBaby(baby, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                uploaded[0] = response.body().getCode() == 0;
            }

            @Override
            public void onFailure(Throwable t) {
                throw new AssertionError(t);
            }
        });
        await(() -> uploaded[0]);
        return baby;
    }

    /** A feed of 120 ml a minute ago, saved and uploaded as the record sheet saves it. */
    public static FeedRecord uploadedFeed(Baby baby, User user) {
        FeedRecord record = new FeedRecord();
        record.setFeedRecordId(FeedRecordAction.generateFeedRecordId());
        record.setBabyId(baby.getBabyId());
        record.setUserId(user.getUserId());
        record.setMenuType(1);
        record.setStartTime(System.currentTimeMillis() - 60000);
        record.setNumber(120);
        FeedRecordAction.saveLocalAndUpload(record);
        return record;
    }

    /** The signed-in user redeems a month code made by the backend replacement, as OpenVipActivity does. */
    public static void redeemVip() {
        String code = backend.BackendServer.shared().createCdk("MONTH");
        boolean[] done = new boolean[1];
        HttpManager.getInstance().useCdk(MyApplication.getInstance().getUser().getUserId(), code,
                new MyCallback<CommonBaseJson<User>>() {
                    @Override
                    public void onResponse(Response<CommonBaseJson<User>> response) {
                        MyApplication.getInstance().setUser(response.body().getResult(), false);
                        done[0] = true;
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        throw new AssertionError(t);
                    }
                });
        await(() -> done[0]);
    }

    /** An invitation code for the current baby, as the invitation screen asks the server for one. */
    public static String inviteCode(String permission) {
        String[] code = new String[1];
        HttpManager.getInstance().generateInvitationCode(permission, new MyCallback<CommonBaseJson<InviteInfo>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<InviteInfo>> response) {
                code[0] = response.body().getResult().getInviteCode();
            }

            @Override
            public void onFailure(Throwable t) {
                throw new AssertionError(t);
            }
        });
        await(() -> code[0] != null);
        return code[0];
    }

    /** A new WeChat user, signed in through HttpManager and stored as the login screen stores it. */
    public static User signIn() {
        User[] user = new User[1];
        ThirdParty party = new ThirdParty(UUID.randomUUID().toString(), "access", ThirdParty.TYPE_WECHAT);
        HttpManager.getInstance().addUserInfo(party, new MyCallback<CommonBaseJson<User>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<User>> response) {
                MyApplication.getInstance().setVerifyToken(response.body().getToken());
                MyApplication.getInstance().setUser(response.body().getResult(), true);
                user[0] = response.body().getResult();
            }

            @Override
            public void onFailure(Throwable t) {
                throw new AssertionError(t);
            }
        });
        await(() -> user[0] != null);
        return user[0];
    }
}
