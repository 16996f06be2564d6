/*
 * Home screen that puts four app slots (music, navigation, phone, radio) next to an app-list
 * button, a file button and a settings button. Each slot launches a package remembered per
 * Constant type in SharedPreferencesHelper. A long press, or a tap while nothing is stored, opens
 * a dialog of candidate apps. The candidates come as JSON from a bound AIDL service and are
 * resolved to launcher activities through PackagerInfo. Picking one launches it, saves its package
 * name and refreshes the slot labels. The service is bound in onCreateView and unbound in
 * onDestroy, and applicationService stays null until onServiceConnected runs.
 */
package com.lannoro.launchergallery;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoro.vis.services.applicationservice.AidlApplicationService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = "MainFragment";

    private MainActivity activity;
    private View rootView;


    private PackageManager packageManager;
    /**
     * Null before the connection completes and again after a disconnect; getApplication checks it
     * and returns an empty list while it is null.
     */
    private AidlApplicationService applicationService;
    /**
     * Kept in a field so onDestroy can unbind with the very object that was passed to bindService.
     */
    private ServiceConnection serviceConnection;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment attaches the returned view to its container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // The cast requires the host to be MainActivity, whose fragmentChange is called from the
        // app-list button.
        activity = (MainActivity) getActivity();
        packageManager = getContext().getPackageManager();

        rootView.findViewById(R.id.layout_music).setOnClickListener(this);
        rootView.findViewById(R.id.layout_navigation).setOnClickListener(this);
        rootView.findViewById(R.id.layout_phone).setOnClickListener(this);
        rootView.findViewById(R.id.layout_radio).setOnClickListener(this);
        rootView.findViewById(R.id.iv_app).setOnClickListener(this);
        rootView.findViewById(R.id.iv_file).setOnClickListener(this);
        rootView.findViewById(R.id.iv_setting).setOnClickListener(this);

        // Only the four slots and the settings button can be reassigned by a long press; iv_app
        // and iv_file have click handlers only.
        rootView.findViewById(R.id.layout_music).setOnLongClickListener(this);
        rootView.findViewById(R.id.layout_navigation).setOnLongClickListener(this);
        rootView.findViewById(R.id.layout_phone).setOnLongClickListener(this);
        rootView.findViewById(R.id.layout_radio).setOnLongClickListener(this);
        rootView.findViewById(R.id.iv_setting).setOnLongClickListener(this);
        // Labels come from preferences and the package manager alone, so they can be shown before
        // the service is bound.
        setText();
        bindApplicationService();


        return rootView;
    }

    private void setText() {
        ((TextView) rootView.findViewById(R.id.tv_default_music)).setText(loadLabel(Constant.MUSIC_CLASS));
        ((TextView) rootView.findViewById(R.id.tv_default_nav)).setText(loadLabel(Constant.MAP_CLASS));
        ((TextView) rootView.findViewById(R.id.tv_default_phone)).setText(loadLabel(Constant.PHONE_CLASS));
        ((TextView) rootView.findViewById(R.id.tv_default_radio)).setText(loadLabel(Constant.FM_CLASS));
    }

    /**
     * Returns the stored app's launcher label for a type, or the placeholder text when nothing is
     * stored, the package has no launcher activity, or the label is empty.
     */
    private String loadLabel(int type) {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(getContext());
        String packageName = helper.get(type);
        ResolveInfo info = PackagerInfo.queryApp(getContext(), packageName);
        String text;
        if (info == null) {
            text = "未选择";
        } else {
            // Concatenating with "" turns the CharSequence label into a String, so the emptiness
            // check works on it.
            text = info.loadLabel(packageManager) + "";
            if (TextUtils.isEmpty(text)) {
                text = "未选择";
            }
        }
        return text;
    }

    @Override
    public void onClick(View v) {
        // The four slots and settings go through startApp(int). iv_app switches the activity to
        // fragment index 1, and iv_file launches one fixed component directly.
        switch (v.getId()) {
            case R.id.layout_music:
                startApp(Constant.MUSIC_CLASS);
                break;
            case R.id.layout_navigation:
                startApp(Constant.MAP_CLASS);
                break;
            case R.id.layout_phone:
                startApp(Constant.PHONE_CLASS);
                break;
            case R.id.layout_radio:
                startApp(Constant.FM_CLASS);
                break;
            case R.id.iv_file:
                try {
                    ComponentName componentName = new ComponentName("com.lannoro.vis.eagaudioimage", "com.lannoro.vis.eagaudioimage.MainActivity");
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.fillInStackTrace();
                    App.EagToast("已收资源没有安装", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.iv_app:
                activity.fragmentChange(1);
                break;
            case R.id.iv_setting:
                startApp(Constant.SET_CLASS);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click event follows it and the dialog does
        // not compete with a launch.
        switch (v.getId()) {
            case R.id.layout_music:
                chooseDialog(Constant.MUSIC_CLASS);
                break;
            case R.id.layout_navigation:
                chooseDialog(Constant.MAP_CLASS);
                break;
            case R.id.layout_phone:
                chooseDialog(Constant.PHONE_CLASS);
                break;
            case R.id.layout_radio:
                chooseDialog(Constant.FM_CLASS);
                break;
            case R.id.iv_setting:
                chooseDialog(Constant.SET_CLASS);
                break;
        }
        return true;
    }

    /**
     * 绑定应用服务
     */
    private void bindApplicationService() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Converts the raw binder into the AIDL proxy that getApplication calls.
                applicationService = AidlApplicationService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                applicationService = null;
            }
        };
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.lannoro.vis.services.applicationservice", "com.lannoro.vis.services.applicationservice.ApplicationService");
        intent.setAction("com.lannoro.vis.services.applicationservice");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setComponent(componentName);
        try {
            // Any failure to bind is swallowed, which leaves applicationService null, so
            // chooseDialog later shows its "no app found" toast.
            getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unbindService(serviceConnection);
    }

    /**
     * Asks the service for a JSON array of objects with an "apkPackageName" field and resolves
     * each one to a launcher ResolveInfo. Example: an array of three names where one package is
     * not installed yields a list of two. On a RemoteException or JSONException, whatever was
     * collected before the failure is returned.
     */
    private List<ResolveInfo> getApplication(int type) {
        List<ResolveInfo> list = new ArrayList<>();
        try {
            if (applicationService != null) {
                String json = applicationService.getEagvisAppInfos(type);
                Log.e(TAG, json);
                JSONArray jsonArray = new JSONArray(json);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ResolveInfo info = PackagerInfo.queryApp(getContext(), jsonObject.getString("apkPackageName"));
                    // A package that is not installed, or has no launcher activity, is left out.
                    if (info != null) {
                        list.add(info);
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 弹出列表选框
     *
     * @param type 类别
     */
    private void chooseDialog(final int type) {
        // This is also the path taken by a tap on an unset slot, so an unconnected service shows a
        // toast rather than an empty dialog.
        final List<ResolveInfo> items = getApplication(type);
        if (items.size() <= 0) {
            App.EagToast("没有找到相关的应用", Toast.LENGTH_SHORT);
            return;
        }
        // The ContextThemeWrapper applies style_dialog to the dialog without changing the
        // fragment's own theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.style_dialog));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("请选择应用");
        DialogAdapter adapter = new DialogAdapter(items, getContext());
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // `which` is the adapter position, and the adapter is backed by this same list, so
                // it indexes items directly.
                ResolveInfo info = items.get(which);
                startApp(info);
                SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(getContext());
                // Only the package name is stored. startApp(int) re-resolves the launcher activity
                // later, so the choice survives a change of activity class.
                helper.put(type, info.activityInfo.packageName);
                // The new choice shows at once on the slot label; settings has no label, so a
                // settings choice changes nothing visible.
                setText();
            }
        });
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 启动相应的应用程序
     *
     * @param info Package信息
     */
    private void startApp(ResolveInfo info) {
        // Launches an explicit component built from the package and activity name; failures are
        // only printed, so a vanished activity does nothing.
        String packagerName = info.activityInfo.packageName;
        String className = info.activityInfo.name;
        ComponentName cn = new ComponentName(packagerName, className);
        Intent intent = new Intent();
        intent.setComponent(cn);
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动相应的应用程序
     *
     * @param type 类型
     */
    private void startApp(int type) {
        // An empty stored name opens the chooser. A stored package that no longer has a launcher
        // activity is cleared after the toast, so the next tap opens the chooser.
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(getContext());
        String packagerName = helper.get(type);
        if (TextUtils.isEmpty(packagerName)) {
            chooseDialog(type);
        } else {
            ResolveInfo info = PackagerInfo.queryApp(getContext(), packagerName);
            if (info == null) {
                App.EagToast("没有找到相关应用", Toast.LENGTH_SHORT);
                helper.put(type, "");
                return;
            }
            startApp(info);
        }

    }

    /**
     * Renders each ResolveInfo in the chooser as its icon and label; the item id is simply the
     * position.
     */
    private class DialogAdapter extends BaseAdapter {

        private List<ResolveInfo> items;
        private LayoutInflater inflater;
        private TextView text;
        private ImageView image;

        DialogAdapter(List<ResolveInfo> items, Context context) {
            super();
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ResolveInfo info = items.get(i);
            // Recycled rows are reused as they are; a fresh row is inflated without a parent, so
            // the layout's root layout parameters are not applied.
            if (view == null) {
                view = inflater.inflate(R.layout.dialog_adapter, null);
            }
            // Look up the children of the (possibly recycled) row being bound
            image = view.findViewById(R.id.id_image);
            text = view.findViewById(R.id.id_text);
            // Icon and label load through the fragment's packageManager each time a row is bound.
            image.setImageDrawable(info.loadIcon(packageManager));
            text.setText(info.loadLabel(packageManager));
            return view;
        }
    }
}
