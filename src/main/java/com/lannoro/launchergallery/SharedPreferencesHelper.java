/*
 * Remembers one chosen package name per app type in the app's private preferences file, which is
 * named after the app's package. getInstance lazily creates one shared instance under a class
 * lock, and the first caller's context opens the file. put and get map each Constant type to its
 * own preference key. An unknown type writes nothing on put and reads "" on get.
 */
package com.lannoro.launchergallery;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    /**
     * Shared by every getInstance caller for the life of the process.
     */
    private static SharedPreferencesHelper helper;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Public, so a caller can also build a separate instance; it still reads and writes the same
     * preferences file.
     */
    public SharedPreferencesHelper(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A single editor is reused for every write this instance makes.
        editor = preferences.edit();
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        if (helper == null) {
            synchronized (SharedPreferencesHelper.class) {
                if (helper == null) {
                    helper = new SharedPreferencesHelper(context);
                }
            }
        }
        return helper;
    }

    /**
     * Types other than the five handled constants are silently ignored.
     */
    public void put(int type, String packageName) {
        switch (type) {
            case Constant.MUSIC_CLASS:
                saveDefaultMusicApp(packageName);
                break;
            case Constant.MAP_CLASS:
                saveDefaultNavigationApp(packageName);
                break;
            case Constant.PHONE_CLASS:
                saveDefaultPhoneApp(packageName);
                break;
            case Constant.FM_CLASS:
                saveDefaultRadioApp(packageName);
                break;
            case Constant.SET_CLASS:
                saveDefaultSettingApp(packageName);
                break;
        }
    }

    /**
     * Returns "" when the type is unknown or no value has been stored; callers treat an empty
     * result as "no app chosen".
     */
    public String get(int type) {
        String packageName = "";
        switch (type) {
            case Constant.MUSIC_CLASS:
                packageName = getDefaultMusicApp();
                break;
            case Constant.MAP_CLASS:
                packageName = getDefaultNavApp();
                break;
            case Constant.PHONE_CLASS:
                packageName = getDefaultPhoneApp();
                break;
            case Constant.FM_CLASS:
                packageName = getDefaultRadioApp();
                break;
            case Constant.SET_CLASS:
                packageName = getDefaultSettingApp();
                break;
        }
        return packageName;
    }


    private String getDefaultRadioApp() {
        return preferences.getString(Constant.FM_NAME, "");
    }

    private String getDefaultSettingApp() {
        return preferences.getString(Constant.SET_NAME, "");
    }

    private String getDefaultMusicApp() {
        return preferences.getString(Constant.MUSIC_NAME, "");
    }

    private String getDefaultPhoneApp() {
        return preferences.getString(Constant.PHONE_NAME, "");
    }

    private String getDefaultNavApp() {
        return preferences.getString(Constant.MAP_NAME, "");
    }

    private void saveDefaultRadioApp(String packagerName) {
        editor.putString(Constant.FM_NAME, packagerName);
        editor.apply();
        editor.commit();
    }

    private void saveDefaultSettingApp(String packagerName) {
        editor.putString(Constant.SET_NAME, packagerName);
        editor.apply();
        editor.commit();
    }


    private void saveDefaultMusicApp(String packagerName) {
        editor.putString(Constant.MUSIC_NAME, packagerName);
        editor.apply();
        editor.commit();
    }

    private void saveDefaultPhoneApp(String packagerName) {
        editor.putString(Constant.PHONE_NAME, packagerName);
        editor.apply();
        editor.commit();
    }

    private void saveDefaultNavigationApp(String packagerName) {
        editor.putString(Constant.MAP_NAME, packagerName);
        editor.apply();
        editor.commit();
    }

}
