/*
 * Activity that only shows the activity_ram layout; it has no fields, listeners or other logic.
 */
package com.jalrano.smart.manager.battery.saver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Ram extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ram);

    }
}
