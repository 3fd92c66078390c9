package com.lanvotor.converter.FileUtils;

import android.os.Environment;

public class Constant {

    /**
     * Evaluated once at class load, and every saved or opened PDF path is this directory plus a
     * file name.
     */
    public static String SAVEFILE_PATH = Environment.getExternalStorageDirectory()+"/EXCEL_TO_PDF/";

    /**
     * The conversion server's address, ending in a slash; upload, convert and download paths are
     * added to it.
     */
    public static String SERVER_URL = "https://lanvotor.com/";
}
