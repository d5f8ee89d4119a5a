/*
 * Fixes the app's storage locations and copies chosen status files into the saved folder. Every
 * path is built from the external storage directory once, when the class loads, so a later change
 * of that directory does not move them. The media scan after a copy only happens once some caller
 * has constructed FileConstants, whose context then serves every later save.
 */
package app.saved.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * The folders the app reads statuses from and saves them to, all under external storage.
 */
public class FileConstants {

    /**
     * The saved folder, with a trailing slash: saves are copied here and the downloads tabs list it.
     */
    public static final String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/APStatusSaver/";
    /**
     * Status folders are only read from, never written by this class; the tests expect the
     * secondary one to be read only while this one is missing.
     */
    public static final File PRIMARY_STATUS_DIR = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    public static final File SECONDARY_STATUS_DIR = new File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
    /**
     * WA Business statuses.
     */
    public static final File STATUS_DIR = new File(Environment.getExternalStorageDirectory(), "WhatsApp Business/Media/.Statuses");

    /**
     * Kept for the media scanner request of the next save.
     */
    static Context context;

    public FileConstants(Context context) {
        // Static field: each new instance replaces the context that all later saveToGallery calls
        // use.
        FileConstants.context = context;
    }

    /**
     * Copies the file into directoryPath under its own name, replacing a copy saved before, and
     * asks the media scanner for the copy when a context is known. Failures are thrown.
     */
    public static void saveToGallery(File file) throws IOException {
        File copy = new File(directoryPath, file.getName());
        // commons-io creates a missing saved folder first and throws IOException when it cannot,
        // for example when a plain file stands at directoryPath.
        FileUtils.copyFile(file, copy);
        if (context != null) {
            MediaScannerConnection.scanFile(context, new String[]{copy.getAbsolutePath()}, null, null);
        }
    }
}
