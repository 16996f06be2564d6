/*
 * Robolectric tests of MainActivity as a whole. They cover what shows at start, tile names from
 * saved defaults, how keys leave the app list and are swallowed, and list reloads on package
 * broadcasts. They also check start-up side effects and recreation. Each test starts through
 * Host.start, which clears the preferences helper so the saved values a test writes are read from
 * this test's context.
 */
package com.lannoro.launchergallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeScreenShowsStatusBarTilesAndButtons() {
        MainActivity activity = Host.start().get();

        assertTrue(activity.findViewById(R.id.ll_status_bar).isShown());
        for (int id : new int[]{R.id.tv_default_music, R.id.tv_default_nav, R.id.tv_default_phone, R.id.tv_default_radio}) {
            assertTrue(activity.findViewById(id).isShown());
            // With nothing saved, all four tiles show the same placeholder text.
            assertEquals("未选择", Host.text(activity, id));
        }
        for (int id : new int[]{R.id.iv_app, R.id.iv_file, R.id.iv_setting}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void tilesNameTheDefaultsSavedInThePackageNamedPreferences() {
        Host.install("com.example.music", "Music");
        // Defaults live in the preferences file named after the package, keyed by the Constant
        // names, as package names. An installed package shows its label; an uninstalled one falls
        // back to the placeholder.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.lannoro.launchergallery", Context.MODE_PRIVATE).edit()
                .putString(Constant.MUSIC_NAME, "com.example.music")
                .putString(Constant.MAP_NAME, "com.example.uninstalled")
                .commit();

        MainActivity activity = Host.start().get();

        assertEquals("Music", Host.text(activity, R.id.tv_default_music));
        assertEquals("未选择", Host.text(activity, R.id.tv_default_nav));
    }

    @Test
    public void keysLeaveTheAppListAndAreSwallowedOnlyWhileOnTopOfTheTask() {
        // AppAdapter needs at least one app to show.
        Host.install("com.example.music", "Music");
        MainActivity activity = Host.start().get();
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        activity.findViewById(R.id.iv_app).performClick();
        Host.idle();

        // With the app list open, a key is expected to be consumed and to bring back the home
        // buttons and hide the strip.
        assertTrue(activity.onKeyDown(key.getKeyCode(), key));
        Host.idle();
        assertTrue(activity.findViewById(R.id.iv_app).isShown());
        assertFalse(activity.findViewById(R.id.rv_main).isShown());

        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, MainActivity.class);
        // The shadow ActivityManager reports this one task, whose top activity decides the next
        // two answers.
        shadowOf(manager).setTasks(Collections.singletonList(task));
        // With the launcher on top, the key is swallowed. With another app on top, onKeyDown gives
        // false, so the key goes on to the system.
        assertTrue(activity.onKeyDown(key.getKeyCode(), key));
        task.topActivity = new ComponentName("com.example.music", "com.example.music.MainActivity");
        assertFalse(activity.onKeyDown(key.getKeyCode(), key));
    }

    @Test
    public void packageChangesReloadTheShownAppList() {
        Host.install("com.example.app0", "App0");
        MainActivity activity = Host.start().get();
        activity.findViewById(R.id.iv_app).performClick();
        Host.idle();

        Host.install("com.example.app1", "App1");
        // The broadcast names the new package in a package: URI. The shown list is expected to
        // reload and hold both apps in install order.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app1")));
        Host.idle();

        assertEquals(List.of("App0", "App1"), Host.labels(activity.findViewById(R.id.rv_main)));
    }

    @Test
    public void startUpKeepsTheContextStartsTheServiceAndSurvivesRecreation() {
        Host.install("com.example.music", "Music");
        ActivityController<MainActivity> controller = Host.start();

        // App.context is expected to be the Application itself, not the activity.
        assertSame(RuntimeEnvironment.getApplication(), App.context);
        // Takes the first recorded start. Binds are recorded too, so the null action is what shows
        // this is Incubate's start.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Host.SERVICE, started.getComponent());
        // Robolectric records binds as starts too; MainFragment's bind is the one with an action.
        assertNull(started.getAction());

        controller.get().findViewById(R.id.iv_app).performClick();
        Host.idle();
        // Recreates while the app list is open. The activity is expected to return to the home
        // buttons with two fragments, so recreation must not add the fragments a second time.
        controller.recreate();
        Host.idle();
        MainActivity activity = controller.get();
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(activity.findViewById(R.id.iv_app).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_status_bar).getVisibility());
    }
}
