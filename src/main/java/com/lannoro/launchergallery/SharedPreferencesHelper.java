package com.lannoro.launchergallery;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps one default package name per type code (1 navigation, 2 music, 3 phone, 4 radio, 5
 * setting) in a private preferences file named after the app's package. One shared editor serves
 * all writes.
 */
public class SharedPreferencesHelper {

    private static SharedPreferencesHelper helper;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public SharedPreferencesHelper(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The first context passed in is the one kept; contexts passed later are ignored.
     */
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
     * Unknown type codes are ignored and nothing is written.
     */
    public void put(int type, String packageName) {
        switch (type) {
            case 2:
                saveDefaultMusicApp(packageName);
                break;
            case 1:
                saveDefaultNavigationApp(packageName);
                break;
            case 3:
                saveDefaultPhoneApp(packageName);
                break;
            case 4:
                saveDefaultRadioApp(packageName);
                break;
            case 5:
                saveDefaultSettingApp(packageName);
                break;
        }
    }

    /**
     * Unknown type codes and keys never written both return "". Callers treat "" as having no
     * default.
     */
    public String get(int type) {
        String packageName = "";
        switch (type) {
            case 2:
                packageName = getDefaultMusicApp();
                break;
            case 1:
                packageName = getDefaultNavApp();
                break;
            case 3:
                packageName = getDefaultPhoneApp();
                break;
            case 4:
                packageName = getDefaultRadioApp();
                break;
            case 5:
                packageName = getDefaultSettingApp();
                break;
        }
        return packageName;
    }


    private String getDefaultRadioApp() {
        return preferences.getString("DEFAULT_RADIO", "");
    }

    private String getDefaultSettingApp() {
        return preferences.getString("DEFAULT_SETTING", "");
    }

    private String getDefaultMusicApp() {
        return preferences.getString("DEFAULT_MUSIC", "");
    }

    private String getDefaultPhoneApp() {
        return preferences.getString("DEFAULT_PHONE", "");
    }

    private String getDefaultNavApp() {
        return preferences.getString("DEFAULT_NAVIGATION", "");
    }

    private void saveDefaultRadioApp(String packagerName) {
        editor.putString("DEFAULT_RADIO", packagerName);
        // commit() writes synchronously, so the value is persisted when this returns; apply() has
        // already queued the same edit.
        editor.apply();
        editor.commit();
    }

    private void saveDefaultSettingApp(String packagerName) {
        editor.putString("DEFAULT_SETTING", packagerName);
        editor.apply();
        editor.commit();
    }


    private void saveDefaultMusicApp(String packagerName) {
        editor.putString("DEFAULT_MUSIC", packagerName);
        editor.apply();
        editor.commit();
    }

    private void saveDefaultPhoneApp(String packagerName) {
        editor.putString("DEFAULT_PHONE", packagerName);
        editor.apply();
        editor.commit();
    }

    private void saveDefaultNavigationApp(String packagerName) {
        editor.putString("DEFAULT_NAVIGATION", packagerName);
        editor.apply();
        editor.commit();
    }

}
