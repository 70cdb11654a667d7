/*
 * Shows a bottom sheet listing a vaccine's contraindications, adverse reactions and care measures,
 * read from a JSON string on the Vaccines entity. show() picks a day or night theme, inflates and
 * binds the layout, and fills each TextView with a numbered list from formatNumberedList. It then
 * sets a peek height before displaying the sheet.
 */
package com.galvono.baby.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.Vaccines;
import com.galvono.baby.view.FullScreenBottomSheetDialog;

public class BottomVaccinesWarnDialog {

    @BindView(R.id.unable_vaccines)
    TextView unableVaccines;

    @BindView(R.id.adverse_reaction)
    TextView adverseReaction;

    @BindView(R.id.precautions)
    TextView precautions;

    /**
     * 解析JsonArray并返回格式化后的字符串
     *
     * @param jsonArray 包含字符串的JsonArray
     * @return 格式化后的字符串，每条记录以序号和点开头，并以\n分隔
     */
    private String formatNumberedList(JsonArray jsonArray) {
        // An array of "a" and "b" becomes "1.a" and "2.b" joined by one newline, with none after
        // the last item. An empty array yields an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < jsonArray.size(); i++) {
            String text = jsonArray.get(i).getAsString();
            sb.append(i + 1).append(".").append(text);
            if (i < jsonArray.size() - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    public void show(Context context, Vaccines vaccines) {
        int theme = MyApplication.getInstance().isNightMode() ? R.style.SheetDialogStyleNight : R.style.SheetDialogStyle;
        FullScreenBottomSheetDialog dialog = new FullScreenBottomSheetDialog(context, theme);

        View parent = View.inflate(context, R.layout.dialog_vaccines_warn, null);
        ButterKnife.bind(BottomVaccinesWarnDialog.this, parent);

        JsonObject jsonObject = new Gson().fromJson(vaccines.getDetailInfo(), JsonObject.class);

        // If a key is missing, JsonObject.get returns null and the chained call throws. Each array
        // element must also be a JSON primitive for getAsString to succeed.
        unableVaccines.setText(formatNumberedList(jsonObject.get("接种须知").getAsJsonObject().get("禁忌症").getAsJsonArray()));
        adverseReaction.setText(formatNumberedList(jsonObject.get("接种须知").getAsJsonObject().get("不良反应").getAsJsonArray()));
        precautions.setText(formatNumberedList(jsonObject.get("接种须知").getAsJsonObject().get("护理措施").getAsJsonArray()));

        dialog.setContentView(parent);
        // Must follow setContentView, because only then does the inflated view have the sheet
        // container as its parent. The peek height is 70% of the screen height, for example 1400
        // px on a 2000 px screen.
        BottomSheetBehavior.from((View) parent.getParent()).setPeekHeight((int) (ScreenUtils.getScreenHeight() * 0.7f));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
