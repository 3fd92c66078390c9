/*
 * Application subclass that opens the shared preferences in onCreate and keeps them, with one
 * editor, in static fields, so the static getters and setters work only after the application has
 * been created. Each setter commits at once. The preferences hold the picked file's path and bare
 * name, a position, a download-success flag and a launch counter.
 */
package com.lanvotor.converter.FileUtils;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;

public class PrefranceManager extends Application {
    public static String timeString = "";
    Bitmap image;
    private int position = 0;
    private int color =Color.RED;
    static SharedPreferences preferences;
    static SharedPreferences.Editor prefEditor;
    static int counter;
    @Override
    public void onCreate() {
        super.onCreate();
        timeString = "";
        preferences = this.getSharedPreferences("myGamePreferences", MODE_PRIVATE);
        prefEditor = preferences.edit();
        // Defaults to 1 before the increment, so the first launch stores 2, and every later launch
        // adds one more.
        counter = preferences.getInt("Counter", 1);
        counter++;
        prefEditor.putInt("Counter", counter);
        prefEditor.commit();

    }

    /**
     * Stores under "fname", a key that none of the getters here read.
     */
    public static void PUTFileName(String fname) {
        prefEditor.putString("fname", fname);
        prefEditor.commit();
    }
    public static void PUTFILEPATH(String Path) {
        prefEditor.putString("Path", Path);
        prefEditor.commit();
    }
    public static String GETFILEPATH() {
        // Returns "" when no path has been stored yet.
        return preferences.getString("Path", "");
    }
    public static void PUTONLYFILENAME(String onlyfilename) {
        prefEditor.putString("onlyfilename", onlyfilename);
        prefEditor.commit();
    }
    public static String GETONLYFILENAME() {
        return preferences.getString("onlyfilename", "");
    }
    public static int GETPOSITION() {
        return preferences.getInt("Position", 0);
    }
    public static void  PUTPOSITION(int Position) {
        prefEditor.putInt("Position", Position);
        prefEditor.commit();
    }
    public static  void PUTTDOWNLOADSUCCESS(boolean SUCCESS){
        prefEditor.putBoolean("SUCCESS", SUCCESS);
        prefEditor.commit();

    }
}
