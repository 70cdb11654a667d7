/*
 * Shows one vaccine record, loaded by the vaccinesId extra, and lets the user mark it given,
 * change its dates, attach media, edit its remark and delete it. onCreate loads the record, binds
 * the views, builds the media list and calls refreshDetailViews. That method fills the header,
 * remark, state and time rows, plus the info sections and dose list when the record has detail
 * JSON. Most edits change the shared vaccines field in place and then call
 * VaccineDataAction.saveAndUpload; a date change may then offer to shift the later pending
 * records. onStop saves a changed remark unless recordDeleted is set, and onRestart reloads the
 * record and redraws.
 */
package com.galvono.baby.activities.vaccines;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConstants;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.adapter.file.SmallFileAdapter;
import com.galvono.baby.adapter.DoseScheduleAdapter;
import com.galvono.baby.database.action.BabyFileAction;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.action.VaccineDataAction;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.database.entity.Vaccines;
import com.galvono.baby.dialog.AddImageDialog;
import com.galvono.baby.dialog.CommonCheckDialog;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.dialog.DateChoiceDialog;
import com.galvono.baby.dialog.LoadingProgressDialog;
import com.galvono.baby.manager.VaccinesManager;
import com.galvono.baby.popup.VaccinesPopup;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.utils.MediaTypeUtils;
import com.galvono.baby.utils.MediaUtils;
import com.galvono.baby.utils.VideoCompressor;
import com.galvono.baby.utils.compress.CompressConsent;
import com.galvono.baby.utils.compress.ImageCompressor;

import java.io.File;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 疫苗信息显示
 */
public class VaccinesInfoActivity extends BaseToolBarActivity {

    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.order_info)
    TextView orderInfo;
    @BindView(R.id.cost_info)
    TextView costInfo;
    @BindView(R.id.complete_check)
    ImageView completeCheck;
    @BindView(R.id.complete_info)
    TextView completeInfo;
    @BindView(R.id.time_info)
    TextView timeInfo;
    @BindView(R.id.time_title)
    TextView timeTitle;
    @BindView(R.id.image_list)
    RecyclerView imageList;
    @BindView(R.id.remark)
    TextView remark;
    /**
     * Hidden together with vaccinesReplant and vaccinesWarn when the record has no detail JSON, so
     * those sections only appear for records that carry it.
     */
    @BindView(R.id.vaccines_info)
    LinearLayout vaccinesInfo;
    @BindView(R.id.vaccines_replant)
    LinearLayout vaccinesReplant;
    @BindView(R.id.vaccines_warn)
    LinearLayout vaccinesWarn;
    // 只显示在接种疫苗中的部分
    @BindView(R.id.prevent_disease)
    TextView preventDisease;
    @BindView(R.id.vaccines_part)
    TextView vaccinesPart;
    @BindView(R.id.vaccines_price)
    TextView vaccinesPrice;
    @BindView(R.id.adverse_reaction)
    TextView adverseReaction;
    @BindView(R.id.unable_vaccines)
    TextView unableVaccines;
    @BindView(R.id.precautions)
    TextView precautions;
    @BindView(R.id.replant_rules)
    TextView replantRules;
    /**
     * Filled by a DoseScheduleAdapter built from the dose-plan array of the detail JSON; a fresh
     * adapter is set on each refreshDetailViews call.
     */
    @BindView(R.id.vaccines_number_list)
    RecyclerView vaccinesNumberList;

    /**
     * The record every handler reads and mutates; it is replaced by a fresh database copy in
     * onRestart, so handlers must not cache it across a stop.
     */
    private Vaccines vaccines;
    /**
     * Set only when the shown record itself is removed outright by deleteVaccine, so that onStop
     * does not write the remark back to a deleted row.
     */
    private boolean recordDeleted;
    /**
     * Created once in initImageList; attachFile appends to it and onRestart swaps its list, so it
     * must exist before any media result arrives.
     */
    private SmallFileAdapter imageAdapter;
    private DoseScheduleAdapter doseAdapter;

    @Override
    protected String getTitleText() {
        return "疫苗详情";
    }

    @Override
    protected int getRightIconResId() {
        // The right icon is wired to rightIcon through @OnClick, which anchors the action popup
        // under it.
        return R.mipmap.ic_more;
    }

    @Override
    protected String getRightText() {
        return "";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_vaccines_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // A missing extra gives 0, which is then looked up like any other id; a failed lookup
            // leaves vaccines null and the screen closes below.
            long vaccinesId = getIntent().getLongExtra("vaccinesId", 0);
            vaccines = VaccineDataAction.findByVaccinesId(vaccinesId);
        }

        if (vaccines == null) {
            // Returning before ButterKnife.bind means no view is ever touched when there is no
            // record to show.
            finish();
            return;
        }

        // Binding must come before initImageList and refreshDetailViews, which both write to bound
        // views.
        ButterKnife.bind(this);

        // 初始化图片列表信息
        initImageList();

        refreshDetailViews();
    }

    @OnClick(R.id.right_icon)
    protected void rightIcon() {
        final VaccinesPopup popup = new VaccinesPopup(this);
        // Lets the popup decide from the record whether its edit entry is shown; the permission
        // check is repeated in each callback anyway.
        popup.updateEditVisibility(vaccines);
        popup.setListener(new VaccinesPopup.ActionListener() {
            @Override
            public void edit() {
                // Editing needs either full edit rights on the current baby or a record the user
                // created; the same rule guards delete, completion, time, images and the remark
                // focus.
                if (!MyApplication.getInstance().getCurrentBaby().canEditAll() && !vaccines.isSelf()) {
                    // 没有编辑权限
                    ToastUtils.showShort("您没有权限进行编辑");
                    return;
                }
                // 修改当前疫苗信息
                Bundle bundle = new Bundle();
                bundle.putLong("id", vaccines.getVaccinesId());
                IntentUtils.startActivityWithExtras(VaccinesInfoActivity.this, AddSelfVaccinesActivity.class, bundle);

            }

            @Override
            public void share() {

            }

            @Override
            public void delete() {
                if (!MyApplication.getInstance().getCurrentBaby().canEditAll() && !vaccines.isSelf()) {
                    // 没有编辑权限
                    ToastUtils.showShort("您没有权限进行编辑");
                    return;
                }
                // 查询接种情况
                final List<Vaccines> vaccinesList = VaccineDataAction.findRelated(vaccines);
                if (vaccinesList.isEmpty()) {
                    ToastUtils.showShort("当前疫苗已删除");
                } else if (vaccinesList.size() == 1) {
                    // 只接种一次
                    CommonTipDialog.newInstance("是否删除当前疫苗？", "删除")
                            .setCallback(new CommonTipDialog.TipCallback() {
                                @Override
                                public void onConfirm() {
                                    deleteVaccine(vaccines);
                                    // The screen closes right after deleting, so no view is
                                    // refreshed against a record that may no longer exist.
                                    finish();
                                }

                                @Override
                                public void cancel() {

                                }
                            }).show(getSupportFragmentManager(), "delete");
                } else {
                    // 接种多次，询问是否全部删除
                    vaccinesList.size();
                    String str = "当前疫苗需要几次接种，是否删除所有？";
                    CommonCheckDialog.newInstance(str, "仅删除当次接种", "删除")
                            .setCallback(new CommonCheckDialog.CheckListener() {
                                @Override
                                public void onConfirm(boolean checked) {
                                    // A checked box limits the delete to the shown record;
                                    // unchecked removes every related record returned above.
                                    if (checked) {
                                        deleteVaccine(vaccines);
                                    } else {
                                        // The shown dose is deleted through the screen's own object, which onStop saves.
                                        for (Vaccines v : vaccinesList) {
                                            deleteVaccine(v.getVaccinesId() == vaccines.getVaccinesId() ? vaccines : v);
                                        }
                                    }
                                    finish();
                                }

                                @Override
                                public void cancel() {

                                }
                            }).show(getSupportFragmentManager(), "delete");
                }
            }
        });
        popup.showAsDropDown(rightIconView);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 3 and 4 both read the path stored by MediaUtils.getMediaFilePath and differ only
        // in their failure toast; code 1 reads a string array from the choiceResult extra.
        if ((requestCode == 3) && (resultCode == RESULT_OK)) {
            // 获取拍摄的图片
            String filePath = MediaUtils.getMediaFilePath();

            if (TextUtils.isEmpty(filePath)) {
                ToastUtils.showShort("拍照失败");
                return;
            }

            addPickedMedia(filePath);

            // This save may run before compression finishes; attachFile saves again once the file
            // id has been added.
            VaccineDataAction.saveAndUpload(vaccines);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            String[] filePaths = data.getStringArrayExtra("choiceResult");
            if (filePaths != null) {
                for (String path : filePaths) {
                    addPickedMedia(path);
                }

                VaccineDataAction.saveAndUpload(vaccines);
            }
        } else if ((requestCode == 4) && (resultCode == RESULT_OK)) {
            // 录像
            String filePath = MediaUtils.getMediaFilePath();
            if (TextUtils.isEmpty(filePath)) {
                ToastUtils.showShort("录像失败");
                return;
            }

            addPickedMedia(filePath);

            VaccineDataAction.saveAndUpload(vaccines);
        }
    }

    @OnClick(R.id.complete_layout)
    protected void completeLayout() {
        if (!MyApplication.getInstance().getCurrentBaby().canEditAll() && !vaccines.isSelf()) {
            // 没有编辑权限
            ToastUtils.showShort("您没有权限进行编辑");
            return;
        }
        // A completeTime of 0 means not yet given; the tap either picks a date to mark it given
        // or, after confirmation, resets it to 0.
        if (vaccines.getCompleteTime() == 0) {
            // 当前还未接种
            DateChoiceDialog.newInstance()
                    .setShowTime(false)
                    .setSelectedTime(vaccines.getCurrentExportTime())
                    .setCallback(new DateChoiceDialog.DateCallback() {
                        @Override
                        public void onDateSelected(long dateTime) {
                            // 变更前的预计接种时间，用于推迟判断
                            long oldExportTime = vaccines.getCurrentExportTime();
                            // 标记为已接种，更新ui信息
                            vaccines.setCompleteTime(dateTime);
                            refreshCompleteState();
                            refreshTimeInfo();

                            VaccineDataAction.saveAndUpload(vaccines);

                            // 弹出推迟的逻辑
                            showDelayVaccinesDialog(dateTime, oldExportTime);
                        }

                        @Override
                        public void cancel() {

                        }
                    })
                    .show(getSupportFragmentManager(), "choice_time");
        } else {
            // 标记为未接种
            CommonTipDialog.newInstanceWithCancel("是否恢复当前疫苗的状态为未接种", "确定", "取消")
                    .setCallback(new CommonTipDialog.TipCallback() {
                        @Override
                        public void onConfirm() {
                            // Resetting to 0 sends refreshTimeInfo back to showing the expected
                            // date instead of the completion date.
                            vaccines.setCompleteTime(0);
                            refreshCompleteState();
                            refreshTimeInfo();

                            VaccineDataAction.saveAndUpload(vaccines);

                        }

                        @Override
                        public void cancel() {

                        }
                    })
                    .show(getSupportFragmentManager(), "tip");
        }
    }

    @OnClick(R.id.time_layout)
    protected void timeLayout() {
        if (!MyApplication.getInstance().getCurrentBaby().canEditAll() && !vaccines.isSelf()) {
            // 没有编辑权限
            ToastUtils.showShort("您没有权限进行编辑");
            return;
        }
        // 选择接种或者预计接种时间
        DateChoiceDialog.newInstance()
                .setShowTime(false)
                .setSelectedTime(vaccines.getExportTime() != 0 ? vaccines.getExportTime() : DateUtils2.shiftMonths(MyApplication.getInstance().getCurrentBaby().getBirthTime(), (int) vaccines.getMonth()) + (long) ((vaccines.getMonth() - (int) vaccines.getMonth()) * 30.0F * 8.64E07F))
                .setCallback(new DateChoiceDialog.DateCallback() {
                    @Override
                    public void onDateSelected(final long dateTime) {
                        // For a record already given, only the completion date changes and no
                        // later doses are offered a shift.
                        if (vaccines.getCompleteTime() > 0) {
                            // 已接种疫苗时间修改
                            vaccines.setCompleteTime(dateTime);
                            refreshTimeInfo();

                            VaccineDataAction.saveAndUpload(vaccines);

                            return;
                        }
                        // 变更前的预计接种时间，用于提前判断
                        long oldExportTime = vaccines.getCurrentExportTime();
                        // 未接种疫苗时间修改
                        // 当前疫苗接种时间后的疫苗信息
                        final List<Vaccines> vaccinesList = VaccineDataAction.findPendingAfterMonth(vaccines.getMonth());

                        // Writes the expected date, not the completion date, so the record stays
                        // pending.
                        vaccines.setCurrentExportTime(dateTime);
                        refreshTimeInfo();
                        VaccineDataAction.saveAndUpload(vaccines);

                        showAdvanceVaccinesDialog(vaccinesList, dateTime, oldExportTime);
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .show(getSupportFragmentManager(), "choice_time");
    }

    @OnClick(R.id.add_image)
    protected void addImage() {
        if (!MyApplication.getInstance().getCurrentBaby().canEditAll() && !vaccines.isSelf()) {
            // 没有编辑权限
            ToastUtils.showShort("您没有权限进行编辑");
            return;
        }

        // The dialog is given the number of slots left out of 6, for example 4 attached files
        // allow 2 more; a null file list counts as 0 and allows 6.
        AddImageDialog.newInstance(6 - (vaccines.getFileList() == null ? 0 : vaccines.getFileList().size()))
                .show(getSupportFragmentManager(), "add_image");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 保存备注
        if (!recordDeleted && !remark.getText().toString().equals(vaccines.getRemark())) {
            vaccines.setRemark(remark.getText().toString());
            VaccineDataAction.saveAndUpload(vaccines);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The record may have been changed by another screen while this one was stopped.
        Vaccines reloaded = VaccineDataAction.findByVaccinesId(vaccines.getVaccinesId());
        if (reloaded != null) {
            vaccines = reloaded;
            refreshDetailViews();
            // The file list is reloaded from the new record's ids because the adapter still holds
            // files for the old object.
            imageAdapter.setList(BabyFileAction.findFilesByIds(vaccines.getFileList()));
        }
    }

    /**
     * 刷新接种状态
     */
    private void refreshCompleteState() {
        // 更新完成状态
        if (vaccines.getCompleteTime() > 0) {
            // The check icon and label both follow completeTime > 0, the same test used by
            // refreshTimeInfo and completeLayout.
            completeCheck.setImageResource(R.mipmap.ic_check);
            completeInfo.setText("已接种");
        } else {
            completeCheck.setImageResource(R.mipmap.ic_not_check);
            completeInfo.setText("接种完成");
        }
    }

    private void refreshDetailViews() {
        name.setText(vaccines.getName());

        // 更新订单信息
        if (TextUtils.isEmpty(vaccines.getOrderInfo())) {
            orderInfo.setVisibility(View.GONE);
        } else {
            orderInfo.setVisibility(View.VISIBLE);
            orderInfo.setText(vaccines.getOrderInfo());
        }

        // 更新收费信息
        if (TextUtils.isEmpty(vaccines.getCostInfo())) {
            costInfo.setVisibility(View.GONE);
        } else {
            // Only an exact match with the literal switches to the NotOverUse colour and
            // background; any other non-empty text uses the OverUse style.
            if ("免费".equals(vaccines.getCostInfo())) {
                costInfo.setVisibility(View.VISIBLE);
                costInfo.setTextColor(SkinCompatResources.getColor(this, R.color.colorNotOverUse));
                costInfo.setBackground(SkinCompatResources.getDrawable(this, R.drawable.bg_not_over_use));
            } else {
                costInfo.setVisibility(View.VISIBLE);
                costInfo.setTextColor(SkinCompatResources.getColor(this, R.color.colorOverUse));
                costInfo.setBackground(SkinCompatResources.getDrawable(this, R.drawable.bg_over_use));
            }
        }
        // Set even when the view is hidden, so an empty cost string leaves a blank, gone label.
        costInfo.setText(vaccines.getCostInfo());

        // 更新备注
        remark.setText(vaccines.getRemark());
        // Without edit rights the remark cannot take focus, which keeps the text out of reach of
        // input and leaves onStop nothing new to save.
        if (!MyApplication.getInstance().getCurrentBaby().canEditAll() && !vaccines.isSelf()) {
            remark.setFocusable(false);
            remark.setFocusableInTouchMode(false);
        } else {
            remark.setFocusable(true);
            remark.setFocusableInTouchMode(true);
        }

        // 更新接种状态
        refreshCompleteState();

        // 更新时间信息
        refreshTimeInfo();

        // 更新疫苗内容，没有内容则整个界面不显示
        if (TextUtils.isEmpty(vaccines.getDetailInfo())) {
            vaccinesInfo.setVisibility(View.GONE);
            vaccinesReplant.setVisibility(View.GONE);
            vaccinesWarn.setVisibility(View.GONE);
        } else {
            // The detail string is parsed as a JSON object whose nested keys are read with get, so
            // any absent key or wrong type throws here rather than being skipped.
            JsonObject jsonObject = new Gson().fromJson(vaccines.getDetailInfo(), JsonObject.class);
            JsonObject aboutObject = jsonObject.get("疫苗简介").getAsJsonObject();
            preventDisease.setText(aboutObject.get("预防疾病").getAsString());
            vaccinesPart.setText(aboutObject.get("接种部位").getAsString());
            // 有参考价格则使用参考价格，否则使用疫苗价格，没有再用收费信息
            if (aboutObject.has("参考价格") && !TextUtils.isEmpty(aboutObject.get("参考价格").getAsString())) {
                vaccinesPrice.setText(aboutObject.get("参考价格").getAsString());
            } else {
                String priceStr = VaccinesManager.getVaccinePrice(vaccines.getName());
                vaccinesPrice.setText(TextUtils.isEmpty(priceStr) ? vaccines.getCostInfo() : priceStr);
            }
            // 接种须知
            unableVaccines.setText(formatNumberedList(jsonObject.get("接种须知").getAsJsonObject().get("禁忌症").getAsJsonArray()));
            adverseReaction.setText(formatNumberedList(jsonObject.get("接种须知").getAsJsonObject().get("不良反应").getAsJsonArray()));
            precautions.setText(formatNumberedList(jsonObject.get("接种须知").getAsJsonObject().get("护理措施").getAsJsonArray()));
            replantRules.setText(formatNumberedList(jsonObject.get("接种须知").getAsJsonObject().get("补种原则").getAsJsonArray()));
            // 接种计划
            vaccinesNumberList.setLayoutManager(new LinearLayoutManager(this));
            // The dose-plan array is turned back into a string and parsed again with a TypeToken
            // so Gson can map each element to a DoseScheduleItem.
            String numberJson = jsonObject.get("接种计划").getAsJsonArray().toString();
            List<VaccinesManager.DoseScheduleItem> doseScheduleItemList = new Gson().fromJson(numberJson, new TypeToken<List<VaccinesManager.DoseScheduleItem>>() {
            }.getType());
            doseAdapter = new DoseScheduleAdapter(doseScheduleItemList);
            vaccinesNumberList.setAdapter(doseAdapter);
        }
    }

    private void refreshTimeInfo() {
        // 更新时间信息
        if (vaccines.getCompleteTime() > 0) {
            // 显示接种时间
            timeTitle.setText("完成时间");
            String completeStr = DateUtils2.formatRelativeDueDate(this, vaccines.getCompleteTime());
            timeInfo.setText(completeStr);
        } else {
            timeTitle.setText("预计接种时间");
            // A non-zero export time is a manually set expected date and wins over the date
            // derived from birth.
            if (vaccines.getExportTime() != 0) {
                // 有手动设置的预计接种时间
                String exportStr = DateUtils2.formatRelativeDueDate(this, vaccines.getExportTime());
                timeInfo.setText(exportStr);
            } else {
                // 根据孩子出生日期以及接种月龄计算预计接种时间
                long birthDate = MyApplication.getInstance().getCurrentBaby().getBirthTime();
                // The whole part of the month value shifts the birth date by calendar months; the
                // fractional part is multiplied by 30 and 8.64E07 and added. For month 2.5:
                // shiftMonths(birth, 2) plus 0.5 × 30 × 8.64E07 = 1.296E09.
                long exportDate = DateUtils2.shiftMonths(birthDate, (int) vaccines.getMonth()) + (long) ((vaccines.getMonth() - (int) vaccines.getMonth()) * 30.0F * 8.64E07F);
                String exportStr = DateUtils2.formatRelativeDueDate(this, exportDate);
                timeInfo.setText(exportStr);
            }
        }
    }

    /**
     * 初始化图片列表信息
     */
    private void initImageList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // 设置为横向滑动
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(mLayoutManager);
        // The adapter is filled from the BabyFile rows whose ids are held in the record's file
        // list.
        imageAdapter = new SmallFileAdapter(BabyFileAction.findFilesByIds(vaccines.getFileList()));
        imageAdapter.setDeletable(true);
        // Deleting a tile only unlinks the file id from the record through removeImageFile; the
        // BabyFile row is not removed here.
        imageAdapter.setListener(file -> removeImageFile(file));
        imageList.setAdapter(imageAdapter);
    }

    /**
     * Joins the array as numbered lines with no trailing newline, for example ["a","b"] becomes
     * "1.a\n2.b"; an empty array gives an empty string.
     */
    private String formatNumberedList(JsonArray jsonArray) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < jsonArray.size(); i++) {
            String item = jsonArray.get(i).getAsString();
            stringBuilder.append(i + 1).append(".").append(item);
            if (i < jsonArray.size() - 1) {
                stringBuilder.append("\n");
            }
        }
        return stringBuilder.toString();
    }

    private void addPickedMedia(String path) {
        // The rest of the media pipeline runs from the callback, so the order is consent, then
        // optional video compression, then optional image compression, then attachFile.
        CompressConsent.ensureCompressed(this, path, () -> onFilePathReady(path));
    }

    private void onFilePathReady(String path) {
        // Video is only compressed when the backup setting allows it; the output path then goes
        // through the image check, which passes non-images straight on.
        if (ConfigSettingBackupAction.isVideoZip() && MediaTypeUtils.isVideo(path)) {
            // The dialog shows the compressor's progress and is dismissed in onComplete before the
            // compressed file moves on.
            final LoadingProgressDialog compressProgress = new LoadingProgressDialog(this).initView().setText("正在压缩视频...");
            compressProgress.show();
            VideoCompressor.compressVideo(path, new VideoCompressor.CompressCallback() {
                @Override
                public void onProgress(int progress) {
                    compressProgress.setProgress(progress);
                }

                @Override
                public void onComplete(String compressedPath) {
                    compressProgress.dismissIfAttached();
                    compressImageIfNeeded(compressedPath);
                }
            });
        } else {
            compressImageIfNeeded(path);
        }
    }

    private void compressImageIfNeeded(String path) {
        if (ConfigSettingBackupAction.isPhotoZip() && MediaTypeUtils.isImage(path)) {
            // Compressed images are written to AppConstants.uploadDir; if compression fails, the
            // original path is attached, so a failure never drops the media.
            ImageCompressor.compressAsync(path, AppConstants.uploadDir, new ImageCompressor.CompressCallback() {
                @Override
                public void onSuccess(File compressedFile) {
                    attachFile(compressedFile.getPath());
                }

                @Override
                public void onError(Throwable e) {
                    attachFile(path);
                }
            });
        } else {
            attachFile(path);
        }
    }

    /**
     * Creates the file record, links its id to the vaccine, saves the vaccine and shows the file in
     * the list. It may run after onActivityResult has saved, once compression is done.
     */
    private void attachFile(String path) {
        BabyFile _file = BabyFileAction.createFileFromPath(path);
        long fileId = BabyFileAction.createFile(_file);
        vaccines.addFile(fileId);
        VaccineDataAction.saveAndUpload(vaccines);
        imageAdapter.addFile(_file);
    }

    /**
     * 删除图片
     */
    private void removeImageFile(BabyFile file) {
        // Removal goes by boxed Long so List.remove matches the id value rather than treating it
        // as an index.
        vaccines.getFileList().remove(Long.valueOf(file.getFileId()));
        VaccineDataAction.saveAndUpload(vaccines);
    }

    private void deleteVaccine(Vaccines deleteVaccines) {
        // Records without detail JSON are removed outright; records with it are only flagged
        // deleted and saved, so they remain stored with the flag set.
        if (TextUtils.isEmpty(deleteVaccines.getDetailInfo())) {
            VaccineDataAction.deleteWithSync(deleteVaccines);
            // The identity check sets recordDeleted only when the object passed is the screen's
            // own record, which the delete branches guarantee for the shown dose.
            if (deleteVaccines == vaccines) {
                recordDeleted = true;
            }
        } else {
            deleteVaccines.setDataDelete(true);
            VaccineDataAction.saveAndUpload(deleteVaccines);
        }
    }

    private void showAdvanceVaccinesDialog(final List<Vaccines> vaccinesList, final long selectTime, final long exportTime) {
        // The gap in days between the new and old expected dates; only a positive value, meaning
        // the date moved earlier, leads to the prompt.
        final int diffDays = VaccineDataAction.daysUntil(selectTime, exportTime);

        // 有提前时间且后续还有未接种的疫苗
        if (diffDays > 0 && vaccinesList != null && !vaccinesList.isEmpty()) {
            CommonTipDialog.newInstanceWithCancel("预计接种时间早于原计划" + diffDays + "天，是否将后面的疫苗计划均往前调整" + diffDays + "天？", "提前", "不提前")
                    .setCallback(new CommonTipDialog.TipCallback() {
                        @Override
                        public void onConfirm() {
                            // Moves every record in the list, fetched before the date change,
                            // earlier by the same number of days.
                            VaccineDataAction.shiftEarlier(vaccinesList, diffDays);
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show(getSupportFragmentManager(), "advance_vaccines");
        }
    }

    private void showDelayVaccinesDialog(final long dateTime, final long oldExportTime) {
        // The gap in days between the actual completion date and the old expected date; zero or
        // negative means it was not late and nothing is offered.
        final int diffDays = VaccineDataAction.daysSince(dateTime, oldExportTime);
        if (diffDays > 0) {
            // 当前疫苗接种时间后的疫苗信息
            final List<Vaccines> vaccinesList = VaccineDataAction.findPendingAfter(vaccines);
            // 有推迟时间且已有的疫苗计划中有些疫苗还没有接种
            if (!vaccinesList.isEmpty()) {
                CommonTipDialog.newInstanceWithCancel("接种时间晚于预计时间" + diffDays + "天，是否将后面的疫苗计划均往后推迟" + diffDays + "天？", "推迟", "不推迟")
                        .setCallback(new CommonTipDialog.TipCallback() {
                            @Override
                            public void onConfirm() {
                                // Every listed record is pushed later by the same diffDays shown
                                // in the prompt.
                                VaccineDataAction.shiftLater(vaccinesList, diffDays);
                            }

                            @Override
                            public void cancel() {

                            }
                        })
                        .show(getSupportFragmentManager(), "delay_vaccines");
            }
        }
    }
}
