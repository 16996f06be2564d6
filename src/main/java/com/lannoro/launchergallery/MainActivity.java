/*
 * Hosts two fragments in one container, the main screen at index 0 and the other-apps list at
 * index 1, and switches between them by hiding and showing so each keeps its state. On creation it
 * reuses fragments the FragmentManager restored by tag, shows the main one, and sorts installed
 * apps into two lists. It also registers a receiver so that any package install, removal or change
 * reruns loadData. loadData rebuilds the two lists here and then tells every added
 * ApplicationFragment to reload its own list. A layout pass hides the status bar view when it is
 * not at the top of the screen, and a key press returns from the app list to the main screen.
 */
package com.lannoro.launchergallery;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.lannoro.launchergallery.service.Incubate;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    private final static String TAG = "MainActivity";
    private LinearLayout statusBar;

    private FragmentManager manager;
    private StatusBarReceiver mStatusBarReceiver = null;

    private List<Fragment> fragmentList = new ArrayList<>();
    List<ResolveInfo> eagvisAppList = new ArrayList<>();
    List<ResolveInfo> otherAppList = new ArrayList<>();

    /**
     * -1 means no fragment has been shown yet, so the first fragmentChange has nothing to hide.
     */
    private int currentFragment = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maiin);
        statusBar = findViewById(R.id.ll_status_bar);
        initArgs(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored index lets fragmentChange hide the fragment that was visible before
            // re-creation, while the activity still opens on index 0.
            currentFragment = savedInstanceState.getInt("currentFragment");
        }
        fragmentChange(0);
        loadData();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // not match them.
        filter.addDataScheme("package");
        applicationChangeReceiver = new ApplicationChangeReceiver();
        registerReceiver(applicationChangeReceiver, filter);
        Incubate incubate = new Incubate();
        incubate.start(this);
    }

    private void initArgs(Bundle mBundle) {
        statusBar.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mStatusBarReceiver = new StatusBarReceiver(this, statusBar);
        mStatusBarReceiver.init();

        manager = getSupportFragmentManager();
        // Tags "0" and "1" are the indices that fragmentChange passes as text to add, so restored
        // fragments are reused instead of being added a second time.
        MainFragment mainFragment = (MainFragment) manager.findFragmentByTag("0");
        ApplicationFragment otherAppFragment = (ApplicationFragment) manager.findFragmentByTag("1");
        if (mainFragment != null) {
            fragmentList.add(mainFragment);
        } else {
            fragmentList.add(new MainFragment());
        }
        if (otherAppFragment != null) {
            fragmentList.add(otherAppFragment);
        } else {
            fragmentList.add(ApplicationFragment.create(ApplicationFragment.TYPE_OTHER));

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentFragment", currentFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // keyCode is not examined, so this handling applies to every key: while the app list
        // shows, any key press returns to the main screen and is consumed.
        if (currentFragment == 1) {
            fragmentChange(0);
            return true;
        }else {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningTaskInfo> runningTaskInfos =
                        am.getRunningTasks(1);
                // getRunningTasks(1) returns the topmost task. When its top activity is this one,
                // the key is consumed, so the launcher stays in front.
                ComponentName componentInfo = runningTaskInfos.get(0).topActivity;
                String currentActivity = componentInfo.getClassName();
                if (this.getClass().getName().equals(currentActivity)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        otherAppList.clear();
        eagvisAppList.clear();
        fragmentList.clear();
        if (mStatusBarReceiver != null) {
            mStatusBarReceiver.release();
            mStatusBarReceiver = null;
        }
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(applicationChangeReceiver);
    }

    @Override
    public void onGlobalLayout() {
        //获取在屏幕上的绝对坐标
        int[] location = new int[2];
        statusBar.getLocationOnScreen(location);
        // A y position above 0 means something sits above the bar on screen, so the bar is hidden.
        // The check runs on every layout pass.
        if (location[1] > 0) {
            statusBar.setVisibility(View.GONE);
        }
    }

    void fragmentChange(int index) {
        manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // index must be 0 or 1, the only two entries initArgs puts in fragmentList.
        Fragment targetFragment = fragmentList.get(index);
        if (currentFragment >= 0) {
            fragmentTransaction.hide(fragmentList.get(currentFragment));
        }
        if (targetFragment.isAdded()) {
            fragmentTransaction.show(targetFragment);
        } else {
            // The tag is the index as text, the key initArgs uses to find restored fragments after
            // re-creation.
            fragmentTransaction.add(R.id.fragment_content, targetFragment, String.valueOf(index));
        }
        currentFragment = index;
        // Each switch is pushed onto the back stack under the same name.
        fragmentTransaction.addToBackStack("1");
        fragmentTransaction.commit();
    }
    public void loadData() {
        eagvisAppList.clear();
        otherAppList.clear();
        List<ResolveInfo> appList = PackagerInfo.getAllApp(this, this.getPackageName());
        for (int i = 0; i < appList.size(); i++) {
            ResolveInfo appInfo = appList.get(i);
            String packageName = appInfo.activityInfo.packageName;
            // contains, not startsWith, so a prefix anywhere in the package name puts the app in
            // the first list.
            if (packageName.contains("com.lannoro.") || packageName.contains("com.welvelia.")) {
                eagvisAppList.add(appInfo);
            } else {
                otherAppList.add(appInfo);
            }
        }
        // A placeholder entry with a made-up package name. AppAdapter recognises that name and
        // shows a fixed label and icon for it.
        ResolveInfo showMainFragment = new ResolveInfo();
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.packageName = "ShowMainFragment";
        activityInfo.name = "更多";
        showMainFragment.activityInfo = activityInfo;
        eagvisAppList.add(showMainFragment);

        // initArgs sets manager before onCreate calls loadData, so it is not null here.
        List<Fragment> list = manager.getFragments();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Fragment fragment = list.get(i);
                if (fragment instanceof ApplicationFragment) {
                    if (fragment.isAdded()) {
                        ((ApplicationFragment) fragment).updateData();
                    }
                }
            }
        }
    }
    private ApplicationChangeReceiver applicationChangeReceiver;

    public class ApplicationChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "onReceive: ");
            // A broadcast registered this way is delivered on the main thread, so the reload and
            // the fragment updates run there, once per package broadcast.
            loadData();
        }
    }
}
