/*
 * Drives MainActivity in Robolectric with fixed device figures and checks its gauges, the values
 * it saves in SharedPref, the screens and pages its taps open, the clean and back flows, and the
 * recursive deleteDir. The static helpers are shared with RamScreenTest and StorageScreenTest.
 * homeController must come first in each test, since it installs the memory, disk and battery
 * readings that the activity reads during setup. idleUntil and screenThreads then deal with the
 * activity's background threads, which post their values back to the main looper.
 */
package com.jalrano.smart.manager.battery.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.skyfishjy.library.RippleBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The page both the more-apps button and the back dialog's button must open, kept once so the
     * two tests compare against the same value.
     */
    static final String DEVELOPER_PAGE = "https://play.google.com/store/apps/developer?id=Example+Studio";

    /**
     * Gives Robolectric the device's figures, 2 GB of 8 GB RAM free, 32.77 GB of 81.92 GB storage
     * free, the battery broadcast (at 42 % unless given), and launches the home screen until its
     * gauges are filled.
     */
    static MainActivity launchHome() throws InterruptedException {
        return homeController().get();
    }

    static ActivityController<MainActivity> homeController() throws InterruptedException {
        // Level 42 is what the battery assertions expect.
        return homeController(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
    }

    static MainActivity launchHome(Intent battery) throws InterruptedException {
        return homeController(battery).get();
    }

    static ActivityController<MainActivity> homeController(Intent battery) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 8e9 total less 2e9 available is 6e9 bytes used, shown as "6.00 GB" and 75 %; sizes in
        // these tests count 10^9 bytes to a GB.
        memoryInfo.totalMem = 8_000_000_000L;
        memoryInfo.availMem = 2_000_000_000L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        // At ShadowStatFs's 4096-byte block, 20,000,000 blocks are 81.92 GB and 8,000,000 free are
        // 32.77 GB, leaving 12,000,000 used, 49.15 GB, which is 60 %.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 20_000_000, 8_000_000, 8_000_000);
        // A later sticky broadcast with the same action replaces this one, so a second launch in
        // one test sees the new level.
        app.sendStickyBroadcast(battery);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // A battery label reads "0 %" rather than empty when the level is 0, so it still counts as
        // filled; if 3 s pass first, this returns anyway and the test's own asserts fail.
        idleUntil(() -> home.progress_battery_txt.length() > 0 && home.progressBarRam.getProgress() > 0
                && home.progressBar_storage.getProgress() > 0);
        return controller;
    }

    /** The live threads that run the screen's code. */
    static Set<Thread> screenThreads(Class<?> screen) {
        // A thread counts if any frame belongs to a nested or anonymous class of screen, such as
        // MainActivity$1; a thread running only the outer class's own methods is not found.
        Set<Thread> found = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                // A thread with several matching frames is added once, since this is a set.
                if (frame.getClassName().startsWith(screen.getName() + "$")) found.add(thread.getKey());
            }
        }
        return found;
    }

    /** The threads end within the longest sleep of a gauge loop, 3 s. */
    static void assertThreadsEnd(Set<Thread> threads) throws InterruptedException {
        for (Thread thread : threads) {
            // 4 s leaves a second beyond the 3 s sleep; join returns early once the thread ends.
            thread.join(4000);
            assertFalse(thread.isAlive());
        }
    }

    /** The screens' threads post their gauge values to the main looper; this runs them, 3 s at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The check runs before each round, so an already finished screen costs nothing; 300
        // rounds of 10 ms give the 3 s cap, and each idle runs what the threads posted during the
        // sleep.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Intent nextStarted(Activity activity) {
        // Pops the oldest start not yet taken, so successive calls walk the starts in order; null
        // once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void ramGaugeShowsUsedRamAndItsShare() throws Exception {
        MainActivity home = launchHome();
        assertEquals("6.00 GB", home.useRam.getText().toString());
        assertEquals("/8.00 GB", home.totalRam.getText().toString());
        // 6 of 8 GB used gives 75.
        assertEquals(75, home.progressBarRam.getProgress());
        SharedPref saved = new SharedPref(home);
        assertEquals(75, saved.getRamPercentage());
        // The share is saved both as a number and as text.
        assertEquals("75", saved.getRamPercentText());
        assertEquals("8.00 GB", saved.getTotalRam());
        assertEquals("6.00 GB", saved.getuseRam());
        assertEquals("2.00 GB", saved.getFreeRam());
    }

    @Test
    public void storageGaugeShowsUsedStorage() throws Exception {
        MainActivity home = launchHome();
        assertEquals("49.15 GB", home.useStorage.getText().toString());
        assertEquals("/81.92 GB", home.totalStorage.getText().toString());
        assertEquals(60, home.progressBar_storage.getProgress());
        SharedPref saved = new SharedPref(home);
        assertEquals("81.92 GB", saved.getTotalMemory());
        assertEquals("49.15 GB", saved.getuseDatainGB());
        assertEquals("32.77 GB", saved.getFreeSpace());
        assertEquals("60", saved.getUsedMemory());
        assertEquals(60, saved.getWaveLoadingStorage());

        // Where sizes read with a decimal comma, the gauge is the same.
        RuntimeEnvironment.setQualifiers("de");
        home = launchHome();
        assertTrue(home.useStorage.getText().toString().startsWith("49,15"));
        // The gauge must still read 60 under the comma locale.
        assertEquals(60, home.progressBar_storage.getProgress());
    }

    @Test
    public void batteryGaugeShowsTheBroadcastLevel() throws Exception {
        MainActivity home = launchHome();
        assertEquals("42 %", home.progress_battery_txt.getText().toString());
        assertEquals(42, home.progressBarbattery.getProgressValue());
        assertEquals(42, new SharedPref(home).getbatteryPercent());
    }

    @Test
    public void batteryBroadcastWithoutLevelReadsZeroAndAFullOneShows100() throws Exception {
        // An intent with no level extra must show 0 % rather than fail.
        MainActivity home = launchHome(new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertEquals("0 %", home.progress_battery_txt.getText().toString());
        // This broadcast replaces the first, and the new activity reads 100.
        home = launchHome(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100));
        assertEquals("100 %", home.progress_battery_txt.getText().toString());
    }

    @Test
    public void ramGaugeOpensTheRamScreen() throws Exception {
        MainActivity home = launchHome();
        // Both the layout and the gauge itself must open Packages; each start is popped in turn.
        home.ramlayout.performClick();
        assertEquals(Packages.class.getName(), nextStarted(home).getComponent().getClassName());
        home.progressBarRam.performClick();
        assertEquals(Packages.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void batteryGaugeOpensBatteryInfoWithTheSavedLevel() throws Exception {
        MainActivity home = launchHome();
        home.progressBarbattery.performClick();
        Intent started = nextStarted(home);
        assertEquals(BatteryInfo.class.getName(), started.getComponent().getClassName());
        // Built from the intent home actually started; BatteryInfo reads 42 from SharedPref, where
        // home saved it, not from the intent.
        BatteryInfo battery = Robolectric.buildActivity(BatteryInfo.class, started).setup().get();
        assertEquals("42 %", battery.batteryPercentText.getText().toString());
        assertEquals(42, battery.waveLoadingViewBattery.getProgressValue());
    }

    @Test
    public void cleanDeletesTheCacheRipplesAndRestartsHomeInItsPlace() throws Exception {
        // Threads left alive by earlier tests are taken away, so exactly the three this launch
        // started remain.
        Set<Thread> earlier = screenThreads(MainActivity.class);
        ActivityController<MainActivity> controller = homeController();
        MainActivity home = controller.get();
        Set<Thread> gauges = screenThreads(MainActivity.class);
        gauges.removeAll(earlier);
        assertEquals(3, gauges.size());
        File junk = new File(home.getCacheDir(), "junk/old.tmp");
        junk.getParentFile().mkdirs();
        assertTrue(junk.createNewFile());

        // The cache file is gone at once, before any delay, and a ripple dialog is showing.
        home.btnclean.performClick();
        assertFalse(junk.exists());
        Dialog ripple = ShadowDialog.getLatestDialog();
        assertTrue(ripple.isShowing());
        RippleBackground rippleb = ripple.findViewById(R.id.rippleb);
        assertTrue(rippleb.isRippleAnimationRunning());

        // Five seconds on the looper's clock run the delayed steps: the ripple stops, the eye
        // image goes, MainActivity is started again and this one finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(rippleb.isRippleAnimationRunning());
        assertEquals(View.GONE, ripple.findViewById(R.id.eyeimage).getVisibility());
        assertEquals(MainActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertFalse(ripple.isShowing());
        assertTrue(home.isFinishing());
        // The gauge threads end only on destroy, so the lifecycle is driven there before waiting
        // on them.
        controller.pause().stop().destroy();
        assertThreadsEnd(gauges);
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() throws Exception {
        MainActivity home = launchHome();
        home.moreapps.performClick();
        Intent started = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(DEVELOPER_PAGE, started.getDataString());
    }

    @Test
    public void backShowsTheDialogWhoseButtonsOpenPagesOrExit() throws Exception {
        MainActivity home = launchHome();
        home.onBackPressed();
        Dialog back = ShadowDialog.getLatestDialog();
        assertTrue(back.isShowing());

        // nextStarted pops each start, so every assertion sees only the page opened by the button
        // just tapped.
        back.findViewById(R.id.btngps).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.examplestudio.gps.speedometer.odometer.offline",
                nextStarted(home).getDataString());
        back.findViewById(R.id.btnlostphone).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.examplestudio.findmylost.phone.findmy.mobile.phonelocator",
                nextStarted(home).getDataString());
        back.findViewById(R.id.btn_moreapps).performClick();
        assertEquals(DEVELOPER_PAGE, nextStarted(home).getDataString());

        back.findViewById(R.id.btnexit).performClick();
        assertFalse(back.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void deleteDirRemovesNestedFoldersAndFiles() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tree");
        File nested = new File(root, "a/b/c.txt");
        nested.getParentFile().mkdirs();
        assertTrue(nested.createNewFile());
        // Three levels deep: c.txt, b and a must all go before tree can, and the call reports
        // true.
        assertTrue(MainActivity.deleteDir(root));
        assertFalse(root.exists());

        File plain = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plain.txt");
        assertTrue(plain.createNewFile());
        // A plain file is deleted too and also gives true.
        assertTrue(MainActivity.deleteDir(plain));
        assertFalse(plain.exists());

        // Null and a path that does not exist both give false rather than throwing.
        assertFalse(MainActivity.deleteDir(null));
        assertFalse(MainActivity.deleteDir(new File(root, "missing")));
    }
}
