/*
 * Shows installed launcher apps in a horizontal, scaling, looping ScaleRecyclerView and starts the
 * app that is tapped. onCreateView builds the view: initView wires the layout manager, scale mode,
 * adapter and listeners, then updateData fills the list from PackagerInfo and resets the strip's
 * child scroll. The adapter keeps its own copy of appList, so every change has to pass through
 * updateData to reach the screen. A global-layout listener checks on each layout pass whether all
 * apps fit in six screen-width tiles and, if so, turns looping off. onAttach casts its host, so
 * only MainActivity can host this fragment.
 */
package com.lannoro.launchergallery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lannoro.launchergallery.scalerecyclerview.ScaleRecyclerView;
import com.lannoro.launchergallery.scalerecyclerview.ScaleXViewMode;

import java.util.ArrayList;
import java.util.List;

public class ApplicationFragment extends Fragment implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "ApplicationFragment";
    private String showType;
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    private ScaleRecyclerView recyclerView;
    private AppAdapter appAdapter;
    private List<ResolveInfo> appList = new ArrayList<>();
    private View rootView;

    public static final String TYPE_EAGVIS = "EAGVIS";
    public static final String TYPE_OTHER = "OTHER";

    private MainActivity activity;

    /**
     * The type is stored in the arguments Bundle so it survives when the system re-creates the
     * fragment.
     */
    public static ApplicationFragment create(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        ApplicationFragment fragment = new ApplicationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the hosting activity is not a MainActivity.
        this.activity = (MainActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // getArguments returns null unless the fragment was built through create, so this line
        // depends on that factory.
        showType = arguments.getString("type");
        rootView = inflater.inflate(R.layout.fragment_application, container, false);
        initView();
        updateData();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener that initView added, so the old view tree stops calling back into
        // this fragment.
        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        appList.clear();
    }

    public void updateData() {
        // Before onCreateView runs, the adapter and recycler are null, so an early call from
        // MainActivity.loadData does nothing.
        if (appList != null && appAdapter != null && recyclerView != null) {
            appList.clear();
            appList.addAll(PackagerInfo.getAllApp(getContext(), getContext().getPackageName()));
            // setData copies the entries without notifying, which is why notifyDataSetChanged
            // follows.
            appAdapter.setData(appList);
            appAdapter.notifyDataSetChanged();
            recyclerView.initChildScroll();
            recyclerView.scrollBy(5, 5);
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Repeats the child-scroll reset from updateData each time the fragment resumes.
        recyclerView.initChildScroll();
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        appAdapter = new AppAdapter(getContext());
        recyclerView = rootView.findViewById(R.id.rv_main);
        ScaleXViewMode scaleViewMode = new ScaleXViewMode(0.00028f);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setViewMode(scaleViewMode);
        recyclerView.setNeedCenterForce(true);
        recyclerView.setNeedLoop(true);
        recyclerView.setAdapter(appAdapter);
        // Runs setAdapterCount on every layout pass of the root view, until onDestroyView.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        appAdapter.setOnClickListener(this);
    }


    /**
     * index comes from the view tag, which AppAdapter set to a list index. It points into the same
     * entries handed to the adapter, as long as no update happened between binding and the click.
     */
    private void startApp(int index) {
        ResolveInfo appInfo = appList.get(index);
        String packageName = appInfo.activityInfo.packageName;
        String className = appInfo.activityInfo.name;
        ComponentName com = new ComponentName(packageName, className);
        Intent i = new Intent();
        i.setComponent(com);
        // Failures from startActivity, such as an app that has since been removed, are printed and
        // swallowed, so a stale tile does not crash the launcher.
        try {
            getContext().startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        startApp((Integer) v.getTag());
    }

    @Override
    public void onGlobalLayout() {
        setAdapterCount();
    }

    /**
     * For example, at 1200 px wide each tile is 200 px. With 5 apps the total is 1000 ≤ 1200, so
     * looping is turned off. With 7 apps the total is 1400 > 1200, and looping stays as it was.
     * This method only ever turns looping off.
     */
    private void setAdapterCount() {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int count = 6;
        int itemWidth = widthPixels / count;
        int totalWidth = itemWidth * appList.size();
        if (totalWidth <= widthPixels) {
            appAdapter.setCirculate(false);
        }
    }

    public void loadData() {
        // appList is replaced with a new list, and updateData then clears it and fills it again
        // from PackagerInfo.
        appList = PackagerInfo.getAllApp(getContext(), getContext().getPackageName());
        updateData();
    }
}
