/*
 * Stores two icon objects on the shared test server, signs in, and opens IconChoiceDialog. The
 * test polls the icon list's adapter until groups appear, reducing each group to its name and
 * first icon url. Expected order: the two stored groups in reverse of the order they were put,
 * then a shape group the test never stored.
 */
package com.galvono.baby.dialog;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.R;
import com.galvono.baby.adapter.ParentCategoryAdapter;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.http.entity.ParentCategory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import backend.BackendRunner;
import backend.BackendServer;

/** The icon catalogue comes from the server's stored icons (its own placeholders first), groups shown last-first. */
@RunWith(BackendRunner.class)
public class IconChoiceDialogTest {

    @Test
    public void listsTheStoredIconGroups() {
        // Objects go in the icons bucket; the folder under colorIcon becomes the group name, and
        // the full key becomes the icon url.
        BackendServer.shared().putObject("icons", "colorIcon/喂养/milk.png", new byte[]{1});
        BackendServer.shared().putObject("icons", "colorIcon/睡眠/night.png", new byte[]{2});
        BackendTestSupport.signIn();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IconChoiceDialog dialog = IconChoiceDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "icons");
        await(() -> dialog.getView() != null);
        RecyclerView list = dialog.requireView().findViewById(R.id.icon_list);
        List<String> groups = new ArrayList<>();
        // groups is cleared on each poll, so an earlier partial read leaves no stale entries; the
        // condition turns true once the adapter has any data.
        await(() -> {
            groups.clear();
            for (ParentCategory group : ((ParentCategoryAdapter) list.getAdapter()).getData()) {
                groups.add(group.getName() + ":" + group.getCategoryInfoList().get(0).getUrl());
            }
            return !groups.isEmpty();
        });
        assertEquals(List.of("睡眠:colorIcon/睡眠/night.png", "喂养:colorIcon/喂养/milk.png", "形状:colorIcon/形状/圆形.png"), groups);
    }
}
