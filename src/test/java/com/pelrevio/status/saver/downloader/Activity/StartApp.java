/*
 * Prints an outline of the launcher screen once any given files are copied in. It walks the decor
 * view tree depth first and writes one line for each shown view. Each line gives the view's class,
 * id name, text, content description and list size, indented by depth.
 */
package com.pelrevio.status.saver.downloader.Activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.saved.Ui;
import app.saved.util.FileConstants;

/**
 * Starts the app from its launcher under Robolectric and prints what the screen shows. The files
 * of the folder named by -Dstatuses are placed in the WhatsApp statuses folder first. Run it by
 * name (README); the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Ui.clearFolders();
        String statuses = System.getProperty("statuses");
        // Without -Dstatuses, the screen starts with the folders as clearFolders left them.
        if (statuses != null) {
            FileUtils.copyDirectory(new File(statuses), FileConstants.PRIMARY_STATUS_DIR);
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Ui.idle();
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // isShown is false when the view or any of its ancestors is not visible, so a hidden view
        // also ends the walk of its whole subtree.
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName gives the bare name of the id, such as imageList for
            // R.id.imageList.
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getContentDescription() != null) {
            line.append(" [").append(view.getContentDescription()).append(']');
        }
        if (view instanceof RecyclerView) {
            line.append(" items: ").append(((RecyclerView) view).getAdapter().getItemCount());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level down adds two spaces, so a view's depth can be read from its indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
