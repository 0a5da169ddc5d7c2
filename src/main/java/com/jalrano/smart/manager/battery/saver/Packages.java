/*
 * Shows the RAM figures that MainActivity saved through SharedPref, animates a wave gauge with the
 * saved percentage, and lists running app processes in a RecyclerView through Packages_Adapter.
 * backgroundApps fills processes and wires the kill button, so it runs after kill_process is found
 * and before the adapter is built; the adapter keeps the list object it is given. The kill button
 * stops background processes of installed non-system apps other than this one, then empties that
 * shared list and refreshes the adapter. Back shows an interstitial ad first when one is loaded.
 */
package com.jalrano.smart.manager.battery.saver;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import me.itangqi.waveloadingview.WaveLoadingView;

public class Packages extends AppCompatActivity{
    RecyclerView recyclerView;
    Packages_Adapter packages_adapter;
    WaveLoadingView progressbarRamSub;
    Button kill_process;
    TextView totalRamText, useRamText, freeRamText, ramPercentageText;
    InterstitialAd mInterstitialAd;
    Handler progressHandler = new Handler();
    SharedPref sharedPref;

    /**
     * backgroundApps replaces this list on API 21 and later. The adapter holds whichever list
     * object is here when it is built, so later clear calls change what it shows.
     */
    List<AndroidAppProcess> processes;
    // Set in onDestroy; the wave's thread ends when it sees it.
    volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);

        sharedPref = new SharedPref(Packages.this);
        progressbarRamSub = findViewById(R.id.progressRamSub);

        totalRamText = findViewById(R.id.totalRamValue);
        useRamText = findViewById(R.id.usedRamValue);
        freeRamText = findViewById(R.id.freeRamValue);
        ramPercentageText = findViewById(R.id.percentageRamText);

        // These are the display strings and the int that MainActivity saved; nothing is recomputed
        // on this screen.
        String totalRam = sharedPref.getTotalRam();
        String usedRam = sharedPref.getuseRam();
        String freeRam = sharedPref.getFreeRam();
        String ramPercentText = sharedPref.getRamPercentText();
        final int ramPercentage = sharedPref.getRamPercentage();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.intertitial));
        request_new_intestitial();

        totalRamText.setText(totalRam);
        useRamText.setText(usedRam);
        freeRamText.setText(freeRam);
        // The stored text carries no sign, so the percent sign is added here.
        ramPercentageText.setText(ramPercentText+"%");

        // As in MainActivity, the fixed percentage is re-posted every second until destroyed; at
        // exactly 100 the loop never runs.
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (ramPercentage < 100 && !destroyed) {
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressbarRamSub.setProgressValue(ramPercentage);
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();


        // Starts as an empty list so the adapter has one even below API 21, where backgroundApps
        // leaves it unchanged.
        processes = new ArrayList<>();
        kill_process = findViewById(R.id.kill_process);

        // Must follow the kill_process lookup, because backgroundApps attaches that button's
        // listener.
        backgroundApps();
        recyclerView = findViewById(R.id.recyclerview);
        packages_adapter = new Packages_Adapter(processes, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(packages_adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    private void request_new_intestitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {

        // With an ad loaded, this back press shows the ad instead of leaving. The listener adds
        // nothing to closing, so the screen stays and no new ad is requested here.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }
            });

        } else {
            super.onBackPressed();
        }


    }


    public void backgroundApps() {
        // Usage stats and the process list are read only on API 21 and later; the kill listener
        // below is attached at every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    time - 10000, time);
            if (appList != null) {
                // Keys are last-used times, so lastKey selects the most recently used entry. Stats
                // with equal times overwrite one another.
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                for (UsageStats usageStats : appList) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (!mySortedMap.isEmpty()) {
                    String topPackageName = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }
            // Replaces the list with the running app processes from the AndroidProcesses library.
            // onCreate builds the adapter afterwards, so the adapter shows this list.
            processes = AndroidProcesses.getRunningAppProcesses();
            for (AndroidAppProcess process : processes) {
                String processName = process.name;

            }
            for (int i = 0; i < appList.size(); i++) {
            }
        }
        kill_process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ApplicationInfo> packages;
                PackageManager pm;
                // Flag 0 asks for the basic ApplicationInfo of every installed app.
                pm = getPackageManager();
                //get a list of installed apps.
                packages = pm.getInstalledApplications(0);
                ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                String myPackage = getPackageName();
                for (ApplicationInfo packageInfo : packages) {
                    // Skips apps whose FLAG_SYSTEM bit is set, and this app itself, so only other
                    // user apps reach killBackgroundProcesses.
                    if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                        continue;
                    }
                    if (packageInfo.packageName.equals(myPackage)) {
                        continue;
                    }
                    mActivityManager.killBackgroundProcesses(packageInfo.packageName);
                    // The adapter shares this list, so clearing it and notifying empties the shown
                    // list once the first app is killed. The processes are not read again
                    // afterwards.
                    processes.clear();
                    packages_adapter.notifyDataSetChanged();
                }

            }
        });

    }
}
