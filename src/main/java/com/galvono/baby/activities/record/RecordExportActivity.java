/*
 * Lets the user pick which feeding records to export, shows how many match, and writes the matches
 * to a spreadsheet file that is then shared. All filter choices live in one FilterExport object,
 * read from per-user preferences the first time initNum runs and written back only when an export
 * passes its checks. Each control changes that object, redraws the views it affects and reruns
 * loadRecords on a background executor. loadRecords builds a query condition and posts the count
 * to the main thread. rightText exports whatever list that load last produced.
 */
package com.galvono.baby.activities.record;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.gson.Gson;
import app.config.AppConstants;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.adapter.FilterAdapter;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.dialog.CommonChoiceDialog;
import com.galvono.baby.dialog.TimeFilterDialog;
import com.galvono.baby.entity.FilterExport;
import com.galvono.baby.entity.TimeFilter;
import com.galvono.baby.manager.CloudBackupTipHelper;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.ExportUtils;
import com.galvono.baby.utils.MediaUtils;
import com.galvono.baby.view.SafeFlexboxLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen content comes from getContentLayoutId, and the toolbar's right-hand text
 * (R.id.right_text) starts the export.
 */
public class RecordExportActivity extends BaseToolBarActivity {

    /**
     * Check indicators for filter mode 0 (all records, no filtering) and mode 1 (custom filters);
     * initNum marks exactly one of them for those two modes.
     */
    @BindView(R.id.all_check)
    ImageView allCheck;
    @BindView(R.id.self_check)
    ImageView selfCheck;
    /**
     * Shows the record count posted by loadRecords.
     */
    @BindView(R.id.item_num_info)
    TextView itemNumInfo;
    /**
     * Shows the time filter's summary text, and is hidden when no time filter is set.
     */
    @BindView(R.id.date_info)
    TextView dateInfo;
    /**
     * Holds the selected record menus as wrapping chips; tapping a chip removes that menu from the
     * filter.
     */
    @BindView(R.id.menu_list)
    RecyclerView menuList;
    /**
     * Set on each export and read again by the export completion callback to check that the file
     * exists.
     */
    private String filePath;
    /**
     * Written by loadRecords on a background thread and read on the main thread; it stays null
     * until the first load finishes.
     */
    private List<FeedRecord> exportRecords;
    private Gson gson;
    /**
     * The single shared filter state that every control changes and loadRecords reads.
     */
    private FilterExport filterExport;
    private FilterAdapter menuAdapter;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Binding must come before initView, because initView and the methods it calls use the
        // bound views.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Reads stored JSON under the key userId + "FilterExport" only while filterExport is still
     * null, so calls after the first just redraw the icons. If nothing is stored, a default
     * FilterExport is created. Both icons are cleared first, so a mode other than 0 or 1 leaves
     * neither checked.
     */
    private void initNum() {
        String json = SPStaticUtils.getString(MyApplication.getInstance().getUser().getUserId()
                + FilterExport.class.getSimpleName());
        if (!TextUtils.isEmpty(json) && filterExport == null) {
            filterExport = new Gson().fromJson(json, FilterExport.class);
        }
        if (filterExport == null) {
            filterExport = new FilterExport();
        }
        allCheck.setImageResource(R.mipmap.ic_not_check);
        selfCheck.setImageResource(R.mipmap.ic_not_check);
        switch (filterExport.getFilterMode()) {
            case 0:
                allCheck.setImageResource(R.mipmap.ic_check);
                break;
            case 1:
                selfCheck.setImageResource(R.mipmap.ic_check);
                break;
        }
    }

    private void initDate() {
        TimeFilter timeFilter = filterExport.getTimeFilter();
        if (timeFilter != null) {
            dateInfo.setVisibility(View.VISIBLE);
            dateInfo.setText(timeFilter.getContent());
        } else {
            dateInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the stored menu type ids back into RecordMenu objects and replaces the chip list with
     * them. An id with no matching menu is skipped in the display but stays in filterExport until
     * a chip is removed.
     */
    private void addMenu() {
        List<Long> menuIds = filterExport.getMenuList();
        List<Object> menus = new ArrayList<>();
        if (menuIds != null) {
            for (Long id : menuIds) {
                RecordMenu menu = RecordMenuAction.findMenuByType(id);
                if (menu != null) {
                    menus.add(menu);
                }
            }
        }
        menuAdapter.setList(menus);
    }

    /**
     * initNum must run before addMenu and initDate, because those two use filterExport, which
     * initNum creates.
     */
    private void initView() {
        gson = new Gson();
        menuList.setLayoutManager(new SafeFlexboxLayoutManager(this,
                FlexDirection.ROW, FlexWrap.WRAP));
        menuAdapter = new FilterAdapter(new ArrayList<>());
        menuList.setAdapter(menuAdapter);
        // Removes the tapped chip and rebuilds the id list from the chips that remain. The cast is
        // sound because addMenu adds only RecordMenu objects. Example: chips with types [3, 7, 9],
        // tap the one at i=1, and the filter becomes [3, 9]. Unlike the dialogs, this does not
        // switch to mode 1.
        menuAdapter.setItemClickListener((o, i) -> {
            List<Object> menuList = menuAdapter.getData();
            menuList.remove(o);
            List<Long> menuType = new ArrayList<>();
            for (int it = 0; it < menuList.size(); it++) {
                RecordMenu recordMenu = (RecordMenu) menuList.get(it);
                menuType.add(recordMenu.getMenuType());
            }
            filterExport.setMenuList(menuType);
            menuAdapter.notifyItemRemoved(i);
            AppExecutors.executeCached(this::loadRecords);
        });
        initNum();
        addMenu();
        initDate();
        // The first count is loaded off the main thread, since findRecordsWhere queries the
        // database.
        AppExecutors.executeCached(this::loadRecords);
    }

    @Override
    protected String getTitleText() {
        return "喂养数据";
    }

    @Override
    protected String getRightText() {
        return "导出";
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_record_export;
    }

    /**
     * Switches to custom mode. Because filterExport already exists, initNum only redraws the icons
     * here; then the count is reloaded.
     */
    @OnClick(R.id.self_check)
    void selfLayout() {
        filterExport.setFilterMode(1);
        initNum();
        AppExecutors.executeCached(this::loadRecords);
    }

    @OnClick(R.id.all_check)
    void allLayout() {
        filterExport.setFilterMode(0);
        initNum();
        AppExecutors.executeCached(this::loadRecords);
    }

    /**
     * Opens the dialog filled with the current time filter. On confirm it stores the new filter,
     * updates its label and forces mode 1, because loadRecords applies time bounds only in that
     * mode.
     */
    @OnClick(R.id.date_layout)
    void dateLayout() {
        TimeFilterDialog.newInstance().setFilter(filterExport.getTimeFilter())
                .setOnConfirmListener(timeFilter -> {
                    filterExport.setTimeFilter(timeFilter);
                    initDate();
                    selfLayout();
                }).show(getSupportFragmentManager(), "choice_type");
    }

    /**
     * Menus are matched by name in both directions. Stored ids become names to preselect, the
     * options are the displayed menus, and confirmed names are turned back into types with
     * findMenuByName.
     */
    @OnClick(R.id.menu_layout)
    void menuLayout() {
        List<String> defaults = new ArrayList<>();
        if (filterExport.getMenuList() != null) {
            for (Long id : filterExport.getMenuList()) {
                RecordMenu menu = RecordMenuAction.findMenuByType(id);
                if (menu != null) {
                    defaults.add(menu.getName());
                }
            }
        }
        List<String> menuNames = new ArrayList<>();
        List<RecordMenu> menus = RecordMenuAction.findDisplayedMenus();
        for (RecordMenu menu : menus) {
            menuNames.add(menu.getName());
        }
        CommonChoiceDialog.newInstance().setMultiChoice(menuNames, defaults)
                .setCallback(new CommonChoiceDialog.ChoiceListener() {
                    @Override
                    public void onMultiConfirm(List<String> choices, boolean isRejuvenate) {
                        List<Long> items = new ArrayList<>();
                        for (String str : choices) {
                            RecordMenu menu = RecordMenuAction
                                    .findMenuByName(str);
                            if (menu != null) {
                                items.add(menu.getMenuType());
                            }
                        }
                        filterExport.setMenuList(items);
                        addMenu();
                        selfLayout();
                    }

                    @Override
                    public void onSingleConfirm(String ope, boolean isRejuvenate) {

                    }

                    @Override
                    public void cancel() {
                    }
                })
                .show(getSupportFragmentManager(), "choice_type");
    }

    /**
     * Synchronized so that loads started by quick successive taps run one at a time. In mode 0 the
     * condition stays empty; in any other mode only mode 1 adds clauses.
     */
    private synchronized void loadRecords() {
        int filterMode = filterExport.getFilterMode();
        StringBuilder condition = new StringBuilder();
        if (filterMode == 1) {
            List<Long> menuList = filterExport.getMenuList();
            if (menuList != null && !menuList.isEmpty()) {
                // The menu ids are ORed inside one bracket. Example: [3, 7] gives "and (menuType =
                // 3 or menuType = 7)". An empty or null list adds nothing.
                condition.append("and (");
                for (int i = 0; i < menuList.size(); i++) {
                    condition.append("menuType = ");
                    condition.append(menuList.get(i));
                    if (i < menuList.size() - 1) {
                        condition.append(" or ");
                    } else {
                        condition.append(")");
                    }
                }
            }
            // A zero bound means that side is open, and both bounds test startTime. Example: start
            // 1000 and end 2000 append " and startTime >=1000 and startTime <=2000".
            TimeFilter timeFilter = filterExport.getTimeFilter();
            if (timeFilter != null) {
                long startTime = timeFilter.getCurrentStartTime();
                if (startTime != 0) {
                    condition.append(" and startTime >=");
                    condition.append(startTime);
                }
                long endTime = timeFilter.getCurrentEndTime();
                if (endTime != 0) {
                    condition.append(" and startTime <=");
                    condition.append(endTime);
                }
            }
        }
        String conditionStr = condition.toString();
        LogUtils.d("sssss",condition);
        exportRecords = FeedRecordAction.findRecordsWhere(conditionStr);
        // The count is posted to the main thread because views may only be changed there. It reads
        // exportRecords when the posted task runs.
        AppExecutors.postToMainThread(() -> {
            itemNumInfo.setText("共" + exportRecords.size() + "条记录");
        });
    }

    /**
     * Three outcomes. With no loaded records, a toast appears. For a non-member whose mode is not
     * 0, the membership dialog appears. Otherwise the export goes ahead.
     */
    @OnClick(R.id.right_text)
    void rightText() {
        if (exportRecords == null || exportRecords.isEmpty()) {
            ToastUtils.showShort("没有可导出的记录");
        } else if (!CloudBackupTipHelper.isVip()
                && filterExport.getFilterMode() != 0) {
            CloudBackupTipHelper.showOpenVipDialog(this, "导出记录",
                    "开通会员即可自定义导出记录");
        } else {
            // Saving the filter only here means changes made on this screen persist only once an
            // export actually starts.
            SPStaticUtils.put(MyApplication.getInstance().getUser().getUserId()
                    + FilterExport.class.getSimpleName(), gson.toJson(filterExport));
            // Path is exportDir + baby name + a sex marker + the current time formatted as
            // "_MMddHHmmss" + ".xls", so exports made in different seconds get different names.
            filePath = AppConstants.exportDir + MyApplication.getInstance().getCurrentBaby().getName() + (MyApplication.getInstance().getCurrentBaby().getSex() == Baby.SEX_MAN ? "(男)" : "(女)") + TimeUtils.millis2String(System.currentTimeMillis(), "_MMddHHmmss") + ".xls";
            // The file is created first, then the records are written into it. The callback shares
            // the file only if it exists on disk and otherwise shows a toast.
            ExportUtils.writeExcelFile(filePath);
            ExportUtils.exportRecords(exportRecords, filePath, this, () -> {
                File file = new File(filePath);
                if (file.exists()) {
                    MediaUtils.shareFileToAiApps(this, file.getPath());
                } else {
                    ToastUtils.showShort("文件不存在");
                }
            });
        }
    }

     /**
      * Copies a fixed prompt text to the clipboard, with the current baby's sex word and its birth
      * time (in TimeUtils' default format) inserted. It uses neither the filter nor the loaded
      * records.
      */
     @OnClick(R.id.tip_text)
    void tipText(){
         ClipboardUtils.copyText("您是一位经验丰富的育儿专家、儿科医生和数据分析师。我将上传一份详细的宝宝成长记录Excel文件，请您对宝宝的全面成长发育进行专业分析。\n" +
                 "\n" +
                 "**小孩信息说明：**\n" +
                 (MyApplication.getInstance().getCurrentBaby().getSex() == Baby.SEX_MAN ?"男孩，":"女孩，") +
                 "出生于" +
                 TimeUtils.millis2String(MyApplication.getInstance().getCurrentBaby().getBirthTime()) +
                 "\n" + "\n" +
                 "**文件数据说明：**\n" +
                 "文件包含以下清晰字段：\n" +
                 "1. 日期和时间：格式如\"2026年01月20日 06:20\"，可直接识别\n" +
                 "2. 事件名称：包括但不限于以下类型：\n" +
                 "   - 喂养类：喂奶/母乳亲喂、辅食、点心、零食\n" +
                 "   - 睡眠类：睡觉、起床\n" +
                 "   - 健康类：尿不湿更换、咳嗽、呕吐、药物\n" +
                 "   - 发育类：身高、体重、头围、胸围\n" +
                 "   - 活动类：玩耍、游泳、散步、早教\n" +
                 "3. 记录数量：如\"180ml\"、\"60g\"、\"37.5cm\"等，有则记录\n" +
                 "4. 备注：额外的描述信息\n" +
                 "\n" +
                 "**请按以下专业框架进行分析：**\n" +
                 "\n" +
                 "---\n" +
                 "\n" +
                 "## 📊 第一阶段：数据整理与预处理\n" +
                 "1. 将数据按事件类型分类整理\n" +
                 "2. 提取日期、时间、数值信息\n" +
                 "3. 从备注中提取关键补充信息\n" +
                 "4. 按天汇总建立完整的每日记录时间线\n" +
                 "\n" +
                 "---\n" +
                 "\n" +
                 "## 🔍 第二阶段：全面成长分析\n" +
                 "\n" +
                 "### 1. 喂养与营养分析\n" +
                 "- **奶量分析**：母乳亲喂/喂奶的频率、时段、规律性\n" +
                 "- **辅食分析**：正餐、点心、零食的时间分布和营养搭配\n" +
                 "- **喂养规律**：识别固定的喂养间隔和最佳喂养时间\n" +
                 "- **营养均衡评估**：根据宝宝年龄评估各类食物摄入是否充足\n" +
                 "\n" +
                 "### 2. 生长发育监测\n" +
                 "- **生长曲线**：分析身高、体重、头围、胸围的变化趋势\n" +
                 "- **发育速度**：评估生长速度是否符合年龄标准\n" +
                 "- **比例关系**：分析头围/胸围比例是否正常\n" +
                 "- **里程碑进展**：基于活动记录评估运动发育水平\n" +
                 "\n" +
                 "### 3. 健康与疾病管理\n" +
                 "- **排泄规律**：尿不湿更换频率、排泄物类型分析\n" +
                 "- **症状监测**：咳嗽、呕吐等异常症状的出现时间、频率\n" +
                 "- **药物记录**：用药时间、频率与症状关联性\n" +
                 "- **健康趋势**：识别可能的健康问题早期信号\n" +
                 "\n" +
                 "### 4. 日常活动与作息\n" +
                 "- **睡眠质量**：总睡眠时长、连续睡眠、小睡规律\n" +
                 "- **活动安排**：玩耍、早教、散步、游泳的时间分布\n" +
                 "- **作息规律**：每日作息的稳定性和可预测性\n" +
                 "- **活动平衡**：静动态活动的时间分配是否合理\n" +
                 "\n" +
                 "### 5. 行为与发展观察\n" +
                 "- **情绪线索**：从备注中提取宝宝情绪状态信息\n" +
                 "- **兴趣偏好**：分析宝宝对不同活动的反应和偏好\n" +
                 "- **社交发展**：从早教、玩耍记录中评估社交能力发展\n" +
                 "- **认知进展**：基于活动类型分析认知发展水平\n" +
                 "\n" +
                 "---\n" +
                 "\n" +
                 "## 📈 第三阶段：专业报告生成\n" +
                 "\n" +
                 "请生成结构清晰的成长分析报告，包含以下部分：\n" +
                 "\n" +
                 "### 一、执行摘要\n" +
                 "- 分析周期和数据概况\n" +
                 "- 关键发现速览\n" +
                 "- 总体评估等级（优秀/良好/需关注）\n" +
                 "\n" +
                 "### 二、详细分析\n" +
                 "1. **营养摄入表**：每日各类食物摄入量汇总\n" +
                 "2. **生长趋势图**：身高、体重等指标的随时间变化\n" +
                 "3. **作息时间线**：典型日的完整活动安排\n" +
                 "4. **健康监测表**：异常症状和健康事件记录\n" +
                 "5. **活动分析**：各类活动的时间分配和效果评估\n" +
                 "\n" +
                 "### 三、关键洞察\n" +
                 "- 🟢 **优势方面**：做得好的方面和积极迹象\n" +
                 "- 🟡 **需改进处**：可优化的环节和建议\n" +
                 "- 🔴 **关注重点**：需要特别注意的健康或发育信号\n" +
                 "- 💡 **个性特点**：宝宝的独特偏好和行为模式\n" +
                 "\n" +
                 "### 四、个性化建议\n" +
                 "1. **喂养优化方案**：具体的时间调整和食量建议\n" +
                 "2. **作息调整计划**：改善睡眠和活动安排的具体方法\n" +
                 "3. **发育促进活动**：针对性的早教和活动建议\n" +
                 "4. **健康监测指南**：需要特别关注的症状和应对措施\n" +
                 "5. **阶段性目标**：下一阶段的重点发展目标\n" +
                 "\n" +
                 "### 五、专业提醒\n" +
                 "- 🩺 建议就医咨询的情况和时机\n" +
                 "- 📅 建议的下次生长发育评估时间\n" +
                 "- 📋 记录优化建议：如何更好地记录关键信息\n" +
                 "- 🔄 定期回顾建议：建议的分析频率和重点\n" +
                 "\n" +
                 "---\n" +
                 "\n" +
                 "## 🎯 分析要求\n" +
                 "\n" +
                 "1. **数据驱动**：所有结论必须有具体数据支撑\n" +
                 "2. **年龄相关性**：结合宝宝实际月龄进行分析\n" +
                 "3. **个性化**：避免通用建议，要针对此宝宝的具体情况\n" +
                 "4. **可行性**：建议要具体、可操作、有优先级\n" +
                 "5. **科学依据**：基于儿科医学和儿童发育学原理\n" +
                 "6. **正向引导**：以鼓励和支持的语气提供建议\n" +
                 "7. **风险提示**：明确区分正常变异和需关注的异常\n" +
                 "\n" +
                 "**特别说明**：如果数据中有不清晰或不完整的地方，请先提出澄清问题，再进行分析。请使用表格、时间线和关键指标等方式直观呈现分析结果，使报告既专业又易于理解。\n" +
                 "\n" +
                 "请确认您已正确理解数据结构和分析要求，然后开始您的专业分析。报告请使用中文，适合普通家长阅读和理解。");
        // Confirms the copy to the user.
        ToastUtils.showShort("已复制提示词");
    }
}
