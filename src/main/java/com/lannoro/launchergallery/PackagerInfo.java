/*
 * Lists launchable activities, meaning those matching ACTION_MAIN with CATEGORY_LAUNCHER, through
 * the PackageManager. It can also drop given packages from that list or find the first activity
 * belonging to one package. Every call runs a fresh query, so a result reflects what is installed
 * at that moment.
 */
package com.lannoro.launchergallery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class PackagerInfo {

    private static final String TAG = "PackagerInfo";

    /**
     * 获取所有应用程序信息
     * @param context 上下文
     * @return Package列表
     */
    @NonNull
    public static List<ResolveInfo> getAllApp(@NonNull Context context) {
        List<ResolveInfo> list = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The results go into a new ArrayList that the caller owns, so the discard variant can
        // remove entries from it.
        list.addAll(context.getPackageManager().queryIntentActivities(intent, 0));
        return list;
    }

    /**
     * 获取所有应用程序信息
     *
     * @param context 上下文Context
     * @param discard 需要舍弃的application
     * @return Package列表
     */
    @NonNull
    public static List<ResolveInfo> getAllApp(@NonNull Context context, @NonNull String... discard) {
        List<ResolveInfo> list = getAllApp(context);
        // Each discarded name removes every launcher activity of that package, not just the first
        // one; names that match nothing leave the list unchanged.
        for (String dis : discard) {
            for (int i = 0; i < list.size(); i++) {
                ResolveInfo info = list.get(i);
                if (info.activityInfo.packageName.equals(dis)) {
                    list.remove(info);
                    // stay on this index, the next entry has shifted into it
                    i--;
                }
            }
        }
        return list;
    }

    /**
     * 查找相关应用程序
     * @param context 上下文Context
     * @param packagerName 应用程序包名
     * @return Package信息
     */
    public static ResolveInfo queryApp(@NonNull Context context, @NonNull String packagerName) {
        // Returns the first matching launcher activity in query order. A package with several
        // launcher activities therefore yields just one, and a package with none yields null.
        List<ResolveInfo> list = getAllApp(context);
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            if (packagerName.equals(info.activityInfo.packageName)) {
                return info;
            }
        }
        return null;
    }
}
