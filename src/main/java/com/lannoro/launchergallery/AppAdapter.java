/*
 * Feeds a horizontal strip of app tiles to a RecyclerView, each tile a fixed-width view with a
 * launcher label and icon. In loop mode it reports Integer.MAX_VALUE items and maps each adapter
 * position onto the list with a modulo, so the same apps repeat while scrolling. Otherwise the
 * count is the list size. Clicks go to a single external listener, and the real list index is
 * stored as the view's tag so that listener can find the entry. setData replaces the list without
 * notifying, while addItem and deleteItem notify on their own.
 */
package com.lannoro.launchergallery;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {
    /**
     * setData copies entries into this list, so later changes to the caller's list do not reach
     * the adapter.
     */
    private List<ResolveInfo> appList = new ArrayList<>();
    private Context context;
    private int itemWidth;
    private PackageManager manager;
    private View.OnClickListener listener;
    private final static String TAG = "AppAdapter";
    /**
     * Starts true, so a new adapter loops until setCirculate(false) is called.
     */
    private boolean isCirculate = true;

    public AppAdapter(Context context) {
        this.context = context;
        this.manager = context.getPackageManager();
    }
    public void setCirculate(boolean circulate) {
        // The item count changes with it, so the strip is told to lay out again.
        if (isCirculate != circulate) {
            isCirculate = circulate;
            notifyDataSetChanged();
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Recomputed from the display width each time a new holder is created.
        itemWidth();
        View itemView = LayoutInflater.from(context).inflate(R.layout.main_app_item, parent, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        itemView.setLayoutParams(layoutParams);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The modulo maps the huge loop positions back onto real entries: with 5 apps, position 12
        // binds index 2. The list must be non-empty when binding happens, because a modulo by zero
        // throws ArithmeticException.
        int index = position % appList.size();
        ResolveInfo appInfo = appList.get(index);
        String appName = "";
        Drawable appIcon = null;
        // The placeholder entry added by MainActivity.loadData carries this package name, so it
        // gets a fixed label and the app's own icon instead of values loaded from PackageManager.
        if ("ShowMainFragment".equals(appInfo.activityInfo.packageName)) {
            appName = "更多";
            appIcon = context.getResources().getDrawable(R.mipmap.ic_launcher);

        } else {
            appName = (String) appInfo.activityInfo.loadLabel(manager);
            appIcon = appInfo.activityInfo.loadIcon(manager);

        }

        holder.tvAppName.setText(appName);
        holder.ivIcon.setImageDrawable(appIcon);

        // The tag holds the list index, not the adapter position, so the listener can index the
        // app list directly.
        holder.rootView.setTag(index);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return isCirculate ? Integer.MAX_VALUE : appList.size();
    }

    /**
     * No notify happens here, so callers must call notifyDataSetChanged themselves, as
     * ApplicationFragment.updateData does.
     */
    public void setData(List<ResolveInfo> list) {
        appList.clear();
        appList.addAll(list);
    }

    private void itemWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        // Seven tiles fit across the screen width, and integer division drops the remainder: 1280
        // px gives 182 px per tile.
        itemWidth = width / 7;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView tvAppName;
        ImageView ivIcon;
        TextView tvStatus;

        ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvAppName = itemView.findViewById(R.id.main_item_app_name);
            ivIcon = itemView.findViewById(R.id.main_item_app_icon);
            tvStatus = itemView.findViewById(R.id.main_item_app_status);
        }
    }

    /**
     * Duplicates are matched by package name only, so a second launcher activity from a package
     * already in the list is not added.
     */
    public void addItem(@NonNull ResolveInfo item) {
        String itemPackageName = item.activityInfo.packageName;
        for (ResolveInfo info : appList) {
            if (info.activityInfo.packageName.equals(itemPackageName)) {
                return;
            }
        }
        appList.add(item);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose package name matches, then stops.
     */
    public void deleteItem(@NonNull String pn) {
        for (int i = 0; i < appList.size(); i++) {
            ResolveInfo resolveInfo = appList.get(i);
            if (resolveInfo.activityInfo.packageName.equals(pn)) {
                appList.remove(i);
                notifyDataSetChanged();
                Log.e("kuang", "deleteItem: ");
                break;
            }
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

}
