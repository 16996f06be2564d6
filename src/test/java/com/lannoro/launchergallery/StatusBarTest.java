/*
 * Robolectric tests of the status bar. Date and time are expected at start and rewritten on each
 * time tick. Bluetooth, hotspot and Wi-Fi icons follow broadcasts, the mobile icon follows the
 * telephony signal level, and the bar hides when not at the top. send delivers each broadcast
 * through the activity, then drains the main looper so receivers have run before the icons are
 * read.
 */
package com.lannoro.launchergallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StatusBarTest {

    private static String now(String pattern) {
        // Formats the current time with the patterns the bar is expected to use, for example
        // 2024/01/05 and 09:07.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(System.currentTimeMillis()));
    }

    private static void send(MainActivity activity, Intent intent) {
        activity.sendBroadcast(intent);
        Host.idle();
    }

    @Test
    public void dateAndTimeShowAtStartAndOnEveryTick() {
        MainActivity activity = Host.start().get();
        TextView date = activity.findViewById(R.id.text_view_date);
        TextView time = activity.findViewById(R.id.text_view_time);
        assertEquals(now("yyyy/MM/dd"), date.getText().toString());
        assertEquals(now("HH:mm"), time.getText().toString());

        // Clearing the views makes the tick rewrite them. Otherwise the values left from start-up
        // would pass the assertion.
        date.setText("");
        time.setText("");
        send(activity, new Intent(Intent.ACTION_TIME_TICK));
        assertEquals(now("yyyy/MM/dd"), date.getText().toString());
        assertEquals(now("HH:mm"), time.getText().toString());
    }

    @Test
    public void bluetoothHotspotAndMobileIconsFollowTheirState() {
        // Enabled before start, so the Bluetooth icon is expected to start visible from the
        // adapter's state alone.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity activity = Host.start().get();
        ImageView bluetooth = activity.findViewById(R.id.image_view_bluetooth);
        ImageView hotspot = activity.findViewById(R.id.image_view_ap);
        assertEquals(View.VISIBLE, bluetooth.getVisibility());

        send(activity, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertEquals(View.GONE, bluetooth.getVisibility());
        send(activity, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertEquals(View.VISIBLE, bluetooth.getVisibility());

        send(activity, new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        assertEquals(View.VISIBLE, hotspot.getVisibility());
        send(activity, new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 11));
        assertEquals(View.GONE, hotspot.getVisibility());

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        SignalStrength signal = SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(-100).setRssi(-70).setRsrq(-10).setRssnr(10).build())).build();
        // Host.idle gives any posted listener callback time to run before the icon is read.
        shadowOf(telephony).setSignalStrength(signal);
        Host.idle();
        // First checks the platform's own level for this signal. The test then expects the mobile
        // icon's drawable level to match that value, not its own mapping.
        assertEquals(2, signal.getLevel());
        assertEquals(2, ((ImageView) activity.findViewById(R.id.image_view_4g)).getDrawable().getLevel());
    }

    @Test
    public void wifiIconShowsTheLevelThroughSignalChangesUntilWifiIsDisabled() {
        MainActivity activity = Host.start().get();
        ImageView wifi = activity.findViewById(R.id.image_view_wifi);
        // Robolectric's WifiManager.calculateSignalLevel answers this share of the top level.
        ShadowWifiManager.setSignalLevelInPercent(0.25f);
        send(activity, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        assertEquals(View.VISIBLE, wifi.getVisibility());
        // With 0.25 giving 1 and 1f giving 4, the top level is 4: 0.25 × 4 = 1.
        assertEquals(1, wifi.getDrawable().getLevel());

        ShadowWifiManager.setSignalLevelInPercent(1f);
        // The RSSI value is only a trigger, because the shadow answers the set share whatever the
        // RSSI. The level is expected to update while Wi-Fi stays on.
        send(activity, new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
        assertEquals(View.VISIBLE, wifi.getVisibility());
        assertEquals(4, wifi.getDrawable().getLevel());

        // Disabling hides the icon whatever level it last showed.
        send(activity, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        assertEquals(View.GONE, wifi.getVisibility());
    }

    @Test
    public void statusBarHidesItselfWhenNotAtTheTopOfTheScreen() {
        MainActivity activity = Host.start().get();
        View bar = activity.findViewById(R.id.ll_status_bar);

        ((View) bar.getParent()).setPadding(0, 40, 0, 0);
        Host.idle();

        assertEquals(View.GONE, bar.getVisibility());
    }
}
