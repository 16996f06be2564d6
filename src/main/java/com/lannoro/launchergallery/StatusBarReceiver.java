/*
 * Keeps a custom status bar current. It shows the date and time once a minute, shows or hides the
 * Wi-Fi, Bluetooth and hotspot icons, and sets the Wi-Fi and cellular icon levels from signal
 * strength. init registers the receiver and the signal listener, draws the clock at once and sets
 * the initial Bluetooth icon. release undoes both registrations. The Wi-Fi and hotspot icons keep
 * their layout state until the first matching broadcast arrives.
 */
package com.lannoro.launchergallery;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StatusBarReceiver extends BroadcastReceiver {
    private static final String TAG = "StatusBarReceiver";
    private final Activity mActivity;
    private TextView mTextViewDate;
    private TextView mTextViewTime;
    private ImageView mImageView4G;
    private ImageView mImageViewWifi;
    private ImageView mImageViewBT;
    private ImageView mImageViewAP;

    public StatusBarReceiver(Activity activity, View statBarView) {
        this.mActivity = activity;
        this.mImageView4G = statBarView.findViewById(R.id.image_view_4g);
        this.mImageViewWifi = statBarView.findViewById(R.id.image_view_wifi);
        this.mImageViewBT = statBarView.findViewById(R.id.image_view_bluetooth);
        this.mTextViewDate = statBarView.findViewById(R.id.text_view_date);
        this.mTextViewTime = statBarView.findViewById(R.id.text_view_time);
        this.mImageViewAP = statBarView.findViewById(R.id.image_view_ap);
        // Obtained here and declared further down; initReceiver and release both use it to start
        // and stop the signal listener.
        telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The hotspot broadcast action is written out as a literal string rather than taken from a
     * WifiManager constant.
     */
    private static final String ACTION_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(ACTION_AP_STATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        // Registered on the activity, so release must run on that same activity.
        mActivity.registerReceiver(this, filter);
        telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * The clock is drawn immediately instead of waiting up to a minute for the first TIME_TICK.
     * Bluetooth is read directly because its broadcast arrives only when the state changes.
     */
    public void init(){
        initReceiver();
        updateDateTimeView();
        initBluetoothState();
    }

    /**
     * Call only after init; unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public void release() {
        mActivity.unregisterReceiver(this);
        telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
    }

    private void runOnUiThread(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }

    private TelephonyManager telephonyManager;
    private PhoneStateListener mPhoneListener = new PhoneStateListener() {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            //4G 信号0-4，5个级别
            int rssi = signalStrength.getLevel();
            // The level is used directly as the icon's image level, so the 4G drawable needs an
            // entry for each level.
            update4GRssi(rssi);
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action) ||
                WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
            // WIFI_STATE_ENABLED and a signal change (which carries no state) refresh the signal
            // icon; every other state hides it.
            int wifi_state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            // Example: WIFI_STATE_DISABLING or WIFI_STATE_DISABLED hides the icon, while any RSSI
            // change redraws it regardless of state.
            if (wifi_state == WifiManager.WIFI_STATE_ENABLED || WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                updateWifiRssi();
            } else {
                updateWifiState(false);
            }
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            // Only STATE_ON shows the icon; turning on, turning off and off all hide it.
            updateBluetoothState(blueState == BluetoothAdapter.STATE_ON);
        } else if (ACTION_AP_STATE_CHANGED.equals(action)) {
            // Only an extra equal to state_enable shows the hotspot icon; any other value,
            // including a missing extra (read as 0), hides it.
            int state_enable = 13;
            int value = intent.getIntExtra("wifi_state", 0);
            if (value == state_enable) {
                updateAPState(true);
            } else {
                updateAPState(false);
            }
        } else if (Intent.ACTION_TIME_TICK.equals(action)) {
            updateDateTimeView();
        }
    }

    private void updateWifiState(final boolean bopen) {
        if (bopen) {
            mImageViewWifi.setVisibility(View.VISIBLE);
        } else {
            mImageViewWifi.setVisibility(View.GONE);
        }
    }

    private void updateWifiRssi() {
        WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            // Maps dBm to levels 0 through 4; for example, -50 dBm gives 4 and -100 dBm gives 0.
            // The level selects the drawable from the icon's level list.
            final int level = WifiManager.calculateSignalLevel(info.getRssi(), 5);
            mImageViewWifi.setImageLevel(level);
            mImageViewWifi.setVisibility(View.VISIBLE);
        }
    }

    private void updateAPState(boolean isOn) {
        if (isOn) {
            mImageViewAP.setVisibility(View.VISIBLE);
        } else {
            mImageViewAP.setVisibility(View.GONE);
        }
    }

    private void updateBluetoothState(final boolean bopen) {
        // Posted to the UI thread so the call is correct whatever thread invokes it.
        runOnUiThread(new Runnable() {
            public void run() {
                if (bopen) {
                    mImageViewBT.setImageResource(R.drawable.ic_bluetooth);
                    mImageViewBT.setVisibility(View.VISIBLE);
                } else
                    mImageViewBT.setVisibility(View.GONE);
            }
        });
    }

    private void update4GRssi(final int rssi) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mImageView4G != null) {
                    mImageView4G.setImageLevel(rssi);
                }
            }
        });
    }

    /**
     * Both text views are null-checked, so a status bar layout without them is tolerated.
     */
    private void updateDateTimeView() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mTextViewDate != null) {
                    mTextViewDate.setText(getDateString());
                }
                if (mTextViewTime != null) {
                    mTextViewTime.setText(getTimeString());
                }
            }
        });
    }

    private String getDateString() {
        Date date = new Date(System.currentTimeMillis());
        // A new formatter is built on each call; the output is zero-padded, for example
        // 2024/03/05.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    private String getTimeString() {
        Date date = new Date(System.currentTimeMillis());
        // 24-hour clock, zero-padded: 9:05 in the evening shows as "21:05".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    private void initBluetoothState() {
        BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        // On a device with no Bluetooth adapter the icon keeps whatever visibility the layout gave
        // it.
        if (bta != null) {
            updateBluetoothState(bta.isEnabled());
        }
    }
}
