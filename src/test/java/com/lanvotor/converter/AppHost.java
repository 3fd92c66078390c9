package com.lanvotor.converter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.converter.FileUtils.Constant;
import com.lanvotor.converter.FileUtils.FileOperationActivity;

import conversionserver.ConversionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * The app's host for a run from the command line, with Robolectric doing Android's part: starts
 * the stand-in conversion server (stubs/server), points Constant.SERVER_URL at it, starts the
 * launcher and prints the list of saved PDFs. Given -Dxlsx=<spreadsheet>, it also picks that file
 * through the list screen and the system chooser, runs the conversion screen to its end, prints
 * what it shows, then the list again. The plain test command does not run it; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        ConversionServer server = new ConversionServer();
        Constant.SERVER_URL = server.url();
        try {
            FilePickerActivity list = launch();
            printList(list);
            String xlsx = System.getProperty("xlsx");
            if (xlsx != null) {
                FileOperationActivity screen = convert(list, new File(xlsx));
                for (int id : new int[]{R.id.txt_processmsg, R.id.txt_messageview, R.id.filetitle, R.id.filesize}) {
                    System.out.println("conversion screen: " + ((TextView) screen.findViewById(id)).getText());
                }
                printList(launch());
            }
        } finally {
            server.stop();
        }
    }

    /** Builds the launcher activity as Android starts it and lets the main looper run. */
    static FilePickerActivity launch() {
        FilePickerActivity activity = Robolectric.buildActivity(FilePickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the pick button on show, answers the system chooser with the file, and returns the intent the app starts next, if any. */
    static Intent pick(FilePickerActivity list, File file) {
        return pick(list, Uri.fromFile(file));
    }

    /** The same with any Uri as the chooser's answer. */
    static Intent pick(FilePickerActivity list, Uri uri) {
        boolean empty = list.findViewById(R.id.pickfile_rel).getVisibility() == View.VISIBLE;
        list.findViewById(empty ? R.id.bt_filepick : R.id.bt_filepicksecond).performClick();
        ShadowActivity shadow = shadowOf(list);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        shadow.clearNextStartedActivities();
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        return shadow.getNextStartedActivity();
    }

    /** Picks the file, starts the conversion screen and runs it to its end. */
    static FileOperationActivity convert(FilePickerActivity list, File file) throws InterruptedException {
        Intent next = pick(list, file);
        return runToEnd(Robolectric.buildActivity(FileOperationActivity.class, next).setup().get());
    }

    /** Runs the conversion screen's main looper until its status text is a final one. */
    static FileOperationActivity runToEnd(FileOperationActivity screen) throws InterruptedException {
        TextView status = screen.findViewById(R.id.txt_processmsg);
        for (int i = 0; i < 600 && !Arrays.asList("Download Compelete", "Download Fail ", "File Format Not Supported", "Conversion Fail")
                .contains(status.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return screen;
    }

    private static void printList(FilePickerActivity list) {
        ListAdapter rows = ((ListView) list.findViewById(R.id.list)).getAdapter();
        System.out.println("list screen: " + rows.getCount() + " saved PDF(s) in " + Constant.SAVEFILE_PATH
                + (list.findViewById(R.id.pickfile_rel).getVisibility() == View.VISIBLE ? ", pick panel shown" : ""));
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, null);
            System.out.println("  " + ((TextView) row.findViewById(R.id.file_name)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.file_size)).getText());
        }
    }
}
