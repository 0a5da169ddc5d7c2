/*
 * Shows storage figures read back from SharedPref, the total size of the app's cache folder, and
 * buttons that lead to the system storage settings or an image viewer. onCreate hides the content
 * for five seconds behind a loader, fills the views from saved values and sums the cache file
 * sizes. An interstitial ad is loaded on creation and loaded again after each use. The back press
 * and both cleanup buttons show the ad when it is ready and otherwise act at once, while the
 * storage detail button opens settings with no ad.
 */
package com.jalrano.smart.manager.battery.saver;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.File;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Acts as the click listener for its own three buttons, which are registered in onCreate.
 */
public class Storage extends AppCompatActivity implements View.OnClickListener {

    WaveLoadingView waveLoadingViewstorage;
    TextView cacheText;
    TextView totalText;
    TextView usedMemoryText;
    TextView useDatainGBText;
    Button btnstorageDetail;
    Button btnDeletjunkFiles;
    Button btnDeletunusedFiles;
    TextView freeSpaceText;

    LinearLayout topLayout;
    RelativeLayout loaderLayout;
    MKLoader loader;


    private SharedPref sharedPref;
    private File cacheDirectory;
    InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);

        topLayout=findViewById(R.id.topLaout);
        loaderLayout=findViewById(R.id.loaderLayout);
        loader=findViewById(R.id.mkloader);

        // The ad unit id comes from a string resource; the first load starts here so an ad may be
        // ready by the time a button is pressed.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.intertitial));
        request_new_intestitial();


        topLayout.setVisibility(View.INVISIBLE);

        // After a fixed 5000 ms the loader is hidden and the content shown, whether or not
        // anything has finished loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                topLayout.setVisibility(View.VISIBLE);
                loaderLayout.setVisibility(View.INVISIBLE);
                loader.setVisibility(View.INVISIBLE);
            }
        },5000);

        // Must exist before the reads below; any figure never saved shows as blank text or as 0.
        sharedPref = new SharedPref(this);

        waveLoadingViewstorage = findViewById(R.id.waveLoadingViewstorage);
        cacheText=findViewById(R.id.cacheText);
        usedMemoryText=findViewById(R.id.usedStorage);
        totalText=findViewById(R.id.totalMemoryText);
        useDatainGBText=findViewById(R.id.usedataText);
        btnstorageDetail=findViewById(R.id.storageDetail);
        btnDeletjunkFiles=findViewById(R.id.btnDeletjunkfiles);
        btnDeletunusedFiles=findViewById(R.id.btnDeleteunUsedfile);

        freeSpaceText = findViewById(R.id.freeSpaceText);
        String freeSpace = sharedPref.getFreeSpace();
        freeSpaceText.setText(freeSpace);
        Log.i("TAG", "result" + sharedPref.getuseDatainGB());
        useDatainGBText.setText(sharedPref.getuseDatainGB());


        String totalMemory = sharedPref.getTotalMemory();
        Log.i("Check","totalMemory in Storage :"+ totalMemory);
        totalText.setText(totalMemory);
        String usedMemory=sharedPref.getUsedMemory();
        // The saved text is used as it is with a percent sign appended, so an unsaved value shows
        // just "%".
        usedMemoryText.setText(usedMemory +"%");
        int waveLoadingStorage = sharedPref.getWaveLoadingStorage();
        // Progress is 0 when nothing was saved, which leaves the wave empty.
        waveLoadingViewstorage.setProgressValue(waveLoadingStorage);

        // All three buttons share this activity's onClick, which branches on the view id.
        btnstorageDetail.setOnClickListener(this);
        btnDeletunusedFiles.setOnClickListener(this);
        btnDeletjunkFiles.setOnClickListener(this);

        //Sum of the cache file sizes, starting from 0
        File[] files=getCacheDir().listFiles();
        // Example: files of 100 and 250 bytes give 100 + 250 = 350.
        Long cacheSize=0L;
        for(File f:files)
        {
            cacheSize+=f.length();
            Log.i("TAG","CacheSize:"+cacheSize);

            // The text is rewritten for each file with the running total, so it ends with the full
            // sum in bytes; when the folder holds no files the loop never runs and the view keeps
            // its layout text.
            cacheText.setText(""+cacheSize);
        }

    }
    /**
     * Builds a fresh default request each time; it runs on creation and again after each point
     * where an ad was shown or skipped.
     */
    private void request_new_intestitial()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }


    @Override
    public void onBackPressed()
    {
        // With no ad ready the back press goes ahead at once; with one ready the ad is shown and
        // the activity still finishes through super.onBackPressed below.
        if (mInterstitialAd.isLoaded())
        {
            mInterstitialAd.show();

            // The listener adds nothing beyond the base onAdClosed, so closing this ad triggers
            // nothing further.
            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }
            });
        }

        super.onBackPressed();
        request_new_intestitial();
    }


    @Override
    public void onClick(View view) {

        // Only the three registered button ids are handled; any other view falls through with no
        // effect.
        switch (view.getId()) {
            case R.id.storageDetail: {

                Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                startActivity(intent);

                break;
            }

            case R.id.btnDeletjunkfiles:
            {

                // With an ad ready, the dialog appears only once the ad is closed, through the
                // listener; without one the dialog shows at once and a new ad load starts.
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();

                    mInterstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            new PrettyDialog(Storage.this)
                                    .setTitle("Cached Data....")
                                    .setMessage("To Delete cache Data click on delete then press ok and click on Cached Data  and hit ok")
                                    .addButton(
                                            "OK",
                                            R.color.pdlg_color_white,
                                            R.color.pdlg_color_green,
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {

                                                    Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                                                    startActivity(intent);
                                                    // Closes this screen after sending the user to
                                                    // settings, so coming back from settings returns to
                                                    // the screen before this one.
                                                    finish();
                                                }
                                            })
                                    .show();
                        }
                    });

                }

                else {

                    new PrettyDialog(Storage.this)
                            .setTitle("Cached Data....")
                            .setMessage("To Delete cache Data click on Clear  press ok and see for Cached Data  and click ok")
                            .addButton(
                                    "OK",
                                    R.color.pdlg_color_white,
                                    R.color.pdlg_color_green,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {

                                            Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                                            startActivity(intent);
                                            finish();


                                        }
                                    })

                            .show();
                    // Reload only on this branch; on the ad branch nothing here starts a new load
                    // after the ad is used.
                    request_new_intestitial();

                }
                break;
            }
            case R.id.btnDeleteunUsedfile:
            {

                // Same ad-gated pattern as the junk files button, but the action opens an image
                // viewer instead of a dialog.
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();

                    mInterstitialAd.setAdListener(new AdListener() {


                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Only an action and a MIME type are set, with no data URI, so the
                            // system picks any activity that views images; NEW_TASK starts it in a
                            // new task.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setType("image/*");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // A device may have no app for a bare image view; the tap then does
                            // nothing.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }

                else{
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setType("image/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Starts a new ad load so the next tap or back press may have an ad ready.
                    request_new_intestitial();
                }


                break;
            }

        }
    }
}
