/*
 * Opens the LitePal database at startup and seeds default data around it. setupDatabase registers
 * an open listener before initializing, so that on a version upgrade it can repair old feed
 * records, unhide menus and set migration flags, and then run the vaccine schedule migration once
 * the database is open. The other methods fill default settings rows, the record menu cache, the
 * current baby's vaccines and the height and weight option lists in AppConstants. restoreSession
 * does nothing until a current baby is set, which restoreLastBaby can provide.
 */
package com.galvono.baby.database;

import android.app.Application;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.ConfigSetting;
import com.galvono.baby.database.entity.ConfigSettingBackup;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.manager.VaccinesManager;
import com.galvono.baby.manager.VaccinesScheduleMigration;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.NumberUtils;

import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.tablemanager.callback.DatabaseListener;

import app.config.AppConstants;

/**
 * 数据库初始化与默认数据。
 */
public class DatabaseInitializer {

    /**
     * 注册数据库监听器后初始化 LitePal，必要时执行迁移。
     */
    public static void setupDatabase(Application application) {
        // The listener has to be registered before initialize and getDatabase below, because
        // opening the database is what fires onCreate or onUpgrade.
        LitePal.registerDatabaseListener(new DatabaseListener() {
            @Override
            public void onCreate() {
                // 新建数据库：直接标记迁移完成
                VaccinesScheduleMigration.markMigrationsDone();
            }

            // The version checks are separate and build on each other. For example, upgrading from
            // 50 runs all four blocks, while upgrading from 56 runs only the below-59 and below-58
            // blocks.
            @Override
            public void onUpgrade(int oldVersion, int newVersion) {
                if (oldVersion < 51) {
                    // Only rows with endTime above 0 are checked, so records that never got an end
                    // time are skipped.
                    List<FeedRecord> list = LitePal.where("endTime > 0").find(FeedRecord.class);
                    for (FeedRecord r : list) {
                        // 1000*60*60*24 is 86,400,000 ms, one day, and still fits in an int. A
                        // record running from 0 to 90,000,000 is longer than a day, so its end
                        // moves back to 3,600,000, leaving one hour.
                        if (r.getEndTime() - r.getStartTime() > 1000 * 60 * 60 * 24) {
                            r.setEndTime(r.getEndTime() - 1000 * 60 * 60 * 24);
                            FeedRecordAction.saveLocalAndUpload(r);
                        }
                    }
                }
                if (oldVersion < 53) {
                    // Rows that match both menuType 24 and hide 1 are made visible again and
                    // written back one at a time.
                    List<RecordMenu> list = LitePal.where("menuType = 24 and hide = 1").find(RecordMenu.class);
                    for (RecordMenu r : list) {
                        r.setHide(false);
                        RecordMenuAction.updateMenu(r);
                    }
                }
                if (oldVersion < 59) {
                    // 设置 v59 迁移标记
                    SPStaticUtils.put("migrate_reupload_record_tag_v59", true);
                }
                if (oldVersion < 58) {
                    // 从低于 58 的版本升级时强制触发迁移
                    VaccinesScheduleMigration.forceMigration = true;
                }
            }
        });
        LitePal.initialize(application);
        // getDatabase opens the database here, so any onUpgrade flags are already set before the
        // forceMigration check below.
        LitePal.getDatabase().disableWriteAheadLogging();
        if (VaccinesScheduleMigration.forceMigration) {
            // 升级时设置了强制迁移标记，立即执行迁移
            VaccinesScheduleMigration.runMigrations();
        }
    }

    /**
     * 缺省则创建默认 ConfigSetting 和 ConfigSettingBackup 行。
     */
    public static void ensureDefaultSettings() {
        // Each default row is created only when none exists, so calling this again adds no
        // duplicates.
        if (ConfigSettingAction.getConfigSetting() == null) {
            ConfigSetting setting = new ConfigSetting();
            setting.setAgreeAgreement(false);
            ConfigSettingAction.initConfigSetting(setting);
        }
        if (ConfigSettingBackupAction.getConfigSettingBackup() == null) {
            ConfigSettingBackup backup = new ConfigSettingBackup();
            backup.setRemote(false);
            backup.setFileUpload(true);
            backup.setLocalBackup(true);
            backup.setPhotoZip(true);
            backup.setVideoZip(true);
            // The auto backup name is the current time as eight digits: month, day, hour and
            // minute.
            backup.setAutoBackUpName(TimeUtils.millis2String(System.currentTimeMillis(), "MMddHHmm"));
            ConfigSettingBackupAction.initConfigSettingBackup(backup);
        }
    }

    /**
     * 当前有宝宝时：重建记录菜单、生成疫苗、运行迁移并同步该宝宝的疫苗。
     */
    public static void restoreSession() {
        // Nothing at all runs without a current baby. Otherwise menus, vaccine generation,
        // migrations and the sync for this baby run in this order.
        if (MyApplication.getInstance().getCurrentBaby() == null) {
            return;
        }
        rebuildRecordMenus();
        initVaccines();
        VaccinesScheduleMigration.runMigrations();
        VaccinesManager.syncVaccinesForBaby(MyApplication.getInstance().getCurrentBaby());
        onInitDone();
    }

    /**
     * 异步构造身高/体重选项列表。
     */
    public static void loadMeasureOptionsAsync() {
        // fillMeasureLists runs on the cached executor, so callers can see the AppConstants lists
        // while they are still filling. Because it only appends, running it twice would give
        // duplicate entries.
        AppExecutors.executeCached(DatabaseInitializer::fillMeasureLists);
    }

    /**
     * 清空并重新填充记录菜单。
     */
    public static void rebuildRecordMenus() {
        // Swapping in a fresh empty map drops all cached entries before the defaults are written.
        // ensureRecordMenus, by contrast, keeps a map that already exists.
        RecordMenuAction.menuCache = new HashMap<>();
        addDefaultRecordMenus();
        RecordMenuAction.loadMenuCache();
    }

    /**
     * 预留的空方法，初始化完成后调用。
     */
    public static void onInitDone() {}

    /**
     * 恢复上次停留的宝宝。
     */
    public static void restoreLastBaby() {
        // This reads the preference key lastBaby, which is not the lastBabyId key that
        // BabyDao.findLastBaby reads and writes.
        long lastBabyId = SPStaticUtils.getLong("lastBaby", 0L);
        if (lastBabyId > 0) {
            Baby baby = BabyDao.findBabyById(lastBabyId);
            // A stored id that points to a missing baby, or to one where isUseful is false, leaves
            // the current baby unchanged.
            if (baby != null && baby.isUseful()) {
                MyApplication.getInstance().setCurrentBaby(baby);
            }
        }
        // The fallback runs whenever there is still no current baby. findLastBaby can return null,
        // so the current baby may stay null.
        if (MyApplication.getInstance().getCurrentBaby() == null) {
            MyApplication.getInstance().setCurrentBaby(BabyDao.findLastBaby());
        }
    }

    /**
     * 生成当前宝宝的疫苗计划。
     */
    public static void initVaccines() {
        VaccinesManager.generateForCurrentBaby();
    }

    /**
     * 构建身高/体重选项列表数据。
     */
    private static void fillMeasureLists() {
        // 30.0 ~ 200.0 cm，每 0.1cm 一档
        for (int n = 300; n <= 2000; n++) {
            // The loop steps in integers and divides by 10, which avoids float drift from adding
            // 0.1 repeatedly. For example, n=305 gives 30.5. This loop makes 1701 entries.
            float i = n / 10f;
            AppConstants.pathList.add(NumberUtils.formatLength(i) + " cm");
        }
        // 20.0 ~ 100.0 cm，每 0.1cm 一档
        for (int n = 200; n <= 1000; n++) {
            float i = n / 10f;
            // Each of the 801 values, from 20.0 to 100.0, goes into both idList and tagList with
            // the same text.
            double value = i;
            AppConstants.idList.add(NumberUtils.formatLength(value) + " cm");
            AppConstants.tagList.add(NumberUtils.formatLength(value) + " cm");
        }
        // 体重菜单：1.0 ~ 100.0 kg，每 0.1kg 一档
        for (int n = 10; n <= 1000; n++) {
            // n from 10 to 1000 gives 991 weight entries, from 1.0 up to 100.0 kg.
            float i = n / 10f;
            AppConstants.nameList.add(NumberUtils.formatWeight(i) + " kg");
        }
    }

    /**
     * 创建默认记录菜单项。
     */
    private static void addDefaultRecordMenus() {
        // The ids are not in the order of the final argument, which runs from 1.0 to 32.0. For
        // example, id 24 takes 13.0, id 28 takes 14.0 and id 11 takes 15.0. Some entries go
        // through saveMenu and others through addMenu.
        RecordMenuAction.saveMenu(new RecordMenu(1L, "母乳亲喂", "ic_record_mrqw", -85805, 1.0));
        RecordMenuAction.saveMenu(new RecordMenu(2L, "母乳瓶喂", "ic_record_mrpw", -4150274, 2.0));
        RecordMenuAction.saveMenu(new RecordMenu(3L, "配方奶", "ic_record_pfn", -11400, 3.0));
        RecordMenuAction.saveMenu(new RecordMenu(4L, "尿布", "ic_record_nbs", -89771, 4.0));
        RecordMenuAction.saveMenu(new RecordMenu(5L, "睡觉", "ic_record_sj", -11150594, 5.0));
        RecordMenuAction.saveMenu(new RecordMenu(6L, "起床", "ic_record_qc", -11150594, 6.0));
        RecordMenuAction.saveMenu(new RecordMenu(7L, "体温", "ic_record_tw", -4539693, 7.0));
        RecordMenuAction.saveMenu(new RecordMenu(8L, "身高", "ic_record_sg", -4539693, 8.0));
        RecordMenuAction.saveMenu(new RecordMenu(9L, "体重", "ic_record_tz", -4539693, 9.0));
        RecordMenuAction.saveMenu(new RecordMenu(10L, "洗澡", "ic_record_xz", -8468225, 10.0));
        RecordMenuAction.saveMenu(new RecordMenu(12L, "玩耍", "ic_record_ws", -31098, 11.0));
        RecordMenuAction.saveMenu(new RecordMenu(13L, "辅食", "ic_record_fs", -11278752, 12.0));
        RecordMenuAction.saveMenu(new RecordMenu(24L, "药物", "ic_record_yw", -2000129, 13.0));
        RecordMenuAction.addMenu(new RecordMenu(28L, "挤奶", "ic_record_jn", -2000129, 14.0));
        RecordMenuAction.saveMenu(new RecordMenu(11L, "游泳", "ic_record_yy", -9462273, 15.0));
        RecordMenuAction.saveMenu(new RecordMenu(14L, "其他", "ic_record_other", -2000129, 16.0));
        RecordMenuAction.addMenu(new RecordMenu(15L, "头围", "ic_record_touw", -2000129, 17.0));
        RecordMenuAction.addMenu(new RecordMenu(16L, "胸围", "ic_record_xw", -2000129, 18.0));
        RecordMenuAction.addMenu(new RecordMenu(17L, "点心", "ic_record_dx", -2000129, 19.0));
        RecordMenuAction.addMenu(new RecordMenu(18L, "正餐", "ic_record_zc", -2000129, 20.0));
        RecordMenuAction.addMenu(new RecordMenu(19L, "饮料", "ic_record_yl", -2000129, 21.0));
        RecordMenuAction.addMenu(new RecordMenu(20L, "咳嗽", "ic_record_ks", -2000129, 22.0));
        RecordMenuAction.addMenu(new RecordMenu(21L, "呕吐", "ic_record_ot", -2000129, 23.0));
        RecordMenuAction.addMenu(new RecordMenu(22L, "皮疹", "ic_record_pz", -2000129, 24.0));
        RecordMenuAction.addMenu(new RecordMenu(23L, "湿疹", "ic_record_ss", -2000129, 25.0));
        RecordMenuAction.addMenu(new RecordMenu(25L, "医院", "ic_record_yy", -2000129, 26.0));
        RecordMenuAction.addMenu(new RecordMenu(26L, "疫苗", "ic_record_ym", -2000129, 27.0));
        RecordMenuAction.addMenu(new RecordMenu(27L, "散步", "ic_record_sb", -2000129, 28.0));
        RecordMenuAction.addMenu(new RecordMenu(29L, "成就", "ic_record_cj", -2000129, 29.0));
        RecordMenuAction.addMenu(new RecordMenu(30L, "便签", "ic_record_bq", -2000129, 30.0));
        RecordMenuAction.addMenu(new RecordMenu(31L, "零食", "ic_record_ls", -2000129, 31.0));
        RecordMenuAction.addMenu(new RecordMenu(32L, "早教", "ic_record_zj", -2000129, 32.0));
    }

    /**
     * 缓存为 null 时先创建，再填充默认记录菜单并加载缓存。
     */
    public static void ensureRecordMenus() {
        // The map is created only when missing, so entries already cached stay in place while the
        // defaults are written and loadMenuCache runs.
        if (RecordMenuAction.menuCache == null) {
            RecordMenuAction.menuCache = new HashMap<>();
        }
        addDefaultRecordMenus();
        RecordMenuAction.loadMenuCache();
    }
}
