/*
 * Asks once per media type whether to turn on photo or video compression before media is added,
 * then resumes the caller through onContinue. ensureCompressed decides from stored asked flags,
 * in-process flags and the current switch. showCompressPrompt shows the dialog, watches the
 * activity lifecycle and, on dismiss, runs onContinue and then every call queued while the dialog
 * was open. All state lives in static fields shared by every caller, and a generation number makes
 * callbacks from an older prompt be ignored.
 */
package com.galvono.baby.utils.compress;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.SPStaticUtils;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.utils.MediaTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片 / 视频压缩提示：每类只询问一次，选择后直接设置对应压缩开关。
 *
 * 在添加媒体之前调用 ensureCompressed，提示结束后通过 onContinue 继续添加。
 *
 * - 提示期间进来的调用先入队，提示结束后依次执行，不会同时弹出两个对话框；
 * - 提示期间 activity 被销毁时清空队列。
 */
public final class CompressConsent {

    /**
     * Kept in shared preferences so an answered question stays answered across app restarts.
     */
    private static final String KEY_PHOTO_ZIP_ASKED = "photo_zip_asked";
    private static final String KEY_VIDEO_ZIP_ASKED = "video_zip_asked";

    /** 压缩提示对话框 tag */
    private static final String TAG_COMPRESS_DIALOG = "compress_ask";

    /**
     * 提示期间进来的调用。
     * prompting 期间 ensureCompressed 把这些调用入队，提示结束后再依次执行。
     */
    private static final List<Runnable> PENDING_ACTIONS = new ArrayList<>();

    /** 压缩提示是否正在进行（弹窗期间为 true，期间新的 action 入队而不是并发弹窗） */
    private static boolean prompting = false;

    /** 当前提示的序号，用于忽略过期提示的回调 */
    private static int promptGeneration = 0;

    /** 本进程内是否已弹过"照片压缩"提示 */
    private static boolean askedPhotoThisSession = false;

    /** 本进程内是否已弹过"视频压缩"提示 */
    private static boolean askedVideoThisSession = false;

    private CompressConsent() {
    }

    /**
     * 弹出压缩提示对话框。确认时开启对应压缩开关，对话框关闭后继续 onContinue 及队列。
     *
     * 无法弹出（activity 为空 / 正在结束 / 已销毁 / 状态已保存 / 显示失败）时直接继续。
     */
    private static void showCompressPrompt(
            @NonNull FragmentActivity activity,
            boolean photo,
            @NonNull Runnable onContinue) {
        FragmentManager fm = activity == null ? null : activity.getSupportFragmentManager();
        // When nothing can be shown, onContinue runs at once and no flag changes, so the same type
        // is asked again on a later call.
        if (fm == null || activity.isFinishing() || activity.isDestroyed() || fm.isStateSaved()) {
            onContinue.run();
            return;
        }
        final String message = photo
                ? "是否开启照片压缩？\n\n开启后照片会先压缩再上传，画质基本无损，上传和多设备同步更快，也更省云存储空间。\n之后可在「数据备份」中随时修改。"
                : "是否开启视频压缩？\n\n开启后视频会压缩到最高 1080P 再上传，尽量保留画质，体积通常能小很多，上传和多设备同步更快，也更省云存储空间。添加视频时需要稍等压缩完成。\n之后可在「数据备份」中随时修改。";
        final String askedKey = photo ? KEY_PHOTO_ZIP_ASKED : KEY_VIDEO_ZIP_ASKED;

        // 本进程内该类型不再重复弹出
        if (photo) {
            // Set before any answer, so further adds of this type in the same process never prompt
            // again even while no answer is stored.
            askedPhotoThisSession = true;
        } else {
            askedVideoThisSession = true;
        }

        prompting = true;
        // Example: a prompt takes generation 1; if its activity is destroyed and a new prompt
        // takes generation 2, a late dismiss or lifecycle event from generation 1 fails the
        // equality check and does nothing.
        promptGeneration++;
        final int gen = promptGeneration;

        final Lifecycle lifecycle = activity.getLifecycle();
        final LifecycleEventObserver observer = (source, event) -> onLifecycleChanged(gen, source, event);
        // Registered before showing so a destroy during the prompt is seen; it is removed on
        // dismiss or when show throws.
        lifecycle.addObserver(observer);

        CommonTipDialog dialog = CommonTipDialog.newInstanceWithCancel(message, "开启压缩", "暂不开启");
        dialog.setCallback(new CommonTipDialog.TipCallback() {
            @Override
            public void onConfirm() {
                // 用户点“开启压缩”：标记已问过 + 开启开关，之后该类型再不弹窗
                SPStaticUtils.put(askedKey, true);
                if (photo) {
                    ConfigSettingBackupAction.setPhotoZip(true);
                } else {
                    ConfigSettingBackupAction.setVideoZip(true);
                }
            }

            @Override
            public void cancel() {
                // 用户选“暂不开启”：只标记为“已问过”（开关保持关闭）
                SPStaticUtils.put(askedKey, true);
            }
        });
        // 对话框关闭时摘掉 observer，继续执行当前动作和队列中的待办动作
        dialog.setDismissAction(() -> detachObserver(lifecycle, observer, gen, onContinue));
        try {
            dialog.show(fm, TAG_COMPRESS_DIALOG);
        } catch (IllegalStateException e) {
            // If show throws, the prompt is abandoned: prompting is reset and the current and
            // queued actions run as if the dialog had closed.
            lifecycle.removeObserver(observer);
            runPendingActions(onContinue);
        }
    }

    /**
     * 执行当前动作 + 队列中所有待办动作。
     * 之后 prompting=false，回到正常路径。
     */
    private static void runPendingActions(@NonNull Runnable onContinue) {
        prompting = false;
        // onContinue runs first so the call that triggered the prompt stays ahead of calls queued
        // after it.
        onContinue.run();
        // The queue is copied and cleared before running because each queued action re-enters
        // ensureCompressed, which may start a new prompt and queue the remaining calls again.
        List<Runnable> drain = new ArrayList<>(PENDING_ACTIONS);
        PENDING_ACTIONS.clear();
        for (Runnable action : drain) {
            action.run();
        }
    }

    /**
     * Activity 生命周期监听。
     * - ON_DESTROY：当前提示进行中时清空 queue 并赋 prompting=false
     * - 其他事件不处理
     */
    private static void onLifecycleChanged(int gen, LifecycleOwner source, Lifecycle.Event event) {
        // Only the current prompt reacts; onContinue and queued actions are discarded, not run,
        // because their activity is gone.
        if (event == Lifecycle.Event.ON_DESTROY && prompting && gen == promptGeneration) {
            prompting = false;
            PENDING_ACTIONS.clear();
            // 不调 onContinue
        }
    }

    /**
     * 对话框关闭时：摘掉 observer；若仍是当前提示，则执行当前动作和队列。
     */
    private static void detachObserver(
            @NonNull Lifecycle lifecycle,
            @NonNull LifecycleEventObserver observer,
            int gen,
            @NonNull Runnable onContinue) {
        lifecycle.removeObserver(observer);
        // A stale generation, or a prompt already ended by destroy, does nothing here, so
        // onContinue never runs twice.
        if (gen == promptGeneration && prompting) {
            runPendingActions(onContinue);
        }
    }

    /**
     * 执行队列中的待办调用：重新走 ensureCompressed。
     */
    private static void checkAndCompress(
            @NonNull FragmentActivity activity,
            @Nullable String path,
            @NonNull Runnable onContinue) {
        ensureCompressed(activity, path, onContinue);
    }

    /**
     * 是否还需弹"是否开启压缩"询问。
     * 已问过（photo_zip_asked/video_zip_asked）则不问；压缩开关已开启则记为已问过，也不问。
     */
    private static boolean shouldAsk(String key, boolean zipEnabled) {
        if (SPStaticUtils.getBoolean(key, false)) return false; // 磁盘记录显示已问过 -> 不再弹窗
        if (zipEnabled) {
            // A switch already on is recorded as asked, so turning it off later does not bring the
            // question back.
            SPStaticUtils.put(key, true); // 开关已开启 -> 记为已问过
            return false;
        }
        return true;
    }

    /**
     * 主入口：在添加图片 / 视频之前调用，必要时先询问是否开启压缩，再通过 onContinue 继续添加。
     *
     * 行为：
     * - 压缩已开启或该类型已问过：直接继续；
     * - 压缩未开启且未问过：弹"是否开启压缩"，对话框关闭后继续；
     * - GIF 不询问。
     */
    public static void ensureCompressed(
            @NonNull FragmentActivity activity,
            @Nullable String path,
            @NonNull Runnable onContinue) {
        // 提示进行中：入队，等提示结束后再处理
        if (prompting) {
            // The queued call repeats the full check later, so it sees the answer given in the
            // dialog that is open now.
            PENDING_ACTIONS.add(() -> checkAndCompress(activity, path, onContinue));
            return;
        }

        // 只在压缩开关未开启、且该类型从未询问过时才弹出询问，否则直接继续添加。
        boolean isVideo = !TextUtils.isEmpty(path) && MediaTypeUtils.isVideo(path);

        // An empty or null path is neither photo nor video and goes straight to onContinue; .gif
        // paths never count as photos.
        boolean isPhoto = !TextUtils.isEmpty(path) && MediaTypeUtils.isImage(path)
                && !path.toLowerCase().endsWith(".gif");

        // 压缩开关已开启 -> 不弹窗，直接继续
        // 压缩开关未开启且该类型未询问过 -> 询问该类型
        if (isPhoto && !askedPhotoThisSession && shouldAsk(KEY_PHOTO_ZIP_ASKED, isPhotoZipEnabled())) {
            // Photo is checked first, so a path matched by both checks is asked about as a photo.
            showCompressPrompt(activity, true, onContinue);
            return;
        }
        if (isVideo && !askedVideoThisSession && shouldAsk(KEY_VIDEO_ZIP_ASKED, isVideoZipEnabled())) {
            showCompressPrompt(activity, false, onContinue);
            return;
        }
        onContinue.run();
    }

    private static boolean isPhotoZipEnabled() {
        try {
            // A failing settings read counts as disabled, which lets the question be asked.
            return ConfigSettingBackupAction.isPhotoZip();
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isVideoZipEnabled() {
        try {
            return ConfigSettingBackupAction.isVideoZip();
        } catch (Exception e) {
            return false;
        }
    }
}
