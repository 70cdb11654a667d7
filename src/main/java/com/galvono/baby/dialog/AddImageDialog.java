package com.galvono.baby.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.ScreenUtils;
import com.galvono.baby.R;
import com.galvono.baby.activities.GalleryActivity;
import com.galvono.baby.manager.PermissionManager;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.utils.MediaUtils;

/**
 * Picks media for a record: gallery, photo or video, the same choices as FileAddPopup. The results
 * go to the host activity's onActivityResult under request code 1 (gallery, "choiceResult"),
 * 3 (photo) or 4 (video); the last two read their path from MediaUtils.getMediaFilePath().
 */
public class AddImageDialog extends DialogFragment {

    private int maxChoiceNum;

    public static AddImageDialog newInstance(int maxChoiceNum) {
        AddImageDialog dialog = new AddImageDialog();
        Bundle args = new Bundle();
        args.putInt("maxChoiceNum", maxChoiceNum);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxChoiceNum = getArguments() == null ? 6 : getArguments().getInt("maxChoiceNum", 6);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_add_image, container, false);
        root.findViewById(R.id.add_image).setOnClickListener(v -> addImage());
        root.findViewById(R.id.add_photo).setOnClickListener(v -> addPhoto());
        root.findViewById(R.id.add_video).setOnClickListener(v -> addVideo());
        root.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        return root;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    void addImage() {
        Bundle extras = new Bundle();
        extras.putBoolean("crop", true);
        extras.putInt("maxChoiceNum", maxChoiceNum);
        extras.putBoolean("preview", true);
        IntentUtils.startActivityForResultWithExtras(requireActivity(), GalleryActivity.class, extras, 1);
        dismiss();
    }

    void addPhoto() {
        capture(MediaStore.ACTION_IMAGE_CAPTURE, 3);
    }

    void addVideo() {
        capture(MediaStore.ACTION_VIDEO_CAPTURE, 4);
    }

    /**
     * Without camera permission the dialog stays open and only the permission tip is shown.
     */
    private void capture(String action, int requestCode) {
        Activity activity = requireActivity();
        if (PermissionManager.getInstance().hasCameraPermission()) {
            dismiss();
            Intent intent = new Intent(action);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, requestCode == 3 ? MediaUtils.createImageUri(activity) : MediaUtils.createVideoUri(activity));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, requestCode);
        } else {
            PermissionManager.getInstance().showCameraPermissionTip(requireActivity());
        }
    }
}
