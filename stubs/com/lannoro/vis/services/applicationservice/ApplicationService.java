package com.lannoro.vis.services.applicationservice;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Stand-in for the car's application service, another app on the head unit
 * (com.lannoro.vis.services.applicationservice/.ApplicationService). It answers
 * getEagvisAppInfos(type) from the package manager of the device it runs on: a JSON array of
 * {"apkPackageName": ...} for the launcher apps whose package name holds the type's word.
 */
public class ApplicationService extends Service {

    /** Index is the type code: 1 navigation, 2 music, 3 phone, 4 radio, 5 setting. */
    private static final String[][] WORDS = {
            {}, {"nav", "map"}, {"music"}, {"phone", "dial"}, {"radio", "fm"}, {"setting"}};

    @Override
    public IBinder onBind(Intent intent) {
        return new AidlApplicationService.Stub() {
            @Override
            public String getEagvisAppInfos(int type) {
                JSONArray apps = new JSONArray();
                if (type < 1 || type >= WORDS.length) {
                    return apps.toString();
                }
                Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                for (ResolveInfo info : getPackageManager().queryIntentActivities(launcher, 0)) {
                    String packageName = info.activityInfo.packageName;
                    for (String word : WORDS[type]) {
                        if (packageName.contains(word)) {
                            apps.put(new JSONObject(Collections.singletonMap("apkPackageName", packageName)));
                            break;
                        }
                    }
                }
                return apps.toString();
            }
        };
    }
}
