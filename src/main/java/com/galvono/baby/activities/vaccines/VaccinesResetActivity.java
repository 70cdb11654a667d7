/*
 * Lets the user pick one of five vaccine plans and, after a confirmation dialog, sets each vaccine
 * record's soft-delete flag to match that plan. Tapping a plan row only stores its number in
 * selectedPlan and redraws the five check icons. The reset button opens CommonTipDialog, and its
 * confirm callback does all the database work. That callback writes a record through
 * VaccineDataAction only when its flag actually changes, then shows a toast, posts
 * VaccinesChangedEvent so listening screens can reload, and finishes the activity.
 */
package com.galvono.baby.activities.vaccines;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.database.action.VaccineDataAction;
import com.galvono.baby.database.entity.Vaccines;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.manager.VaccinesManager;

import com.galvono.baby.event.VaccinesChangedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 疫苗计划重置
 */

public class VaccinesResetActivity extends BaseToolBarActivity {

    /**
     * Check icons for plans one to five; at most one shows the checked image, and none does while
     * selectedPlan is 0.
     */
    @BindView(R.id.one_check_btn)
    ImageView oneCheckBtn;
    @BindView(R.id.two_check_btn)
    ImageView twoCheckBtn;
    @BindView(R.id.three_check_btn)
    ImageView threeCheckBtn;
    @BindView(R.id.four_check_btn)
    ImageView fourCheckBtn;
    @BindView(R.id.five_check_btn)
    ImageView fiveCheckBtn;

    /**
     * Chosen plan, 1 to 5. At 0 nothing is picked, and confirming still runs
     * generateForCurrentBaby, but no branch in the loop matches, so no flag changes.
     */
    private int selectedPlan = 0;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_vaccines_reset;
    }

    @Override
    protected String getTitleText() {
        return "重置疫苗计划";
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected String getRightText() {
        return "";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come before refreshPlan, which touches the check icon fields.
        ButterKnife.bind(this);
        refreshPlan();
    }

    /**
     * The plan handlers only record the choice; nothing is written until the reset dialog is
     * confirmed.
     */
    @OnClick(R.id.plan_five)
    protected void planFive(){
        selectedPlan = 5;
        refreshCheckIcons();
    }

    @OnClick(R.id.plan_four)
    protected void planFour(){
        selectedPlan = 4;
        refreshCheckIcons();
    }

    @OnClick(R.id.plan_one)
    protected void planOne(){
        selectedPlan = 1;
        refreshCheckIcons();
    }

    @OnClick(R.id.plan_three)
    protected void planThree(){
        selectedPlan = 3;
        refreshCheckIcons();
    }

    @OnClick(R.id.plan_two)
    protected void planTwo(){
        selectedPlan = 2;
        refreshCheckIcons();
    }

    @OnClick(R.id.reset_btn)
    protected void resetBtn(){
        // The dialog is shown under the fragment tag "delete"; cancelling does nothing and keeps
        // the screen open.
        CommonTipDialog.newInstance("是否重置疫苗计划？", "重置").setCallback(new CommonTipDialog.TipCallback() {
            @Override
            public void onConfirm() {
                // Runs before the lookup below, so the list the loop reads already reflects what
                // it produced for the current baby.
                VaccinesManager.generateForCurrentBaby();

                List<Vaccines> vaccines = VaccineDataAction.findWithDetailInfo();
                // A null current baby counts as not male.
                final boolean isBabyMale = MyApplication.getInstance().getCurrentBaby() != null
                    && MyApplication.getInstance().getCurrentBaby().getSex() == 1;
                for (Vaccines vaccine : vaccines) {
                    // Records excluded by sex for this baby are left untouched, whatever the plan.
                    if (VaccinesManager.isExcludedBySex(vaccine.getVaccinesType(), isBabyMale)) continue;
                    // Plans 1 to 3 hide type 64 records before any cost or name rule can show
                    // them; plans 4 and 5 treat type 64 like every other record.
                    if(selectedPlan>=1 && selectedPlan<=3 && vaccine.getVaccinesType() == 64){
                        if (!vaccine.isDataDelete()) {
                            vaccine.setDataDelete(true);
                            VaccineDataAction.saveAndUpload(vaccine);
                        }
                        continue;
                    }

                    // Plan 1 shows free records and hides self-paid ones; records with any other
                    // cost text keep their current flag.
                    if(selectedPlan == 1){
                        if("免费".equals(vaccine.getCostInfo())){
                            if (vaccine.isDataDelete()) {
                                vaccine.setDataDelete(false);
                                VaccineDataAction.saveAndUpload(vaccine);
                            }
                        } else if("自费".equals(vaccine.getCostInfo())){
                            if (!vaccine.isDataDelete()) {
                                vaccine.setDataDelete(true);
                                VaccineDataAction.saveAndUpload(vaccine);
                            }
                        }
                    } else if(selectedPlan == 2){
                        // && binds tighter than ||. So "五联疫苗" is kept whatever its cost, while the
                        // polio vaccines and "百白破疫苗" are removed even when free.
                        if("免费".equals(vaccine.getCostInfo())
                                && !VaccinesManager.isPolioVaccine(vaccine.getName())
                                && !"百白破疫苗".equals(vaccine.getName())
                            || "五联疫苗".equals(vaccine.getName())){
                            // Only records that are currently hidden are written, so repeating the
                            // same reset uploads nothing new.
                            if (vaccine.isDataDelete()) {
                                vaccine.setDataDelete(false);
                                VaccineDataAction.saveAndUpload(vaccine);
                            }
                        } else if(("自费".equals(vaccine.getCostInfo()) && !"五联疫苗".equals(vaccine.getName()))
                            || VaccinesManager.isPolioVaccine(vaccine.getName())
                            || "百白破疫苗".equals(vaccine.getName())){
                            if (!vaccine.isDataDelete()) {
                                vaccine.setDataDelete(true);
                                VaccineDataAction.saveAndUpload(vaccine);
                            }
                        }
                    } else if(selectedPlan == 3){
                        // Plan 3 adds five named vaccines to plan 2's keep list. The keep test
                        // runs first, so a self-paid "水痘疫苗" matches it and is shown, although the
                        // hide test below would also match it as self-paid.
                        if("免费".equals(vaccine.getCostInfo())
                                && !VaccinesManager.isPolioVaccine(vaccine.getName())
                                && !"百白破疫苗".equals(vaccine.getName())
                            || "五联疫苗".equals(vaccine.getName())
                            || "13价肺炎疫苗".equals(vaccine.getName())
                            || "5价轮状病毒疫苗".equals(vaccine.getName())
                            || "EV71型手足口疫苗".equals(vaccine.getName())
                            || "水痘疫苗".equals(vaccine.getName())
                            || "流感疫苗".equals(vaccine.getName())){
                            if (vaccine.isDataDelete()) {
                                vaccine.setDataDelete(false);
                                VaccineDataAction.saveAndUpload(vaccine);
                            }
                        } else if(("自费".equals(vaccine.getCostInfo()) && !"五联疫苗".equals(vaccine.getName()))
                            || VaccinesManager.isPolioVaccine(vaccine.getName())
                            || "百白破疫苗".equals(vaccine.getName())){
                            if (!vaccine.isDataDelete()) {
                                vaccine.setDataDelete(true);
                                VaccineDataAction.saveAndUpload(vaccine);
                            }
                        }
                    } else if(selectedPlan == 4){
                        // Plan 4 shows every record not skipped for sex, type 64 included.
                        if (vaccine.isDataDelete()) {
                            vaccine.setDataDelete(false);
                            VaccineDataAction.saveAndUpload(vaccine);
                        }
                    } else if(selectedPlan == 5){
                        // Plan 5 hides every record not skipped for sex.
                        if (!vaccine.isDataDelete()) {
                            vaccine.setDataDelete(true);
                            VaccineDataAction.saveAndUpload(vaccine);
                        }
                    }
                }

                // Reached once the whole loop is done; the event lets other screens reload before
                // this one closes.
                ToastUtils.showShort("重置疫苗计划成功");
                EventBus.getDefault().post(new VaccinesChangedEvent());
                finish();
            }

            @Override
            public void cancel() {

            }
        }).show(getSupportFragmentManager(), "delete");
    }

    /**
     * Resets all five icons, then checks the one matching selectedPlan. With 0, or any value
     * outside 1 to 5, all five stay unchecked.
     */
    private void refreshCheckIcons(){
        oneCheckBtn.setImageResource(R.mipmap.ic_not_check);
        twoCheckBtn.setImageResource(R.mipmap.ic_not_check);
        threeCheckBtn.setImageResource(R.mipmap.ic_not_check);
        fourCheckBtn.setImageResource(R.mipmap.ic_not_check);
        fiveCheckBtn.setImageResource(R.mipmap.ic_not_check);

        if(selectedPlan == 1){
            oneCheckBtn.setImageResource(R.mipmap.ic_check);
        } else if(selectedPlan == 2){
            twoCheckBtn.setImageResource(R.mipmap.ic_check);
        } else if(selectedPlan == 3){
            threeCheckBtn.setImageResource(R.mipmap.ic_check);
        } else if(selectedPlan == 4){
            fourCheckBtn.setImageResource(R.mipmap.ic_check);
        } else if(selectedPlan == 5){
            fiveCheckBtn.setImageResource(R.mipmap.ic_check);
        }
    }

    /**
     * Called once from onCreate, while selectedPlan is still 0, so the screen opens with nothing
     * checked.
     */
    private void refreshPlan(){
        refreshCheckIcons();
    }

}
