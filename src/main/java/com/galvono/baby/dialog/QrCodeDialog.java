/*
 * Shows a QR code for a local transfer address, with a tip line below it. newInstance puts url and
 * tipText into the fragment arguments, and onCreate reads them back, so they are rebuilt with the
 * fragment. onCreateView draws the code from LocalFileServer's base URL, then "/transfer", then
 * url. onResume sizes the window, and onDismiss notifies an optional DismissListener.
 */
package com.galvono.baby.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;
import com.galvono.baby.server.LocalFileServer;
import com.galvono.baby.utils.MediaUtils;

public class QrCodeDialog extends DialogFragment {

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * This is not stored in the arguments, so a fragment rebuilt from its arguments has no
     * listener until setListener is called again.
     */
    private DismissListener listener;

    private String url;
    private String tipText;

    ImageView qrImage;

    private Bitmap qrBitmap;

    public static QrCodeDialog newInstance(String url, String tipText) {
        QrCodeDialog dialog = new QrCodeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("tipText", tipText);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void loadQrCode() {
        // No separator is added between the parts. For example, a url of "/abc" yields the base
        // URL followed by "/transfer/abc", so url carries its own leading slash.
        String qrUrl = LocalFileServer.getBaseUrl() + "/transfer" + url;
        // The bitmap is generated again each time the view is created, sized ConvertUtils.dp2px(200) on each
        // side.
        qrBitmap = MediaUtils.createQrCode(qrUrl, ConvertUtils.dp2px(200), ConvertUtils.dp2px(200));
        qrImage.setImageBitmap(qrBitmap);
    }

    public QrCodeDialog setListener(DismissListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        this.url = bundle.getString("url");
        this.tipText = bundle.getString("tipText");

        // The style has to be set in onCreate, before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_qr_code_scan, container, false);

        setCancelable(true);

        qrImage = view.findViewById(R.id.qr_code);

        TextView content = view.findViewById(R.id.content);
        content.setText(tipText);

        // This must follow the qrImage lookup, because loadQrCode writes the bitmap into that
        // view.
        loadQrCode();

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // This runs on every dismiss, including the back key and an outside touch.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Width is ScreenUtils.getScreenWidth() minus ConvertUtils.dp2px(60) with content height, applied before super.onResume().
     */
    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }
}
