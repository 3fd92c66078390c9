/*
 * Runs one file conversion against the remote server and shows its progress on screen. onCreate
 * makes a random upload token and a separate random job id, then posts the picked file (its path
 * and name read from PrefranceManager) to the upload path. If the upload reply is JSON with an
 * "id", the code issues a GET on the convert path; if that succeeds, a background download of the
 * PDF into Constant.SAVEFILE_PATH starts 15 seconds later. Each stage writes its status into
 * txtmessage and hides the dot loader on failure, and a completed download reveals the open-file
 * panel, the file size and the rating dialog. Static fields hold per-run values and are blanked
 * once conversion succeeds.
 */
package com.lanvotor.converter.FileUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bhargavms.dotloader.DotLoader;
import com.lanvotor.converter.FilePickerActivity;
import com.lanvotor.converter.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONObject;

public class FileOperationActivity extends Activity {

    private static final String TAG = "LOGID:--";
    /**
     * Random job id set by FillValue, sent as the upload's "id" parameter and used as the last
     * segment of the convert path; being static it outlives this activity instance.
     */
    public static String val_id;
    /**
     * UploadToken comes from MakeURL and JOBID copies val_id, so the download path can still be
     * built from instance state after the static val_id is blanked.
     */
    String DownloadUrl, UploadToken, JOBID;
    /**
     * Set to true when a download completes; RatingDialogue reads it once, in its constructor, to
     * pick its negative button, and its button handlers put it back to false.
     */
    public static boolean rateus = false;
    /**
     * Within this class these are only ever assigned, as empty strings, after a successful
     * conversion.
     */
    public static String ValueFirstUrl, OnlyFileName, FILENAME;
    public static String Upload_Url = "", val_name = "";
    ImageButton btback;
    DotLoader dotLoader;
    TextView txtmessage, txtprocessmsg;
    RelativeLayout rel_openfile, rel_main;
    FrameLayout framenative;
    TextView fileopen, txttitle, txtsize, txt_result;
    public static final int progress_bar_type = 0;
    /**
     * Raised before the copy loop and lowered by any exception during the download, so
     * onPostExecute can pick the success or failure display.
     */
    public static boolean SuccessfullyDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.converting_dialoag);
        framenative = (FrameLayout) findViewById(R.id.frame);
        // The ad view is added into the frame before the other views are looked up, and any ad
        // failure is swallowed inside LoadNative.
        LoadNative(framenative);
        rel_main = (RelativeLayout) findViewById(R.id.mainrootview);
        dotLoader = (DotLoader) findViewById(R.id.dot_loader);
        btback = (ImageButton) findViewById(R.id.btn_back);
        // The bindings cross the names: txtmessage is the txt_processmsg view and carries the
        // stage text, while txtprocessmsg is txt_messageview and carries the "Process n/3" labels.
        txtmessage = (TextView) findViewById(R.id.txt_processmsg);
        txtprocessmsg = (TextView) findViewById(R.id.txt_messageview);
        rel_openfile = (RelativeLayout) findViewById(R.id.rel_openfile);
        txttitle = (TextView) findViewById(R.id.filetitle);
        txtsize = (TextView) findViewById(R.id.filesize);
        fileopen = (TextView) findViewById(R.id.fileopen);
        txt_result = (TextView) findViewById(R.id.txt_result);
        fileopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is rebuilt on each click from the stored bare name, matching where
                // DownloadFileFromURL writes the file.
                File Filepath = new File(Constant.SAVEFILE_PATH + PrefranceManager.GETONLYFILENAME() + ".pdf");
                System.out.println("=======>>OpenFile====>screee=====>>>" + Filepath);
                OpenPdfFile(Filepath);
            }
        });

        btback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is the only way out of the screen, because onBackPressed is
                // overridden to do nothing.
                Intent i = new Intent(getApplicationContext(), FilePickerActivity.class);
                startActivity(i);
                finish();
            }
        });
        // The empty listener makes the panel consume taps, so only the fileopen label inside it
        // reacts.
        rel_openfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // These labels run on a fixed 3, 6, 9 and 15 second schedule and follow the clock, not the
        // real state of the upload or conversion.
        dotLoader.postDelayed(new Runnable() {
            @Override
            public void run() {
                dotLoader.setNumberOfDots(6);
                txtprocessmsg.setText("Process 1/3");
            }
        }, 3000);
        dotLoader.postDelayed(new Runnable() {
            @Override
            public void run() {
                dotLoader.setNumberOfDots(6);
                txtprocessmsg.setText("Process 2/3");
            }
        }, 6000);

        dotLoader.postDelayed(new Runnable() {
            @Override
            public void run() {
                dotLoader.setNumberOfDots(6);
                txtprocessmsg.setText("Process 2/3");
            }
        }, 9000);
        dotLoader.postDelayed(new Runnable() {
            @Override
            public void run() {
                dotLoader.setNumberOfDots(6);
                txtprocessmsg.setText("Process 3/3");
            }
        }, 15000);
        // Order matters: MakeURL sets UploadToken, FillValue sets val_id and JOBID, and DataUpload
        // reads both Upload_Url and val_id.
        MakeURL();
        FillValue();
        DataUpload();
        // Runs last, after every view is in the tree, so the typeface reaches all text views under
        // rel_main.
        overrideFonts(getApplicationContext(), rel_main);
    }

    public void OpenPdfFile(File file) {
        openFileIntent(file, "application/pdf");
    }

    /**
     * From API 24 on, a file Uri passed in an intent is rejected by the platform, so a content Uri
     * is built through FileProvider with authority packageName + ".provider"; older versions use
     * the plain file Uri.
     */
    public void openFileIntent(File file, String mimeType) {
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this.getApplicationContext(), this.getApplicationContext().getPackageName() + ".provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            // setFlags replaces the flags set above instead of adding to them, so the intent
            // carries only the read-permission grant.
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(uri, mimeType);
            // A missing viewer gets a toast; any other failure, such as FileProvider refusing a
            // path outside its roots, falls to the outer catch and is dropped silently.
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Sorry, couldn't find a viewer for this kind of file", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dotLoader.resetColors();
    }

    /**
     * Every upload goes to a new path, under a fresh random token.
     */
    void MakeURL() {
        String Strgenerate = getSaltString();
        Upload_Url = Constant.SERVER_URL + "upload/" + Strgenerate;
        UploadToken = Strgenerate;

    }

    // Random 16-character token used as upload path and job id
    protected String getSaltString() {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder salt = new StringBuilder();
        Random rnd = new SecureRandom();
        while (salt.length() < 16) {
            // nextFloat is in [0, 1), so the product truncates to 0..35 and always indexes inside
            // the 36 characters; for example 0.5 gives 18, which is 'S'.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        return salt.toString();
    }

    /**
     * Sends one multipart POST with the display name, the job id and the file itself to the path
     * MakeURL chose.
     */
    void DataUpload() {
        System.out.println("=========>>Prefrncenames----===>>" + PrefranceManager.GETONLYFILENAME());
        val_name = PrefranceManager.GETONLYFILENAME();
        RequestParams params = new RequestParams();
        params.put("name", PrefranceManager.GETONLYFILENAME());
        params.put("id", val_id);
        // new File never yields null, so the guard always passes; if put throws
        // FileNotFoundException it is only printed and the post still goes out without a file
        // part.
        File file = new File(PrefranceManager.GETFILEPATH());
        if (file != null) {
            try {
                params.put("file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        System.out.println("========>>UPLODEDURL=====>" + Upload_Url);
        AsyncHttpClient client = new AsyncHttpClient();
        // Two minutes, in milliseconds: 2 × 60 × 1000 = 120000.
        client.setTimeout(2 * 60 * 1000);
        // The call is asynchronous, and the handler is created here on the main thread, so its
        // callbacks can update views directly.
        client.post(Upload_Url, params, new UploadResponseHandler());
        // Set as soon as the request is queued, before any reply arrives.
        txtmessage.setText("File Uploading");
    }

    public class UploadResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            System.out.println("=======>>>>>StartUploding====>");
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            System.out.println("===============>>----------===========success=>>" + responseBody);
            String response = new String(responseBody);
            System.out.println("=>>>=====>>>responce" + response);
            try {
                // The "id" field is only logged; conversion starts only when the body parses as
                // JSON and has "id", otherwise the upload is shown as failed.
                JSONObject json = new JSONObject(response);
                System.out.println("======>>FindJobId====>" + json.getString("id"));
                DataConverting();
            } catch (Exception e) {
                txtmessage.setText("Upload Fail");
                dotLoader.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            // The try block only logs; a null or non-JSON body throws and is ignored, so every
            // failed upload ends with the same message whatever the cause.
            try {
                String response = new String(responseBody);
                JSONObject json = new JSONObject(response);
                System.out.println("===============>>----------===========responcefails===" + response);
                System.out.println("===============>>----------===========Fails=>>" + json.getString("id"));
            } catch (Exception e) {

            }
            txtmessage.setText("File Format Not Supported");
            dotLoader.setVisibility(View.GONE);
        }

    }

    /**
     * The convert path is the server address plus "convert/", the upload token, "/", and the job
     * id, so the server can match it to the earlier upload.
     */
    void DataConverting() {
        String ConvertUrl = Constant.SERVER_URL + "convert/" + UploadToken + "/" + val_id;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(2 * 60 * 1000);
        txtmessage.setText("File Converting");
        client.get(ConvertUrl, new ConvertResponseHandler());
    }

    /**
     * Handles the convert call; a failed conversion is shown and stops the loader.
     */
    public class ConvertResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
            System.out.println("===============>>----------===========success=>>" + responseBody);
            String response = new String(responseBody);
            System.out.println("=>>>=====>>>SuccessSecond" + response);
            try {
                // Produces download/TOKEN/JOBID/NAME.pdf; for a stored name "report", the last
                // segment is "report.pdf". JOBID is used because val_id is blanked a few lines
                // below.
                DownloadUrl = Constant.SERVER_URL + "download/" + UploadToken + "/" + JOBID + "/" + PrefranceManager.GETONLYFILENAME() + ".pdf";
                System.out.println("=>>>=====>>>SuccessOutPut====>" + DownloadUrl);
                // Created on the main thread, so the delayed runnable also runs there, which is
                // where the AsyncTask must be started from.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        txtmessage.setText("File Downloading");
                        new DownloadFileFromURL().execute(DownloadUrl);
                    }
                }, 15000);
                txt_result.setText(PrefranceManager.GETONLYFILENAME() + ".pdf");
                // Clears the per-run static values so the next conversion starts empty; the
                // pending runnable reads the instance field DownloadUrl, which is left intact.
                Upload_Url = "";
                val_name = "";
                val_id = "";
                FILENAME = "";
                OnlyFileName = "";
                ValueFirstUrl = "";
            } catch (Exception e) {
                System.out.println("===============>>----------===========FileNotFound");
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            txtmessage.setText("Conversion Fail");
            dotLoader.setVisibility(View.GONE);
        }

    }

    /**
     * One-shot background download that writes to SAVEFILE_PATH + name + ".pdf", replacing any
     * file already at that path.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                // This connection is opened only to read the content length; url.openStream below
                // opens a second connection that carries the bytes.
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Throws if the target directory does not exist, and that exception is handled
                // like any other download failure.
                OutputStream output = new FileOutputStream(Constant.SAVEFILE_PATH + PrefranceManager.GETONLYFILENAME() + ".pdf");
                byte data[] = new byte[1024];
                long total = 0;
                SuccessfullyDownload = true;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Whole-number percent of the declared length: for example 512000 of 1024000
                    // bytes gives 50. These updates reach onProgressUpdate, which ignores them.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                System.out.println("=======>>>Error====>" + e);
                SuccessfullyDownload = false;
                // Also stores false under the "SUCCESS" preference; this class never stores true
                // there.
                PrefranceManager.PUTTDOWNLOADSUCCESS(false);
            }

            return null;
        }

        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            // The on-screen back button may have finished this screen while the file came in.
            if (isFinishing()) {
                return;
            }
            System.out.println("===========>>Dispmiss==>" + SuccessfullyDownload);
            if (!SuccessfullyDownload) {
                txtmessage.setText("Download Fail ");
                txtprocessmsg.setText("Server Error. ");
                dotLoader.setVisibility(View.GONE);
            } else {
                txtmessage.setText("Download Compelete");
                txtprocessmsg.setText("Download Compelete");
                dotLoader.setVisibility(View.GONE);
                rel_openfile.setVisibility(View.VISIBLE);
                txttitle.setText(PrefranceManager.GETONLYFILENAME() + ".pdf");
                // Reads the length of the file just written, so it must run only after the copy
                // has finished.
                GetFileSize();
                // Set before the dialog is built so its negative button reads "Cancle" and only
                // dismisses, rather than exiting the app.
                rateus = true;
                RatingDialogue mRatingDialogue = new RatingDialogue(FileOperationActivity.this);
                mRatingDialogue.displayDialogue();
            }
        }
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Puts a full-width, 250 dp tall native express ad into the frame; any exception is ignored so
     * the conversion screen still opens.
     */
    void LoadNative(FrameLayout framenative) {
        try {
            NativeExpressAdView nativeExpressAdView = new NativeExpressAdView(getApplicationContext());
            nativeExpressAdView.setAdUnitId(getResources().getString(R.string.NativeLarg));
            nativeExpressAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 250));
            framenative.addView(nativeExpressAdView);
            AdRequest request = new AdRequest.Builder().build();
            nativeExpressAdView.loadAd(request);
        } catch (Exception e) {

        }
    }

    /**
     * Takes a fresh random id on each call and copies it into JOBID, so the upload, convert and
     * download paths all share one id.
     */
    void FillValue() {
        val_name = PrefranceManager.GETONLYFILENAME();
        val_id = getSaltString();
        JOBID = val_id;
    }

    /**
     * Offers the saved PDF to other apps through a chooser, passing a file Uri as the stream
     * extra.
     */
    void ShareFile() {
        File file = new File(Constant.SAVEFILE_PATH + PrefranceManager.GETONLYFILENAME() + ".pdf");
        System.out.println("======InFileArrayName====>" + file);
        Uri uri = Uri.fromFile(file);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("application/pdf");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share image using"));
    }

    /**
     * Returns null for every id, so showDialog creates no dialog here.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        return null;
    }

    /**
     * Walks the view tree depth first and loads the asset typeface again for each TextView; any
     * exception, such as a missing asset, ends the walk silently.
     */
    private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "Helvetica_C.otf"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses integer division, so sizes are truncated: 1048576 bytes is 1024 KB and shows "1024 Kb",
     * while 1572864 bytes is 1536 KB and shows "1 Mb".
     */
    void GetFileSize() {
        File file = new File(Constant.SAVEFILE_PATH + PrefranceManager.GETONLYFILENAME() + ".pdf");
        long file_size = file.length();
        long file_size_readable = file_size / 1024;
        if (file_size_readable <= 1024) {
            System.out.println("==================FileSize====Found===>" + file_size_readable + " KB");
            txtsize.setText(file_size_readable + " Kb");
        } else {
            long SizeMB = file_size_readable / 1024;
            System.out.println("==================FileSize====Found===>" + SizeMB + " Mb");
            txtsize.setText(SizeMB + " Mb");
        }
    }

}
