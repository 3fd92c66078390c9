/*
 * Lists the PDF files found under Constant.SAVEFILE_PATH and lets the user open, share, rename or
 * delete them. It also opens a system chooser so the user can pick a spreadsheet, which is then
 * handed to FileOperationActivity. onCreate binds the views, loads a banner, asks for runtime
 * permissions on API 23 and later, scans the folder and loads an interstitial ad. The scan fills
 * three parallel lists (inFiles, FileNameList, FileSize) whose indexes must match the adapter
 * rows. The tapped row index is stored through PrefranceManager.PUTPOSITION and read back by every
 * dialog action, and after a delete or rename all three lists are cleared, rebuilt by rescanning
 * and pushed into the adapter.
 */
package com.lanvotor.converter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotor.converter.FileUtils.Constant;
import com.lanvotor.converter.FileUtils.FileOperationActivity;
import com.lanvotor.converter.FileUtils.PrefranceManager;
import com.lanvotor.converter.FileUtils.RatingDialogue;
import com.lanvotor.converter.FileUtils.ToastAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilePickerActivity extends Activity implements OnClickListener
{

	/**
	 * FILENAME holds the picked file's name with its extension, and OnlyFileName holds the same
	 * name without its last extension; both are static so they outlive this instance.
	 */
	public static String FILENAME,OnlyFileName;
	/**
	 * Passed to startActivityForResult in showChooser and matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE = 6384;
	FileListAdeptor fileListAdeptor;
	ArrayList<String> FileNameList=new ArrayList<String>();
	/**
	 * Static, so its contents persist for the whole process; entry i must correspond to
	 * FileNameList and FileSize entry i, which getListFiles guarantees by adding to all three
	 * together.
	 */
	public static ArrayList<File> inFiles = new ArrayList<File>();
	ArrayList<CharSequence> namelistextesion=new ArrayList<CharSequence>();
	/**
	 * Human-readable size labels such as "488 Kb", parallel to FileNameList.
	 */
	static ArrayList<String> FileSize=new ArrayList<String>();
	RelativeLayout rel_pickfile,rel_listfile,rootviews;
	ImageButton bt_filepick,bt_filepicksecond;
	ListView listview;
	private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	AdView mAdView;
	String Renamefiles;
	private static final int MEGABYTE = 1024 * 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_main);
        // Must run before ListviewInit, which uses the listview and rel_pickfile fields found
        // here.
        Init();
		LoadBanner();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			Get_CameraAndStorage_Permission();
		}

		ListviewInit();
		LoadInterstialAds();
    }
	
	/**
	 * Walks parentDir depth-first and appends every file whose name ends in ".pdf" to inFiles,
	 * with its name and a size label added to FileNameList and FileSize, then returns the shared
	 * inFiles list itself; a subfolder's files are appended by the recursive call alone.
	 */
	private List<File> getListFiles(File parentDir) 
    {
        // listFiles returns null when the path is not a readable directory; the loop is then
        // skipped and the lists stay as they were.
        File[] files = parentDir.listFiles();
        if(files != null)
        {
            for (File file : files) 
            {
                if(file.isDirectory())
                {
                    getListFiles(file);
                } 
                else 
                {
                    // The match is case-sensitive, so a name ending in ".PDF" is not listed.
                    if(file.getName().endsWith(".pdf"))
                    {
                        inFiles.add(file);
						FileNameList.add(file.getName());
						// Size is truncated to whole kilobytes: 500,000 bytes gives 488, labelled
						// "488 Kb"; 1,500,000 bytes gives 1464, which is over 1024, so it becomes
						// 1464/1024 = 1 and is labelled "1 Mb"; exactly 1024 KB takes the first
						// branch.
						long length = file.length()/1024;
						if(length<=1024)
						{
							FileSize.add(length+" Kb");
						}
						else if(length>=1024)
						{
							long SizeMB=(length/1024);
							FileSize.add(SizeMB+" Mb");
						}
                    }
                }
            }
        }
        return inFiles; 
    }

	void Init()
	{
		listview=(ListView)findViewById(R.id.list);
		rootviews=(RelativeLayout)findViewById(R.id.mainrootview);
		rel_pickfile=(RelativeLayout)findViewById(R.id.pickfile_rel);
		// Creates the save folder if it is absent; mkdir creates only the last path level and its
		// result is ignored.
		File folder = new File(Constant.SAVEFILE_PATH);
		folder.mkdir();
		bt_filepick=(ImageButton)findViewById(R.id.bt_filepick);
		bt_filepicksecond=(ImageButton)findViewById(R.id.bt_filepicksecond);
		rel_listfile=(RelativeLayout)findViewById(R.id.rel_listfile);
		bt_filepick.setOnClickListener(this);
		bt_filepicksecond.setOnClickListener(this);
		// Applies the asset typeface to every TextView under the root layout.
		overrideFonts(getApplicationContext(),rootviews);

	}

	/**
	 * Gathers each of the four permissions that is not yet granted and, if any remain, requests
	 * them all in one system dialog; nothing is requested when all four are already granted.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void Get_CameraAndStorage_Permission()
	{
		List<String> permissionsNeeded = new ArrayList<String>();

		final List<String> permissionsList = new ArrayList<String>();
		if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
			permissionsNeeded.add("Read Storage");
		if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			permissionsNeeded.add("Write Storage");
		if (!addPermission(permissionsList, Manifest.permission.CAMERA))
			permissionsNeeded.add("Camera");
		if (!addPermission(permissionsList, Manifest.permission.INTERNET))
			permissionsNeeded.add("Internet");

		if (permissionsList.size() > 0)
		{
			if (permissionsNeeded.size() > 0) {
				requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
						REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
				return;
			}
			requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
					REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
		}
	}
	/**
	 * onCreate made the folder and scanned it before the user answered, so both are done again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		new File(Constant.SAVEFILE_PATH).mkdir();
		ListviewInit();
	}

	/**
	 * Adds the permission to the list when it is not granted, and returns false only when it is
	 * not granted and no rationale should be shown; it returns true in every other case.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean addPermission(List<String> permissionsList, String permission) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			// Check for Rationale Option
			if (!shouldShowRequestPermissionRationale(permission))
				return false;
		}
		return true;
	}


	/**
	 * Scans the save folder, shows the empty-state pick panel only when no PDF was found, binds a
	 * new adapter and hooks the row click. The lists still hold an earlier scan, so they are
	 * cleared first.
	 */
	void ListviewInit()
	{
		inFiles.clear();
		FileNameList.clear();
		FileSize.clear();
		getListFiles(new File(Constant.SAVEFILE_PATH)); 
		if(FileNameList.size()>0)
		{
			rel_pickfile.setVisibility(View.GONE);
		}
		else
		{
			rel_pickfile.setVisibility(View.VISIBLE);
		}
		fileListAdeptor=new FileListAdeptor(getApplicationContext());
		listview.setAdapter(fileListAdeptor);
		fileListAdeptor.Addall(FileNameList,FileSize);

		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The row index is stored globally so the dialog, ShareFile and RenameFile can
				// look up the same entry in inFiles; this relies on adapter rows keeping inFiles
				// order.
				PrefranceManager.PUTPOSITION(position);
				FileOperation_Dialog();
			}
		});


	}
	
	/**
	 * Each call builds a fresh InterstitialAd and shows it as soon as it finishes loading, so
	 * every caller (picking, opening, sharing, renaming, opening the dialog) leads to a
	 * full-screen ad once one loads.
	 */
	public void LoadInterstialAds()
	{
        final InterstitialAd interstitialAds = new InterstitialAd(getApplicationContext());

		interstitialAds.setAdUnitId(getResources().getString(R.string.InterstialAds));
		AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAds.loadAd(adRequest);
		
		interstitialAds.setAdListener(new ToastAdListener(getApplicationContext()) {
            public void onAdLoaded() {
            	super.onAdLoaded();
                	// isLoaded is checked again before show, and the result is logged to stdout.
                	if (interstitialAds.isLoaded()) {
        				interstitialAds.show();
        				System.out.println("===============>>AdLoadSucces==>>");
        			}
        			else
        			{
        				System.out.println("===============>>AdLoadfails==>>");
        			}
            }
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});


	}

	void LoadBanner()
	{
		// The AdView must exist in screen_main; its pause, resume and destroy are forwarded from
		// the lifecycle methods below.
		mAdView = (AdView) findViewById(R.id.adView); 
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
		
	public void OpenPdfFile(File fpath)
	{
		LoadInterstialAds();
		openFileIntent(fpath,"application/pdf");
	}

	public void openFileIntent(File path,String myMimeType)
	{
		try {
			Intent i = new Intent();
			i.setAction(android.content.Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri fileURI;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				fileURI = FileProvider.getUriForFile(getApplicationContext(),
						getApplicationContext().getPackageName() + ".provider", path);
			} else {
				fileURI = Uri.fromFile(path);
			}
			// setFlags replaces every flag set earlier, so from here only
			// FLAG_GRANT_READ_URI_PERMISSION is set, letting the viewer read the content URI.
			i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.setDataAndType(fileURI, myMimeType);
			// A missing viewer shows a toast; any other exception in the outer block is caught and
			// ignored.
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e)
			{
				Toast.makeText(getApplicationContext(),
						"Sorry, couldn't find a viewer for this kind of file",
						Toast.LENGTH_SHORT).show();
			}
		}
		catch(Exception e)
		{

		}
	}
	
	/**
	 * Wraps the GET_CONTENT intent from FileUtils in a chooser titled chooser_title; the picked
	 * item comes back to onActivityResult under REQUEST_CODE.
	 */
	private void showChooser()
	{
		Intent target = FileUtils.createGetContentIntent();
		Intent intent = Intent.createChooser(target, getString(R.string.chooser_title));
		try {
			startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,final Intent data)
	{
		// For a successful pick, the URI is resolved to a file path and the MIME type is derived
		// from its extension; only an .xlsx-type result is stored in PrefranceManager and
		// forwarded to FileOperationActivity.
		switch (requestCode)
		{
		case REQUEST_CODE:
			if (resultCode == RESULT_OK)
			{
				if (data != null) 
				{
					final Uri uri = data.getData();
					try
					{         
						// The empty-state panel is hidden before the type is checked, so it stays
						// hidden even when the pick is rejected.
						rel_pickfile.setVisibility(View.GONE);
						// If getPath yields null, new File(null) throws NullPointerException,
						// and the catch below says so.
						final String path = FileUtils.getPath(this, uri);
						File file=new File(path);
						FILENAME=file.getName();

						PrefranceManager.PUTFileName(FILENAME);
						String type = null;
						// The extension is read from the path string after its last dot, e.g.
						// "/sdcard/Report.xlsx" gives "xlsx".
						final String extension = MimeTypeMap.getFileExtensionFromUrl(path);
						if (extension != null)
						{
							type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
						}
						System.out.println("======>>>Type====>"+type);

							// Only this exact MIME type passes; an unknown extension leaves type
							// null, which fails equals and reaches the toast.
							if("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(type))
							{
								long time= System.currentTimeMillis();
								// Drops the last extension: "Q1.report.xlsx" becomes "Q1.report".
								OnlyFileName= FILENAME.substring(0, FILENAME.lastIndexOf("."));
								if (OnlyFileName.startsWith("."))
								{
									// A base name that starts with a dot is replaced outright,
									// e.g. ".budget.xlsx" gets "tempfile" followed by the current
									// milliseconds.
									OnlyFileName="tempfile"+time;
									PrefranceManager.PUTONLYFILENAME(OnlyFileName);
								}
								else
								{
									PrefranceManager.PUTONLYFILENAME(OnlyFileName);
								}

							PrefranceManager.PUTFILEPATH(path);
							Intent i=new Intent(FilePickerActivity.this,FileOperationActivity.class);
							startActivity(i);
								// finish removes this screen from the back stack, so leaving
								// FileOperationActivity does not return here.
								finish();
						}
						else
						{
							Toast.makeText(getApplicationContext(),"Please Select Only Excel File.",Toast.LENGTH_SHORT).show();
						}
					}
					catch (Exception e)
					{
						if(FileNameList.size()==0)
						{
							rel_pickfile.setVisibility(View.VISIBLE);
						}
						Toast.makeText(getApplicationContext(),"Selected File Not Found.",Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}
		// Called for every request code, including ones not handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	public void onClick(View v)
	{
		// Both pick buttons do the same thing; they are matched by reference against the views
		// found in Init.
		if(v==bt_filepick)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				Get_CameraAndStorage_Permission();
			}
			LoadInterstialAds();
			showChooser();
		}
		else if(v==bt_filepicksecond)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				Get_CameraAndStorage_Permission();
			}
			LoadInterstialAds();
			showChooser();
		}
	}

	/**
	 * Shows an untitled dialog whose four actions (open, share, rename, delete) all act on the
	 * inFiles entry at the stored row position.
	 */
	void FileOperation_Dialog()
	{
		final Dialog dialog = new Dialog(this,R.style.GdxTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ColorDrawable dialogColor = new ColorDrawable(Color.BLACK);
		// Alpha 0 makes the black background fully transparent, so only the layout's own drawing
		// shows.
		dialogColor.setAlpha(0);
		dialog.getWindow().setBackgroundDrawable(dialogColor);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setContentView(R.layout.screen_fileoperation);
		RelativeLayout lay_Openfile=(RelativeLayout)dialog.findViewById(R.id.OpenFiles);
		RelativeLayout lay_sharefile=(RelativeLayout)dialog.findViewById(R.id.ShareFile);
		RelativeLayout lay_renamefile=(RelativeLayout)dialog.findViewById(R.id.Renamefile);
		RelativeLayout lay_deletefile=(RelativeLayout)dialog.findViewById(R.id.lay_deletefile);
		RelativeLayout lay_main=(RelativeLayout)dialog.findViewById(R.id.rel_fileopt);
		overrideFonts(getApplicationContext(),lay_main);
		
		lay_Openfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				OpenPdfFile(inFiles.get(PrefranceManager.GETPOSITION()));
				dialog.cancel();
			}
		});
		
		lay_sharefile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				dialog.cancel();
				ShareFile();
			}
		});
		lay_renamefile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog.cancel();
				Renamefiledialog();
			}
		});
		lay_deletefile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Goes to this class's deleteFile override with the absolute path, not to the
				// Context version that handles app-private files.
				deleteFile(String.valueOf(inFiles.get(PrefranceManager.GETPOSITION())));
				dialog.cancel();
			}
		});
		dialog.show();
		LoadInterstialAds();
	} 

    /**
     * Overrides Context.deleteFile but takes a full path: it deletes the file, rescans the folder
     * into the three lists, refreshes the adapter and returns false in every case.
     */
    @Override
    public boolean deleteFile(String Path)
	{
		try
		{
			File oldfile =new File(Path);
			oldfile.delete();
			FileNameList.remove(PrefranceManager.GETPOSITION());
			// The lists are cleared first because getListFiles only appends.
			inFiles.clear();
			FileNameList.clear();
			FileSize.clear();
    		File parentDir = new File(Constant.SAVEFILE_PATH);
    		getListFiles(parentDir);
    		fileListAdeptor.Addall(FileNameList,FileSize);
    		// The empty-state panel is shown again once nothing remains; otherwise its visibility
    		// is left unchanged.
    		if(inFiles.size()>0 || FileNameList.size()>0)
    		{
        	
    		}
    		else
    		{
    			rel_pickfile.setVisibility(View.VISIBLE);
    		}
    		Toast.makeText(getApplicationContext(),"File Successfully Delete",Toast.LENGTH_SHORT).show();
    		}
    		catch(Exception e)		
    		{
    			Log.e("tag", String.valueOf(e.getMessage()));
    		}
		return false;
    	}

	/**
	 * Sends the file at the stored position through an ACTION_SEND chooser as an application/pdf
	 * stream built with Uri.fromFile.
	 */
	void ShareFile()
	{
		LoadInterstialAds();
		 Uri uri = Uri.fromFile(inFiles.get(PrefranceManager.GETPOSITION()));
		 Intent share = new Intent();
		 share.setAction(Intent.ACTION_SEND);
		 share.setType("application/pdf");
		 share.putExtra(Intent.EXTRA_STREAM, uri);
		 startActivity(Intent.createChooser(share, "Share image using"));
	}

	/**
	 * text is the file's full path, and the new name stays in the same folder; Renamefiles must
	 * already be set, e.g. "/x/a.pdf" with Renamefiles "b" renames it to "/x/b.pdf", unless
	 * "/x/b.pdf" already exists.
	 */
	private void  RenameFile(String text)
	{
		LoadInterstialAds();
		final File file = new File(text);
		File newfile =new File(file.getParent(),Renamefiles+".pdf");
		// When the new name is taken or renameTo returns false, the lists and the adapter are left
		// unchanged.
		if(!newfile.exists() && file.renameTo(newfile))
		{
			FileNameList.set(PrefranceManager.GETPOSITION(),Renamefiles+".pdf");
			inFiles.clear();
			FileNameList.clear();
			FileSize.clear();
			File parentDir = new File(Constant.SAVEFILE_PATH);
			getListFiles(parentDir);
			fileListAdeptor.Addall(FileNameList,FileSize);
			if(inFiles.size()>0 || FileNameList.size()>0)
			{

			}
			else
			{
				rel_pickfile.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Asks for a new base name; a non-empty entry is stored in Renamefiles before RenameFile runs,
	 * since RenameFile reads it from that field.
	 */
	void Renamefiledialog()
	{
		final Dialog dialog = new Dialog(this,R.style.GdxTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ColorDrawable dialogColor = new ColorDrawable(Color.BLACK);
		dialogColor.setAlpha(0);
		dialog.getWindow().setBackgroundDrawable(dialogColor);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setContentView(R.layout.renamefile_diloag);
		final TextView btn_rename=(TextView)dialog.findViewById(R.id.bt_rename);
		final EditText edt_text=(EditText)dialog.findViewById(R.id.edt_name);
		final RelativeLayout relrenamel=(RelativeLayout)dialog.findViewById(R.id.rel_rename);
		overrideFonts(getApplicationContext(),relrenamel);

		btn_rename.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a completely empty entry is rejected; a name made only of spaces is
				// accepted.
				if (edt_text.getText().toString().equals(""))
				{
					Toast.makeText(getApplicationContext(),"Please Enter Your File Name !",Toast.LENGTH_SHORT).show();
				}
				else
				{
					Renamefiles = String.valueOf(edt_text.getText());
					RenameFile(String.valueOf(inFiles.get(PrefranceManager.GETPOSITION())));
					// This toast is shown after the RenameFile call whatever renameTo returned.
					Toast.makeText(getApplicationContext(),"File Successfully Rename.",Toast.LENGTH_SHORT).show();
					dialog.cancel();
				}
			}
		});
		dialog.show();
	}


	/**
	 * Recurses through every descendant of v and gives each TextView (including subclasses such as
	 * EditText) the Helvetica_C.otf asset font; any failure, such as a missing asset, is swallowed
	 * and leaves the default font.
	 */
	private void overrideFonts(final Context context, final View v)
	{
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++)
				{
					View child = vg.getChildAt(i);
					overrideFonts(context, child);
				}
			}
			else if (v instanceof TextView) {
				((TextView) v)
						.setTypeface(Typeface.createFromAsset(context.getAssets(),
								"Helvetica_C.otf"));
			}
		} catch (Exception e)
		{
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back shows the rating dialog; super.onBackPressed is not called, so the back key alone
		// does not close this activity.
		RatingDialogue mRatingDialogue=new RatingDialogue(FilePickerActivity.this);
		mRatingDialogue.displayDialogue();
	}
	
	@Override
    public void onPause(){
        // The banner is paused before super.onPause, mirroring resume after super.onResume below.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume(){
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy(){
        // The banner is destroyed before super.onDestroy releases the activity.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

}
