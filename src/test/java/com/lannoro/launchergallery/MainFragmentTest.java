/*
 * Robolectric tests of the tiles and the file button. A tap launches the saved default, clears one
 * that is not installed with a toast, and otherwise opens a chooser. A long press asks the service
 * for apps of the tile's type, keeps the installed ones, lists them, and launches and saves the
 * pick. preferences reads the same package-named file the fragment writes. started removes the
 * next recorded activity start on each call, and throws when none is left.
 */
package com.lannoro.launchergallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.widget.Adapter;
import android.widget.TextView;

import com.lannoro.vis.services.applicationservice.AidlApplicationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.lannoro.launchergallery", Context.MODE_PRIVATE);
    }

    private static ComponentName started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent();
    }

    @Test
    public void tapLaunchesTheDefaultClearsAnUninstalledOneAndOtherwiseOpensTheChooser() {
        Host.install("com.example.music", "Music");
        Host.install("com.example.navigation", "Navigation");
        Host.handServiceBinder();
        preferences().edit()
                .putString(Constant.MUSIC_NAME, "com.example.music")
                .putString(Constant.MAP_NAME, "com.example.uninstalled")
                .commit();
        MainActivity activity = Host.start().get();

        activity.findViewById(R.id.layout_music).performClick();
        // A saved, installed default is launched through its package's MainActivity.
        assertEquals(new ComponentName("com.example.music", "com.example.music.MainActivity"), started());

        activity.findViewById(R.id.layout_navigation).performClick();
        // A default that is no longer installed gives this toast. It is kept as an empty string,
        // not removed, and no chooser opens on that tap.
        assertEquals("没有找到相关应用", Host.toast());
        assertEquals("", preferences().getString(Constant.MAP_NAME, null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The next tap sees the empty value, which counts as no default, so the chooser opens with
        // its title.
        activity.findViewById(R.id.layout_navigation).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(chooser.isShowing());
        assertEquals("请选择应用", shadowOf(chooser).getTitle().toString());
    }

    @Test
    public void longPressChoosesAmongTheServiceAppsOfTheTypeAndSavesThePick() {
        Host.install("com.example.music", "Music");
        Host.install("com.example.musicbox", "MusicBox");
        Host.install("com.example.navigation", "Navigation");
        Host.handServiceBinder();
        MainActivity activity = Host.start().get();

        // The stub matches package names containing "music", so music and musicbox are offered and
        // navigation is not. Each row holds the ResolveInfo of one app.
        activity.findViewById(R.id.layout_music).performLongClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        Adapter rows = chooser.getListView().getAdapter();
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            packages.add(((ResolveInfo) rows.getItem(i)).activityInfo.packageName);
        }
        assertEquals(List.of("com.example.music", "com.example.musicbox"), packages);
        // Each row shows the app's label in id_text.
        assertEquals("MusicBox", ((TextView) rows.getView(1, null, null).findViewById(R.id.id_text)).getText().toString());

        // Picking row 1 launches it, saves its package under the music key and renames the tile at
        // once.
        shadowOf(chooser).clickOnItem(1);
        assertEquals(new ComponentName("com.example.musicbox", "com.example.musicbox.MainActivity"), started());
        assertEquals("com.example.musicbox", preferences().getString(Constant.MUSIC_NAME, null));
        assertEquals("MusicBox", Host.text(activity, R.id.tv_default_music));

        activity.findViewById(R.id.layout_radio).performLongClick();
        // No installed package matches the radio words, so only a toast shows. Its text differs
        // from the tap toast.
        assertEquals("没有找到相关的应用", Host.toast());
    }

    @Test
    public void longPressWithoutTheServiceToastsThatNoAppIsFound() {
        Host.install("com.example.music", "Music");
        // No binder is handed, so the bind gets no service.
        MainActivity activity = Host.start().get();

        activity.findViewById(R.id.layout_music).performLongClick();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("没有找到相关的应用", Host.toast());
    }

    @Test
    public void longPressLeavesOutServiceAppsThatAreNotInstalled() {
        Host.install("com.example.music", "Music");
        // A custom binder returns one package that is not installed and one that is. Only the
        // installed one is expected to reach the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(Host.SERVICE,
                new AidlApplicationService.Stub() {
                    @Override
                    public String getEagvisAppInfos(int type) {
                        // The reply is a JSON array of objects, each with an apkPackageName field.
                        return "[{\"apkPackageName\":\"com.example.gone\"},{\"apkPackageName\":\"com.example.music\"}]";
                    }
                });
        MainActivity activity = Host.start().get();

        activity.findViewById(R.id.layout_music).performLongClick();
        Adapter rows = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        assertEquals(1, rows.getCount());
        assertEquals("Music", ((TextView) rows.getView(0, null, null).findViewById(R.id.id_text)).getText().toString());
    }

    @Test
    public void fileButtonLaunchesTheResourceAppOrToastsWhenItIsMissing() {
        MainActivity activity = Host.start().get();
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // A device refuses to start an activity that is not installed.
        application.checkActivities(true);

        activity.findViewById(R.id.iv_file).performClick();
        // Without that package installed, the start throws ActivityNotFoundException, and the
        // fragment is expected to show this toast instead.
        assertEquals("已收资源没有安装", Host.toast());

        Host.install("com.lannoro.vis.eagaudioimage", "Files");
        activity.findViewById(R.id.iv_file).performClick();
        // Once installed, the same click launches the package's MainActivity.
        assertEquals(new ComponentName("com.lannoro.vis.eagaudioimage", "com.lannoro.vis.eagaudioimage.MainActivity"), started());
    }
}
