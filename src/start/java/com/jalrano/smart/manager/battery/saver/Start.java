/*
 * main stores the battery level in a system property, then runs the single JUnit method through
 * JUnitCore so that Robolectric's runner builds an Android environment around it. showHomeScreen
 * reads the level back and sets up three device readings in a fixed order: memory on the
 * ActivityManager shadow, disk stats for the data directory, and a sticky battery broadcast. All
 * three come before MainActivity is built, because the activity reads them as it starts. The
 * method then waits for the gauge threads, drains the main looper and prints each figure with its
 * gauge value.
 */
package com.jalrano.smart.manager.battery.saver;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start, not a test: launches MainActivity under Robolectric, the phone's stand-in, and prints
 * what the home screen shows. It plays the device's part with this machine's RAM (/proc/meminfo),
 * the size and free space of the disk that holds the project, and the battery level given as the
 * first argument.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // JUnitCore gives a test method no arguments, so the level crosses in a property; with no
        // argument it is 50, and a non-number fails later in parseInt inside the test.
        System.setProperty("start.battery", args.length > 0 ? args[0] : "50");
        // Runs every @Test in this class, here only showHomeScreen, under the runner named by
        // RunWith.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            // Failures are printed here because JUnitCore only collects them.
            System.err.println(failure.getTrace());
        }
        // MainActivity's gauge threads end only when it is destroyed, which the start does not do, so
        // the start ends the process itself.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void showHomeScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            String[] field = line.split("\\s+");
            // /proc/meminfo gives kB, so "MemTotal: 16384000 kB" splits into three fields and
            // becomes 16777216000 bytes; lines other than these two are skipped.
            if (field[0].equals("MemTotal:")) memoryInfo.totalMem = Long.parseLong(field[1]) * 1024;
            if (field[0].equals("MemAvailable:")) memoryInfo.availMem = Long.parseLong(field[1]) * 1024;
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);

        File disk = new File(".");
        // Byte sizes become counts of ShadowStatFs blocks, the unit registerStats takes; total,
        // free and usable map to the device's blocks, free blocks and available blocks.
        int blocks = (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE);
        int free = (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE);
        int available = (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, free, available);

        // Sticky, so the intent is kept and reaches a receiver registered afterwards, as during
        // the activity's setup.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", Integer.parseInt(System.getProperty("start.battery"))));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The gauges are filled by runnables that MainActivity's threads post to the main looper.
        Thread.sleep(500);
        // idle runs only what has been posted so far; a thread that posts after the 500 ms sleep
        // is missed, and that gauge prints unfilled.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("RAM:     " + home.useRam.getText() + home.totalRam.getText()
                + "  gauge " + home.progressBarRam.getProgress());
        System.out.println("Storage: " + home.useStorage.getText() + home.totalStorage.getText()
                + "  gauge " + home.progressBar_storage.getProgress());
        System.out.println("Battery: " + home.progress_battery_txt.getText()
                + "  gauge " + home.progressBarbattery.getProgressValue());
    }
}
