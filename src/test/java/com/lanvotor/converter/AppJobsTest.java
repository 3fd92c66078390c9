/*
 * Drives each screen through Robolectric the way a user would, using AppHost to launch the list
 * screen, answer the system chooser and run the conversion screen until its status text is final.
 * Each test then checks views, toasts, dialogs, started intents and the files on disk. One
 * ConversionServer serves the whole class, and every test points Constant.SERVER_URL back at it,
 * since one test moves it. Helpers at the end build zero-filled PDFs of a chosen size and one-row
 * workbooks, and they read or tap list rows by the text each row shows, never by a fixed position.
 */
package com.lanvotor.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.converter.FileUtils.Constant;
import com.lanvotor.converter.FileUtils.FileOperationActivity;
import com.lanvotor.converter.FileUtils.PrefranceManager;

import conversionserver.ConversionServer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each job of the app as its user runs it, from the launcher, with the stand-in conversion server.
 * Constant.SAVEFILE_PATH and the FileProvider's root are read once per process, so every test
 * uses one external storage folder and empties its EXCEL_TO_PDF folder first.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Temp directory made once per class and used as external storage by every test; the save
     * folder and the picked workbooks both live under it, and it is deleted after the last test.
     */
    private static File storage;
    /**
     * Started once, so its loopback port and url() stay the same for all tests.
     */
    private static ConversionServer server;
    /**
     * The app's save folder as a File, taken from Constant.SAVEFILE_PATH after storage is set.
     */
    private File folder;

    @BeforeClass
    public static void startServer() throws Exception {
        storage = Files.createTempDirectory("storage").toFile();
        server = new ConversionServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        delete(storage);
    }

    @Before
    public void emptyFolder() {
        // Must be the same directory in every test, since the save path is read only once per
        // process.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Reset before each test because convertFailuresSayWhichStepFailedAndStopTheLoader leaves
        // a URL under "gone/" behind.
        Constant.SERVER_URL = server.url();
        folder = new File(Constant.SAVEFILE_PATH);
        // Removes the folder itself as well as its contents, so a test that writes no PDF can
        // check that the launcher creates it.
        delete(folder);
    }

    @Test
    public void launchListsEveryPdfWithItsSizeLabel() throws Exception {
        // 500000 bytes gives the label "488 Kb", because 500000 / 1024 = 488.28 and the fraction
        // is dropped.
        pdf("a.pdf", 500000);
        // The file sits in a subfolder to show the listing searches below the top level; 1500000
        // bytes gives "1 Mb", because 1500000 / 1024 / 1024 = 1.43.
        pdf("old/b.pdf", 1500000);
        // A non-PDF in the folder must not get a row.
        Files.write(new File(storage, "EXCEL_TO_PDF/notes.txt").toPath(), new byte[10]);
        FilePickerActivity list = AppHost.launch();

        assertEquals(2, RuntimeEnvironment.getApplication()
                .getSharedPreferences("myGamePreferences", Context.MODE_PRIVATE).getInt("Counter", 0));
        assertTrue(Arrays.asList(shadowOf(list).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        // Sorted because this test does not check the order in which the list shows its rows.
        assertEquals(List.of("a.pdf 488 Kb", "b.pdf 1 Mb"), rows(list).stream().sorted().toList());
        // The pick panel is hidden while at least one PDF is listed.
        assertEquals(View.GONE, list.findViewById(R.id.pickfile_rel).getVisibility());
    }

    @Test
    public void launchWithoutPdfMakesTheFolderAndShowsThePickPanel() {
        // emptyFolder deleted the folder and no PDF is written, so the launch is the only thing
        // that can create it.
        FilePickerActivity list = AppHost.launch();

        assertTrue(folder.isDirectory());
        assertEquals(View.VISIBLE, list.findViewById(R.id.pickfile_rel).getVisibility());
        assertEquals(0, rows(list).size());
    }

    @Test
    public void pickOpensTheConversionScreenForAnXlsxOnly() throws Exception {
        FilePickerActivity list = AppHost.launch();
        // The file lies outside the save folder and is judged only by its .pdf name, so its ten
        // zero bytes never need to parse.
        File notes = new File(storage, "notes.pdf");
        Files.write(notes.toPath(), new byte[10]);

        // AppHost.pick gives null when the app starts nothing after the chooser's answer, so a
        // rejected pick leaves the user on the list with a toast.
        assertNull(AppHost.pick(list, notes));
        assertEquals("Please Select Only Excel File.", ShadowToast.getTextOfLatestToast());
        // This content Uri has no row to give a file path, so the app gets no path for it.
        assertNull(AppHost.pick(list, Uri.parse("content://media/external/file/7")));
        assertEquals("Selected File Not Found.", ShadowToast.getTextOfLatestToast());
        // Both refused picks leave the empty-folder panel in place.
        assertEquals(View.VISIBLE, list.findViewById(R.id.pickfile_rel).getVisibility());

        File xlsx = workbook("Q1.report.xlsx", "Item", "Cost");
        list = AppHost.launch();
        // Peeking leaves this chooser queued; AppHost.pick taps again, takes the first queued
        // intent and clears the rest.
        list.findViewById(R.id.bt_filepick).performClick();
        Intent chooser = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals("Select an Excel file", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real request in EXTRA_INTENT, and the test checks that wrapped
        // request.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent next = AppHost.pick(list, xlsx);

        assertEquals(FileOperationActivity.class.getName(), next.getComponent().getClassName());
        // The list screen finishes itself once it starts the conversion screen.
        assertTrue(list.isFinishing());
        assertEquals("Q1.report", PrefranceManager.GETONLYFILENAME());
        assertEquals(xlsx.getPath(), PrefranceManager.GETFILEPATH());
    }

    @Test
    public void convertSavesThePdfAndFileopenViewsIt() throws Exception {
        // convert returns only when the status text is one of the final ones, or after AppHost's
        // wait runs out.
        FileOperationActivity screen = AppHost.convert(AppHost.launch(), workbook("Budget.xlsx", "Paper", "12.5"));

        assertEquals("Download Compelete", text(screen, R.id.txt_processmsg));
        assertEquals("Budget.pdf", text(screen, R.id.filetitle));
        assertEquals("Budget.pdf", text(screen, R.id.txt_result));
        // The PDF is under 1024 bytes, so the whole-Kb label rounds down to 0.
        assertEquals("0 Kb", text(screen, R.id.filesize));
        File pdf = new File(folder, "Budget.pdf");
        // Reading the text back shows the cell values made it through upload, convert and
        // download.
        String pdfText = new PDFTextStripper().getText(Loader.loadPDF(pdf));
        assertTrue(pdfText, pdfText.contains("Paper") && pdfText.contains("12.5"));
        // A successful conversion shows a rating dialog, and the test dismisses it before it taps
        // the screen's own open button.
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancle", rating.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        rating.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        screen.findViewById(R.id.fileopen).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The PDF is passed to the viewer through the app's FileProvider under its "converted"
        // root, not as a file: Uri.
        assertEquals("content://com.lanvotor.converter.provider/converted/Budget.pdf", view.getData().toString());
    }

    @Test
    public void convertFailuresSayWhichStepFailedAndStopTheLoader() throws Exception {
        // Named .xlsx but it holds plain text, so ConversionServer cannot open it as a workbook
        // and refuses the upload.
        File fake = new File(storage, "fake.xlsx");
        Files.write(fake.toPath(), "plain text".getBytes());
        FileOperationActivity screen = AppHost.convert(AppHost.launch(), fake);

        assertEquals("File Format Not Supported", text(screen, R.id.txt_processmsg));
        // A failed job saves nothing in the folder.
        assertFalse(new File(folder, "fake.pdf").exists());

        Intent next = AppHost.pick(AppHost.launch(), workbook("Budget.xlsx", "Paper", "12.5"));
        // Only created, not set up; see the note below on why the URL can still change before the
        // convert call.
        screen = Robolectric.buildActivity(FileOperationActivity.class, next).create().get();
        // The upload's answer waits on the main looper; the convert call after it reaches no such path.
        Constant.SERVER_URL = server.url() + "gone/";
        // ConversionServer answers any path under "gone/" with 404, so only the convert step
        // fails.
        AppHost.runToEnd(screen);
        assertEquals("Conversion Fail", text(screen, R.id.txt_processmsg));
        // The dot loader is hidden when a job ends in failure, not only when it ends in success.
        assertEquals(View.GONE, screen.findViewById(R.id.dot_loader).getVisibility());
    }

    @Test
    public void backButtonLeavesTheConversionScreenAndSystemBackDoesNot() throws Exception {
        Intent next = AppHost.pick(AppHost.launch(), workbook("Budget.xlsx", "Paper", "12.5"));
        FileOperationActivity screen = Robolectric.buildActivity(FileOperationActivity.class, next).setup().get();

        // While the job runs, the system back key does not close this screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // Waits up to 200 × 50 ms of real time for the result name, idling the main looper so the
        // server's answers get handled.
        for (int i = 0; i < 200 && text(screen, R.id.txt_result).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Converted; the download waits 15 seconds.
        screen.findViewById(R.id.btn_back).performClick();
        // The screen's own back button goes to the list screen and finishes this one.
        assertEquals(FilePickerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Moves the looper clock past the 15-second wait, so anything the screen had scheduled
        // runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // Gives any late dialog up to 40 × 50 ms to show before the test asserts that none did.
        for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void openOnEveryRowViewsThatRowsFile() throws Exception {
        // Four files across the root and two subfolders, 10 bytes each, so every row's label is "0
        // Kb".
        pdf("a.pdf", 10);
        pdf("c.pdf", 10);
        pdf("old/b.pdf", 10);
        pdf("older/d.pdf", 10);
        FilePickerActivity list = AppHost.launch();

        for (String row : rows(list)) {
            // The first word of the row is the file name; none of these names contains a space.
            String name = row.split(" ")[0];
            tapRow(list, name).findViewById(R.id.OpenFiles).performClick();
            Intent view = shadowOf(list).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Each row must open its own file, including files kept in subfolders.
            assertTrue(view.getData() + " for " + name, view.getData().getPath().endsWith("/" + name));
        }
    }

    @Test
    public void shareSendsTheRowsFileAsPdf() throws Exception {
        // Placed in a subfolder so the shared Uri has to carry that row's full path.
        File b = pdf("old/b.pdf", 10);
        pdf("a.pdf", 10);
        FilePickerActivity list = AppHost.launch();

        tapRow(list, "b.pdf").findViewById(R.id.ShareFile).performClick();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // Sharing sends a file: Uri of the PDF itself, unlike fileopen, which uses the
        // FileProvider.
        assertEquals(Uri.fromFile(b), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void renameNeedsANameThenRenamesTheRowsFile() throws Exception {
        pdf("a.pdf", 10);
        pdf("old/b.pdf", 10);
        // 2048 bytes gives "2 Kb", so the test can tell this file apart after the clash rename
        // below.
        pdf("c.pdf", 2048);
        FilePickerActivity list = AppHost.launch();

        tapRow(list, "a.pdf").findViewById(R.id.Renamefile).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        // An empty name only gives a toast; the same dialog stays open and is used again below.
        rename.findViewById(R.id.bt_rename).performClick();
        assertEquals("Please Enter Your File Name !", ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.edt_name)).setText("report");
        rename.findViewById(R.id.bt_rename).performClick();

        // The new name gets ".pdf" added and stays in the same folder.
        assertTrue(new File(folder, "report.pdf").exists());
        assertFalse(new File(folder, "a.pdf").exists());
        // The list is refreshed straight away with the new name.
        assertEquals(List.of("b.pdf 0 Kb", "c.pdf 2 Kb", "report.pdf 0 Kb"), rows(list).stream().sorted().toList());
        assertEquals("File Successfully Rename.", ShadowToast.getTextOfLatestToast());

        rename(list, "b.pdf", "summary");
        // A file in a subfolder is renamed where it is and is not moved to the top.
        assertTrue(new File(folder, "old/summary.pdf").exists());
        rename(list, "report.pdf", "c");
        assertEquals(2048, new File(folder, "c.pdf").length());
        assertTrue(new File(folder, "report.pdf").exists());
    }

    @Test
    public void deleteRemovesTheRowsFileAndShowsThePickPanelWhenNoneLeft() throws Exception {
        pdf("a.pdf", 10);
        pdf("old/b.pdf", 10);
        FilePickerActivity list = AppHost.launch();

        tapRow(list, "b.pdf").findViewById(R.id.lay_deletefile).performClick();
        // The row is gone and so is the file, even from a subfolder.
        assertEquals(List.of("a.pdf 0 Kb"), rows(list));
        assertFalse(new File(folder, "old/b.pdf").exists());
        // One row is left, so the pick panel stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.pickfile_rel).getVisibility());
        tapRow(list, "a.pdf").findViewById(R.id.lay_deletefile).performClick();
        // The panel comes back once the last PDF is deleted.
        assertEquals(View.VISIBLE, list.findViewById(R.id.pickfile_rel).getVisibility());
        assertEquals("File Successfully Delete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyOnTheListAsksForARatingAndRateOpensTheStorePage() {
        FilePickerActivity list = AppHost.launch();

        // A full back press takes a down event and then an up event; the looper is idled after it
        // so the dialog gets shown.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Love Excel to PDF Converter?", ((TextView) rating.findViewById(R.id.title1)).getText().toString());
        // The positive button on the rating dialog opens the app's store page.
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lanvotor.converter", store.getDataString());
    }

    /**
     * Writes zero bytes at a path inside the save folder; mkdirs also recreates the folder that
     * emptyFolder deleted.
     */
    private File pdf(String name, int bytes) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    /**
     * Written under storage, outside the save folder, with one sheet whose first row holds the
     * given cells as strings.
     */
    private File workbook(String name, String... cells) throws Exception {
        File file = new File(storage, name);
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            XSSFRow row = workbook.createSheet("Sheet1").createRow(0);
            for (int i = 0; i < cells.length; i++) {
                row.createCell(i).setCellValue(cells[i]);
            }
            workbook.write(out);
        }
        return file;
    }

    /** "name size" for each row, as the row shows them. */
    private static List<String> rows(FilePickerActivity list) {
        ListAdapter adapter = ((ListView) list.findViewById(R.id.list)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            rows.add(((TextView) row.findViewById(R.id.file_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.file_size)).getText());
        }
        return rows;
    }

    /**
     * Makes no check of its own; callers look at the files afterward.
     */
    private static void rename(FilePickerActivity list, String name, String newName) {
        tapRow(list, name).findViewById(R.id.Renamefile).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edt_name)).setText(newName);
        rename.findViewById(R.id.bt_rename).performClick();
    }

    /**
     * Matches a row only when its text starts with the whole name plus a space, so "b.pdf" matches
     * "b.pdf 0 Kb" but not "ab.pdf 0 Kb". It clicks the row's position and returns the dialog that
     * click opened, or fails if no row matches.
     */
    private static Dialog tapRow(FilePickerActivity list, String name) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(name + " ")) {
                shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(i);
                return ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError(name + " is not listed in " + rows);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Deletes children first because File.delete only removes a directory when it is empty;
     * listFiles gives null for a plain file or a missing path, so a folder that does not exist is
     * fine.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
