/*
 * Fetches the signed-in user's babies from the server through HttpManager and reconciles them into
 * local storage with BabyDao. It then re-reads the current baby from the stored rows and reports
 * to a SyncCallback whether a current baby exists afterwards. One shared instance is created
 * lazily and reused.
 */
package com.galvono.baby.manager;

import com.galvono.baby.MyApplication;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;

import java.util.List;

import retrofit2.Response;

/**
 * 宝宝数据同步管理
 */
public class BabySyncManager {
    private static BabySyncManager instance;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static BabySyncManager getInstance() {
        if (instance == null) {
            instance = new BabySyncManager();
        }
        return instance;
    }

    /**
     * 从服务端加载宝宝列表，保存到本地并更新当前宝宝。
     */
    public void loadBabiesFromServer(SyncCallback callback) {
        // getUser() is dereferenced directly, so MyApplication must already hold a user before
        // this is called.
        HttpManager.getInstance().getAllBabies(MyApplication.getInstance().getUser().getUserId(),
                new MyCallback<CommonBaseJson<List<Baby>>>() {
                    @Override
                    public void onFailure(Throwable t) {
                        // Network or conversion errors go straight to onFailure without touching
                        // local data.
                        callback.onFailure();
                    }

                    @Override
                    public void onResponse(Response<CommonBaseJson<List<Baby>>> response) {
                        // Only a non-null body with code 0 counts as a valid answer; any other
                        // code leaves the local babies untouched.
                        if (response.body() != null && response.body().getCode() == 0) {
                            List<Baby> babies = response.body().getResult();
                            // A null or empty list is not reconciled, so an empty server answer
                            // never clears the local babies.
                            if (babies != null && !babies.isEmpty()) {
                                BabyDao.reconcileBabies(babies);
                                // The current baby is re-read from local storage after
                                // reconciling, not taken from the response list.
                                MyApplication.getInstance().setCurrentBaby(BabyDao.findLastBaby());
                            }
                        }
                        // Success depends on whether a current baby exists, not on the server
                        // answer. A rejected response still reports success if a current baby was
                        // already set before.
                        if (MyApplication.getInstance().getCurrentBaby() == null) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess();
                        }
                    }
                });
    }

    public interface SyncCallback {
        void onSuccess();

        void onFailure();
    }
}
