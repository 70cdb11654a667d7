// Stand-in for the image editor's IMGEditActivity (me.kareluo.imaging): shows the image at IMAGE_PATH and, on done, writes it to IMAGE_SAVE_PATH.
package me.kareluo.imaging;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class IMGEditActivity extends Activity {
    public static final String EXTRA_IMAGE_PATH = "IMAGE_PATH";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    private Bitmap image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (FileInputStream in = new FileInputStream(getIntent().getStringExtra(EXTRA_IMAGE_PATH))) {
            image = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            image = null;
        }
        if (image == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Unlike the library's editor, which offers doodle, mosaic, text and crop tools, this stub
        // shows only cancel and done over the image, so done saves the decoded image unchanged,
        // only recompressed.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> save());
        bar.addView(cancel);
        bar.addView(done);
        root.addView(bar);
        ImageView view = new ImageView(this);
        view.setImageBitmap(image);
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    /** Writes the image to the save path, as PNG when the path ends in png and as JPEG otherwise. */
    private void save() {
        String savePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        Bitmap.CompressFormat format = savePath != null && savePath.toLowerCase().endsWith("png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(savePath)) {
            if (!image.compress(format, 95, out)) {
                throw new IOException("Cannot write " + savePath);
            }
            setResult(RESULT_OK);
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
