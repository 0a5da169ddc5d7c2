/*
 * Main screen of the app. On creation it reads RAM use from the activity service and storage use
 * of the data volume, shows both, and saves the figures through SharedPref for other screens such
 * as Packages. It then starts three background threads that post gauge values to the main thread
 * through progressHandler until onDestroy sets destroyed, and a battery receiver keeps level
 * current for the battery gauge. Taps on the gauges and the clean button show an interstitial ad
 * first when one is loaded and act when it closes; otherwise they act at once and load another ad.
 * Back opens an exit dialog instead of leaving.
 */
package com.jalrano.smart.manager.battery.saver;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.skyfishjy.library.RippleBackground;

import java.io.File;
import java.text.DecimalFormat;

import me.itangqi.waveloadingview.WaveLoadingView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout ramlayout;
    TextView useRam, totalRam, useStorage,
            totalStorage, totalMemoryText,
            usedMemoryText, progress_battery_txt, tvgps, tvlostphone;

    public ProgressBar progressBar_storage;
    public ProgressBar progressBarRam;
    WaveLoadingView progressBarbattery;
    Button btngps, btnlostphone, btnmoreapps, btnexit, btnclean;
    ImageView imagegps, imagelostphone, image_eye, moreapps;
    Context context;
    /**
     * Created on the main thread during field initialisation, so runnables the gauge threads post
     * to it run on the UI thread, where views may be touched.
     */
    Handler progressHandler = new Handler();
    private Dialog dialog, backpressdialog;
    private RippleBackground rippleEffect;

    private DecimalFormat formatter;

    /**
     * Last raw battery level written by battery_reciever on the main thread and read by the
     * battery thread, hence volatile. It stays 0 until the first broadcast arrives.
     */
    volatile int level = 0;
    // Set in onDestroy; the gauge threads end when they see it.
    volatile boolean destroyed;
    private ImageView imageView;

    /**
     * One interstitial serves every gated tap. Each tap replaces its AdListener, so when the ad
     * closes only the action of the tap that showed it runs.
     */
    InterstitialAd mInterstitialAd;
    private SharedPref sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        //*Animation Dialog*//
        dialog = new Dialog(MainActivity.this);
        // The ripple dialog's views live in its own layout, so they are looked up on the dialog
        // and not on the activity.
        dialog.setContentView(R.layout.ripplebackground);
        rippleEffect = dialog.findViewById(R.id.rippleb);
        image_eye = dialog.findViewById(R.id.eyeimage);

        moreapps = findViewById(R.id.moreapps);

        //*Back Press Dialog*//
        backpressdialog = new Dialog(MainActivity.this);
        // The exit dialog's buttons come from its own layout and must be found here, before this
        // activity is attached as their click listener.
        backpressdialog.setContentView(R.layout.backpress);
        imagegps = backpressdialog.findViewById(R.id.imagegps);
        imagelostphone = backpressdialog.findViewById(R.id.imagelostphone);
        tvgps = backpressdialog.findViewById(R.id.tvgps);
        tvlostphone = backpressdialog.findViewById(R.id.tvlostphone);
        btngps = backpressdialog.findViewById(R.id.btngps);
        btnlostphone = backpressdialog.findViewById(R.id.btnlostphone);
        btnmoreapps = backpressdialog.findViewById(R.id.btn_moreapps);
        btnexit = backpressdialog.findViewById(R.id.btnexit);

        //*Interstitial Ad*//
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.intertitial));
        // Starts loading the first ad now, so one may be ready by the first gated tap; until
        // loading completes, isLoaded reports false and taps act without an ad.
        request_new_intestitial();


        //*OnClickListener*//
        btngps.setOnClickListener(this);
        btnlostphone.setOnClickListener(this);
        btnmoreapps.setOnClickListener(this);
        btnexit.setOnClickListener(this);

        // initViews must run before setlisteners and before the RAM and storage code below, which
        // all use the fields it fills.
        initViews();
        setlisteners();

        // Packages reads back the RAM strings and the percentage saved through this object below.
        sharedPref = new SharedPref(MainActivity.this);
        //*RAM*//

        long totalRamSize = totalRamSize();
        // availMem is the memory the system reports as available, so used RAM is the total minus
        // this value.
        final long freeRamSize = freeRamSize();

        // Long arithmetic truncates before the float conversion: 6 GB used of 8 GB gives 75, and
        // 5.1 GB of 8 GB gives 63, not 63.75. The value is the used share of RAM.
        float ramPercentageFLOAT = 100L * (totalRamSize - freeRamSize) / totalRamSize;
       final int ramPercentage = (int) ramPercentageFLOAT;
        String ramPercentText =String.valueOf(ramPercentage);
        sharedPref.saveRamPercentText(ramPercentText);
        sharedPref.saveRamPercentage(ramPercentage);
        Log.i("TAG", "USE RAME PERCENTAGE:" + ramPercentageFLOAT);
        Log.i("TAG", "USE RAME PERCENT IN INT:" + ramPercentage);

        // ramPercentage is fixed, so this loop re-posts the same value every second until
        // destroyed. At exactly 100 the loop never runs and the bar keeps its initial progress.
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (ramPercentage < 100 && !destroyed) {
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBarRam.setProgress(ramPercentage);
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


        // formatFileSize turns each byte count into display text with a unit chosen by size. The
        // raw longs are kept for the arithmetic.
        String strFreeRamSize = Formatter.formatFileSize(this, freeRamSize);
        String strTotalRamSize = Formatter.formatFileSize(this, totalRamSize);
        String strUsedRamSize = Formatter.formatFileSize(this, totalRamSize - freeRamSize);

        // These are display strings, so the Packages screen shows them as they are, without
        // recomputing.
        sharedPref.saveTotalRam(strTotalRamSize);
        sharedPref.saveUseRam(strUsedRamSize);
        sharedPref.saveFreeRam(strFreeRamSize);

        useRam.setText(strUsedRamSize);
        totalRam.setText("/" + strTotalRamSize);

        Log.i("TAG", "TOTAL RAM:" + strTotalRamSize);
        Log.i("TAG", "FREE RAM:" + strFreeRamSize);
        Log.i("TAG", "USED RAM:" + strUsedRamSize);

        //*STORAGE*//

        File path = Environment.getDataDirectory();
        // The data directory is the internal data volume, and its figures drive the storage gauge.
        StatFs stat = new StatFs(path.getPath());

        // stat covers the data directory and supplies the block size, the block count and the
        // available blocks, all of one volume. API 18 and later read the long forms.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
        }
        long blockCount = stat.getBlockCount();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockCount = stat.getBlockCountLong();
        }
        // Total bytes of the volume: for example, 8,000,000 blocks of 4096 bytes give
        // 32,768,000,000, which is 32.768 in totalStorageGB.
        long totalDisk = blockCount * blockSize;

        String totalStorage = Formatter.formatFileSize(this, totalDisk);
        // The sizes in GB come from the byte counts, as the formatted text differs by locale and
        // unit.
        float totalStorageGB = totalDisk / 1e9f;

        sharedPref.saveTotalMemory(totalStorage);
        this.totalStorage.setText("/" + totalStorage);


        // Used bytes are the total minus the blocks free to apps. Continuing the example,
        // 32,768,000,000 − 2,000,000 × 4096 = 24,576,000,000.
        long usedDisk = totalDisk - (availableBlocks * blockSize);
        String strUsedMemory = Formatter.formatFileSize(this, usedDisk);
        useStorage.setText(strUsedMemory);
        // The free space is saved as text only; nothing on this screen shows it.
        sharedPref.savefreeSpace(Formatter.formatFileSize(this, availableBlocks * blockSize));

        sharedPref.saveuseDatainGB(strUsedMemory);
        Log.i("TAG", "UsedatainGB:" + strUsedMemory);

        float usedStorageGB = usedDisk / 1e9f;


        // The used share of storage in whole percent: 12.5 GB used of 32 GB gives 39.
        final int useprogress = (int) (usedStorageGB / totalStorageGB * 100);
        sharedPref.saveWaveLoadingStorage(useprogress);
        Log.i("TAG", "useprogress:" + useprogress);

        // The "##" pattern rounds half-even to a whole number, while useprogress truncates. So
        // 39.7 gives a bar of 39 and the saved text "40".
        DecimalFormat df = new DecimalFormat("##");
        String percent = df.format((usedStorageGB / totalStorageGB) * 100);

        Log.i("TAG", "percent" + df.format((usedStorageGB / totalStorageGB) * 100));
        sharedPref.saveUsedMemory(percent);

        // Used bytes never exceed the total, so useprogress is at most 100. This thread therefore
        // re-posts the same value every 3 seconds until destroyed.
        new Thread(new Runnable() {

            @Override
            public void run() {
                progressBar_storage.setProgress(0);
                while (useprogress <= 100 && !destroyed) {
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar_storage.setProgress(useprogress);
                        }
                    });
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        //*Battery*//
        registerReceiver(battery_reciever, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        progressBarbattery = findViewById(R.id.progressBarloaderBattery);
        progress_battery_txt = findViewById(R.id.progressBar_batteryText);
        // battery_reciever writes level on the main thread. Posting every 300 ms shows its latest
        // value, 100 included, until the activity is destroyed.
        new Thread(new Runnable() {

            @Override
            public void run() {

                while (level <= 100 && !destroyed) {
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBarbattery.setProgressValue(level);
                            progress_battery_txt.setText(level + " %");
                            // Each tick also saves the level, so the stored value trails the
                            // receiver by at most about 300 ms.
                            sharedPref.savebatteryPercent(level);

                        }
                    });
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        //ram on click listener
        ramlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the RAM area opens Packages directly, without the ad gate that onClick
                // applies to the RAM gauge.
                Intent intent = new Intent(MainActivity.this, Packages.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a fresh request and loads it into the same interstitial. onClick calls this only on
     * paths where no ad was ready.
     */
    private void request_new_intestitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Each call fills its own MemoryInfo, so freeRamSize and totalRamSize read the system at
     * slightly different moments.
     */
    private long freeRamSize() {

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        return mi.availMem;
    }

    private long totalRamSize() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // totalMem is the total RAM the system reports, in bytes.
        return mi.totalMem;
    }

    /**
     * The activity handles all of these clicks itself and dispatches them by view id in onClick.
     */
    private void setlisteners() {

        progressBar_storage.setOnClickListener(this);
        progressBarbattery.setOnClickListener(this);
        progressBarRam.setOnClickListener(this);
        btnclean.setOnClickListener(this);
        moreapps.setOnClickListener(this);
    }

    private void initViews() {

        ramlayout = findViewById(R.id.ram_layout);
        useRam = findViewById(R.id.useRam);
        totalRam = findViewById(R.id.totalRam);
        useStorage = findViewById(R.id.useStorage);
        totalStorage = findViewById(R.id.totalStorage);
        progressBarbattery = findViewById(R.id.progressBarloaderBattery);
        progress_battery_txt = findViewById(R.id.progressBar_batteryText);
        progressBar_storage = findViewById(R.id.progressBar_storage);
        progressBarRam = findViewById(R.id.progressbarRam);
        btnclean = findViewById(R.id.btnclean);
    }

    /**
     * Each gated case follows the same shape. With an ad ready, it shows the ad and defers the
     * action to onAdClosed; without one, it acts now and requests a new ad. The link cases and the
     * exit button act without an ad.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.progressBarloaderBattery:

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intentDetails = new Intent(MainActivity.this, BatteryInfo.class);
                            startActivity(intentDetails);

                        }
                    });

                } else {
                    Intent intentDetails = new Intent(this, BatteryInfo.class);
                    startActivity(intentDetails);
                    request_new_intestitial();
                }
                break;
            case R.id.progressBar_storage:

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(MainActivity.this, Storage.class);
                            startActivity(intent);
                        }
                    });

                } else {
                    Intent intent = new Intent(this, Storage.class);
                    startActivity(intent);
                    request_new_intestitial();
                }

                break;
            case R.id.progressbarRam:
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intentRam = new Intent(MainActivity.this, Packages.class);
                            startActivity(intentRam);
                        }
                    });

                } else {
                    Intent intentRam = new Intent(this, Packages.class);
                    startActivity(intentRam);
                    request_new_intestitial();
                }
                break;

            case R.id.btnclean:

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // The cache is cleared before the ripple starts. deleteCache swallows
                            // its own exceptions, so the animation and the restart still follow.
                            deleteCache(context);
                            dialog.show();
                            // A transparent window background lets the ripple layout show without
                            // the default dialog frame; it is applied only from KitKat on.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            }
                            rippleEffect.startRippleAnimation();

                            // After 5 seconds of ripple, a new MainActivity takes this one's place
                            // so that onCreate reads memory and storage figures again.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rippleEffect.stopRippleAnimation();
                                    image_eye.setVisibility(View.GONE);
                                    Intent i = new Intent(MainActivity.this, MainActivity.class);
                                    startActivity(i);
                                    dialog.dismiss();
                                    finish();

                                }
                            }, 5000);
                        }
                    });

                } else {
                    deleteCache(context);
                    dialog.show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }

                    rippleEffect.startRippleAnimation();
                    // The same timed restart as in the ad branch, after which this branch also
                    // requests a new ad.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rippleEffect.stopRippleAnimation();
                            image_eye.setVisibility(View.GONE);
                            Intent i = new Intent(MainActivity.this, MainActivity.class);
                            startActivity(i);
                            dialog.dismiss();
                            finish();

                        }
                    }, 5000);

                    request_new_intestitial();
                }

                break;

            // Opens a developer page with ACTION_VIEW. The exit dialog's more-apps button opens
            // the same link.
            case R.id.moreapps:

                Uri uri2 = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio");
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                startActivity(intent2);

                break;

            case R.id.btnexit:

                // The dialog is dismissed before finish so its window is not left attached to a
                // finishing activity. Of the exit dialog's buttons, only this one leaves the
                // screen.
                backpressdialog.dismiss();
                finish();

                break;

            case R.id.btn_moreapps:

                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

                break;

            // Opens a store page for another app with ACTION_VIEW; btnlostphone does the same for
            // a different package.
            case R.id.btngps:

                Uri uri1 = Uri.parse("https://play.google.com/store/apps/details?id=com.examplestudio.gps.speedometer.odometer.offline");
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri1);
                startActivity(intent1);

                break;

            case R.id.btnlostphone:

                Uri show = Uri.parse("https://play.google.com/store/apps/details?id=com.examplestudio.findmylost.phone.findmy.mobile.phonelocator");
                Intent intent3 = new Intent(Intent.ACTION_VIEW, show);
                startActivity(intent3);

                break;

        }

    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; it only shows the exit dialog, whose exit
        // button calls finish.
        backpressdialog.show();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops level updates. Setting destroyed ends each gauge thread at its next
        // loop check, after at most its own sleep of 1, 3 or 0.3 seconds.
        super.onDestroy();
        unregisterReceiver(battery_reciever);
        destroyed = true;
    }

    /**
     * Registered in onCreate for the sticky ACTION_BATTERY_CHANGED broadcast, which hands over the
     * current battery state on registration. It is unregistered in onDestroy.
     */
    private BroadcastReceiver battery_reciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores the raw EXTRA_LEVEL value, or 0 when the intent lacks it. The battery thread
            // shows it followed by a percent sign.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        }
    };


    /**
     * Clears the app's cache directory. Any exception from the walk is printed and swallowed, so
     * callers simply continue.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes depth-first, children before parents, because File.delete succeeds on a directory
     * only once it is empty. The walk stops at the first child that fails and returns false,
     * leaving later entries in place. Null, or a path that is neither a file nor a directory,
     * returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // Reached only when every child was deleted. When called from deleteCache, this
            // removes the cache directory itself too.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
}
