/*
 * Shows icon categories and reports the URL of a tapped icon to an IconListener, or sends the user
 * to a gallery screen to pick a local image instead. Icon data comes from a disk cache entry
 * holding JSON when one exists. Otherwise a network request fetches it, and the result is
 * reversed, cached under the same key and shown. The categories field holds the list last passed
 * to the adapter.
 */
package com.galvono.baby.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvono.baby.R;
import com.galvono.baby.activities.GalleryActivity;
import com.galvono.baby.adapter.ParentCategoryAdapter;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.entity.CategoryInfo;
import com.galvono.baby.http.entity.IconInfo;
import com.galvono.baby.http.entity.ParentCategory;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.utils.IntentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

public class IconChoiceDialog extends DialogFragment {
    
    @BindView(R.id.icon_list)
    RecyclerView iconList;
    @BindView(R.id.local_icon)
    TextView localIcon;
    private ParentCategoryAdapter adapter;
    private IconListener listener;
    List<ParentCategory> categories = new ArrayList<>();

    /**
     * Dismisses only while the dialog is showing; every close path here goes through it.
     */
    private void dismissIfShowing() {
        if (getDialog().isShowing()) {
            dismiss();
        }
    }

    public static IconChoiceDialog newInstance() {
        return new IconChoiceDialog();
    }

    private void initList(){
        iconList.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator)iconList.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new ParentCategoryAdapter(new ArrayList<>());
        iconList.setAdapter(adapter);
        adapter.setOnCategoryClickListener(info -> onIconClicked(info));
    }

    /**
     * Dismisses before notifying. The listener receives only the icon URL, not the category.
     */
    private void onIconClicked(CategoryInfo info) {
        dismissIfShowing();
        if (listener != null) {
            listener.onIconSelected(info.getUrl());
        }
    }

    @OnClick(R.id.btn_close)
    void cancel() {
        dismissIfShowing();
    }

    @OnClick(R.id.local_icon)
    void localIcon(){
        //跳转到相册获取图片
        Bundle extras = new Bundle();
        // The extras ask for cropping, no preview and at most one image, and also carry a
        // description text.
        extras.putBoolean("crop" ,true);
        extras.putBoolean("preview",false);
        extras.putInt("maxChoiceNum",1);
        extras.putString("requestInfo","获取相册中的图片，选择并设置为分类图标，在其他场景下，还将用于头像设置、识别本地二维码");
        // Started through the host activity with request code 11, so the picked image is returned
        // to that activity's onActivityResult and not to this dialog. No IconListener call happens
        // on this path.
        IntentUtils.startActivityForResultWithExtras(getActivity(), GalleryActivity.class,extras,11);
        dismissIfShowing();
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_icon_choice, container, false);
        ButterKnife.bind(this, view);
        initList();
        // Loading runs after initList because both the cache path and the network path hand their
        // list to the adapter created there.
        loadIcons();
        return view;
    }


    private void loadIcons(){
        // Use the cached icon list if present, otherwise fetch and cache it
        String data = CacheDiskUtils.getInstance().getString("category_icon");
        // A missing or empty cache entry triggers the network fetch. Once the entry has been
        // written, later opens read it instead of fetching.
        if(TextUtils.isEmpty(data)){
            HttpManager.getInstance().getCategoryInfo(new MyCallback<CommonBaseJson<IconInfo>>() {
                @Override
                public void onFailure(Throwable t) {
                    ToastUtils.showShort("获取图标失败，请检查网络后重试");
                }

                @Override
                public void onResponse(Response<CommonBaseJson<IconInfo>> response) {
                    // Only result code 0 counts as success. Any other code shows the same failure
                    // toast as a network error.
                    if (response.body().getCode() == 0) {
                        categories.clear();
                        categories.addAll(response.body().getResult().getColorIcon());
                        // The list is reversed before caching, so the cached JSON is already in
                        // display order and the cache path does not reverse it again.
                        Collections.reverse(categories);
                        Gson gson = new Gson();
                        CacheDiskUtils.getInstance().put("category_icon",gson.toJson(categories));
                        adapter.setList(categories);
                    }else{
                        ToastUtils.showShort("获取图标失败，请检查网络后重试");
                    }
                }
            });
        }else{
            Gson gson = new Gson();
            // The TypeToken keeps the generic List<ParentCategory> type, so Gson builds
            // ParentCategory objects rather than maps.
            categories = gson.fromJson(data, new TypeToken<List<ParentCategory>>() {}.getType());
            adapter.setList(categories);
        }
    }

    @Override
    public void onResume() {
        // Sets the window to screen width less 30 dp once it exists, and lets back press and
        // outside taps dismiss it.
        WindowManager.LayoutParams wm = getDialog().getWindow().getAttributes();
        wm.width = ScreenUtils.getScreenWidth()- ConvertUtils.dp2px(30);
        wm.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(wm);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public IconChoiceDialog setListener(IconListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Receives the URL string of the chosen icon, passed as name.
     */
    public interface IconListener {
        void onIconSelected(String name);
    }
}
