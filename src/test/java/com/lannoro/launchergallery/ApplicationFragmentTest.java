/*
 * Robolectric tests of the app strip that opens from the home screen's app button. With twelve
 * apps the adapter is expected to loop, scale children around the centre, snap after a nudge and
 * launch the tapped app. With three apps each appears once. openAppList installs the apps before
 * starting the activity, then clicks and idles, so the strip is laid out when it is returned.
 */
package com.lannoro.launchergallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import com.lannoro.launchergallery.scalerecyclerview.ScaleRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class ApplicationFragmentTest {

    private static ScaleRecyclerView openAppList(int apps) {
        for (int i = 0; i < apps; i++) {
            Host.install("com.example.app" + i, "App" + i);
        }
        MainActivity activity = Host.start().get();
        activity.findViewById(R.id.iv_app).performClick();
        // Runs the main-looper work posted by the click, such as the fragment change and the
        // strip's layout, before the strip is read.
        Host.idle();
        return activity.findViewById(R.id.rv_main);
    }

    /** The index of the child whose centre is nearest the strip's centre. */
    private static int centreChild(ScaleRecyclerView strip) {
        int nearest = 0;
        for (int i = 1; i < strip.getChildCount(); i++) {
            // Uses the same strict comparison as ScaleRecyclerView, so both pick the earlier child
            // when two tie.
            if (offset(strip, strip.getChildAt(i)) < offset(strip, strip.getChildAt(nearest))) {
                nearest = i;
            }
        }
        return nearest;
    }

    private static int offset(ScaleRecyclerView strip, View child) {
        // Halves with integer division, as ScaleRecyclerView does, so both measure the same
        // offsets.
        return Math.abs((child.getLeft() + child.getRight()) / 2 - strip.getWidth() / 2);
    }

    @Test
    public void manyAppsLoopScaleSnapToTheCentreAndLaunchOnTap() {
        ScaleRecyclerView strip = openAppList(12);

        assertEquals(Integer.MAX_VALUE, strip.getAdapter().getItemCount());
        int centre = centreChild(strip);
        float scale = strip.getChildAt(centre).getScaleX();
        // The centre child needs neighbours on both sides. At index 0, getChildAt(-1) would give
        // null and the call would throw; starting the loop in the middle avoids that.
        assertTrue(scale > strip.getChildAt(centre - 1).getScaleX());
        assertTrue(scale > strip.getChildAt(centre + 1).getScaleX());

        // A 17px nudge moves the strip off centre. idleFor then lets the scroll end, go idle and
        // run the snap's smooth scroll within two seconds.
        strip.smoothScrollBy(17, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int snapped = centreChild(strip);
        View item = strip.getChildAt(snapped);
        // Allows one pixel, because halving odd edge sums truncates.
        assertTrue(offset(strip, item) <= 1);

        item.performClick();
        // Labels are "App" plus the index, so substring(3) turns "App7" into "7" and the package
        // into com.example.app7.
        String name = "com.example.app" + Host.labels(strip).get(snapped).substring(3);
        assertEquals(new ComponentName(name, name + ".MainActivity"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void appsThatFitOnOneScreenShowOnceWithoutThisLauncher() {
        ScaleRecyclerView strip = openAppList(3);

        assertEquals(3, strip.getAdapter().getItemCount());
        // Only the three installed apps appear, in install order and once each. This is unlike
        // twelve apps, which give a looping count.
        assertEquals(List.of("App0", "App1", "App2"), Host.labels(strip));
    }
}
