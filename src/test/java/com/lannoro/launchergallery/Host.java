/*
 * Shared helpers for the Robolectric tests. install registers launcher apps in the shadow package
 * manager, and handServiceBinder routes binds of SERVICE to the stub's binder. start builds
 * MainActivity and drains the main looper, and the rest read text from views. Apps and the binder
 * must be set up before start, because the tests expect the tiles and the bind to pick them up at
 * start-up. A test that never calls handServiceBinder gets no service, and long presses then only
 * toast.
 */
package com.lannoro.launchergallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoro.vis.services.applicationservice.ApplicationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part that Robolectric leaves to its caller: launcher apps in its package manager, the
 * application service's binder for MainFragment's bind, and opening MainActivity as the launcher.
 */
final class Host {

    /**
     * The component that Incubate starts, so tests compare started intents against it.
     */
    static final ComponentName SERVICE = new ComponentName("com.lannoro.vis.services.applicationservice",
            "com.lannoro.vis.services.applicationservice.ApplicationService");

    /** Installs a launcher app whose activity is packageName.MainActivity. */
    static void install(String packageName, String label) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
        // Gives the stored info or a new one. The label is set on both the activity and its
        // application, so either lookup yields it.
        ActivityInfo info = packageManager.addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        info.applicationInfo.nonLocalizedLabel = label;
        packageManager.addOrUpdateActivity(info);
        // The MAIN plus LAUNCHER filter lets queryIntentActivities find the app for launcher
        // intents, as the stub service's query does.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    static void handServiceBinder() {
        Application app = RuntimeEnvironment.getApplication();
        // onBind gets null; the stub ignores its intent and returns a fresh binder.
        shadowOf(app).setComponentNameAndServiceForBindService(SERVICE,
                Robolectric.setupService(ApplicationService.class).onBind(null));
    }

    static ActivityController<MainActivity> start() {
        // The helper keeps the first context it is given, which may be an earlier test's.
        ReflectionHelpers.setStaticField(SharedPreferencesHelper.class, "helper", null);
        // setup drives the activity through create, start, resume and visible. idle then runs what
        // was posted during those steps.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Runs only tasks due now. Delayed work, such as a smooth scroll, needs idleFor, as
        // ApplicationFragmentTest uses.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The app names that the strip's items show, left to right. */
    static List<String> labels(ViewGroup strip) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Reads children in their current order, left to right. Every child must hold a
            // TextView main_item_app_name, or the cast or getText throws.
            labels.add(((TextView) strip.getChildAt(i).findViewById(R.id.main_item_app_name)).getText().toString());
        }
        return labels;
    }

    /** The text of the latest App.EagToast: its layout holds the icon, then the text. */
    static String toast() {
        LinearLayout layout = (LinearLayout) ShadowToast.getLatestToast().getView();
        // getLatestToast gives null when no toast was shown, and this line then throws.
        return ((TextView) layout.getChildAt(1)).getText().toString();
    }
}
