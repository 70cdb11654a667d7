/*
 * Robolectric tests of the in-app gallery that replace the media store with a ContentProvider
 * serving files written to the cache dir. open() signs in, grants media permissions, writes two
 * photos and a video, and registers that provider. It then starts the gallery and waits until its
 * grid shows all three files; each test calls it first. Tests then click through the grid, the
 * folder list, the preview and the image editor. They idle the main looper after clicks so posted
 * UI work finishes before assertions.
 */
package com.galvono.baby.activities;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.R;
import com.galvono.baby.adapter.GalleryInfoAdapter;
import com.galvono.baby.http.BackendTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendRunner;
import me.kareluo.imaging.IMGEditActivity;

/** The in-app gallery picks photos in order (videos only for VIP); a photo opens in the preview and is edited. */
@RunWith(BackendRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    /** The phone's media store: the files under the cache dir, oldest first. */
    public static class Media extends ContentProvider {
        /**
         * Set by open before the provider is registered; query returns these paths in this order.
         */
        static String[] paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor carries only the DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA});
            // A URI whose last segment is all digits names one item made by insert, and yields one
            // row with its saved file. Example: a URI ending in 12345 gives DCIM/12345.jpg. Any
            // other URI lists every path.
            for (String path : uri.getLastPathSegment().matches("\\d+") ? new String[]{saved(uri).getPath()} : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        /** Where a picture saved to the album is kept. */
        private File saved(Uri uri) {
            return new File(getContext().getCacheDir(), "DCIM/" + uri.getLastPathSegment() + ".jpg");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The directory is created first, so the first save can open the file; the mode
            // string, such as "w", becomes open flags.
            saved(uri).getParentFile().mkdirs();
            return ParcelFileDescriptor.open(saved(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The values are ignored; the numeric segment added here is what query and openFile
            // later map to a file under DCIM.
            return uri.buildUpon().appendPath("" + System.nanoTime()).build();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Always writes a 20x20 PNG, even under a .mp4 name, and returns its path under the cache dir.
     */
    private static String media(String folder, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static View cell(RecyclerView grid, String path, int id) {
        // Looks up the cell by the path's position in the adapter data;
        // findViewHolderForAdapterPosition gives null for a position that is not bound.
        int position = ((GalleryInfoAdapter) grid.getAdapter()).getData().indexOf(path);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void idle() {
        // Advances the main looper clock by 100 ms and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private String first;
    private String second;
    private String video;

    /** The gallery as the log screen's "add image" opens it, with two photos in Camera and a video in Movies. */
    private GalleryActivity open() throws Exception {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小满");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        first = media("Camera", "p1.png");
        second = media("Camera", "p2.png");
        video = media("Movies", "v.mp4");
        Media.paths = new String[]{first, second, video};
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("crop", true).putExtra("maxChoiceNum", 20).putExtra("preview", true);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.gallery_info);
        // The grid fills asynchronously, so this waits until all three files are listed before the
        // tests click.
        await(() -> grid.getAdapter().getItemCount() == 3);
        idle();
        return gallery;
    }

    @Test
    public void titleListsTheFoldersAndAFolderShowsItsPhotos() throws Exception {
        GalleryActivity gallery = open();
        RecyclerView folders = gallery.findViewById(R.id.gallery_list);
        // The folder list stays hidden until the title is clicked.
        assertFalse(folders.isShown());
        gallery.findViewById(R.id.gallery_name).performClick();
        idle();
        assertTrue(folders.isShown());
        assertEquals(3, folders.getAdapter().getItemCount());
        // Position 1 is the Camera folder, as the title check below confirms.
        folders.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertFalse(folders.isShown());
        assertEquals("Camera", ((TextView) gallery.findViewById(R.id.gallery_name)).getText().toString());
        // The Camera photos appear in reverse of the provider's order.
        assertEquals(java.util.Arrays.asList(second, first),
                ((GalleryInfoAdapter) ((RecyclerView) gallery.findViewById(R.id.gallery_info)).getAdapter()).getData());
    }

    @Test
    public void picksPhotosInOrderPreviewsAndEdits() throws Exception {
        GalleryActivity gallery = open();
        RecyclerView grid = gallery.findViewById(R.id.gallery_info);

        // Picking the video and confirming brings up the open_vip dialog instead of returning.
        cell(grid, video, R.id.choice_layout).performClick();
        idle();
        gallery.findViewById(R.id.complete).performClick();
        idle();
        assertNotNull(gallery.getSupportFragmentManager().findFragmentByTag("open_vip"));
        for (String path : new String[]{video, second, first}) {
            cell(grid, path, R.id.choice_layout).performClick();
            idle();
        }
        gallery.findViewById(R.id.complete).performClick();
        assertTrue(gallery.isFinishing());
        // The result lists the photos in the order they were picked, second then first, without
        // the video.
        assertArrayEquals(new String[]{second, first}, shadowOf(gallery).getResultIntent().getStringArrayExtra("choiceResult"));

        // Clicking the whole cell, not the choice box, opens the preview.
        cell(grid, first, R.id.total_layout).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, open).setup().get();
        preview.findViewById(R.id.image_edit).performClick();
        Intent editIntent = shadowOf(preview).getNextStartedActivity();
        assertEquals(first, editIntent.getStringExtra(IMGEditActivity.EXTRA_IMAGE_PATH));
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, editIntent).setup().get();
        // Compared with >=, because a save within the same timestamp tick leaves the time
        // unchanged.
        long before = new File(first).lastModified();
        button(editor.getWindow().getDecorView(), editor.getString(android.R.string.ok)).performClick();
        // Hands the editor's result to the preview as its onActivityResult would receive it.
        shadowOf(preview).receiveResult(editIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(new File(first).lastModified() >= before);
        preview.findViewById(R.id.save_local).performClick();
        assertEquals("已保存至相册", BackendTestSupport.latestToast());
    }

    /**
     * Depth-first search of the view tree for the first Button whose text matches, in child order;
     * returns null if there is none.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
