/*
 * Reads one saved percentage in onCreate, after the layout is inflated so both views exist, and
 * writes it to the wave view as its fill and to a label with a spaced percent sign.
 */
package com.jalrano.smart.manager.battery.saver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Shows the battery level that MainActivity last saved through SharedPref, on a wave and as text.
 */
public class BatteryInfo extends AppCompatActivity {

    WaveLoadingView waveLoadingViewBattery;
    TextView batteryPercentText;
    private SharedPref sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_info);

        sharedPref = new SharedPref(this);
        waveLoadingViewBattery = findViewById(R.id.waveLoadingViewBattery);
        batteryPercentText = findViewById(R.id.batteryPercentText);

        // Read only once, so the screen keeps the level as of opening; a saved 42 gives fill 42
        // and the text "42 %".
        int level = sharedPref.getbatteryPercent();
        waveLoadingViewBattery.setProgressValue(level);
        batteryPercentText.setText(level + " %");
    }
}
