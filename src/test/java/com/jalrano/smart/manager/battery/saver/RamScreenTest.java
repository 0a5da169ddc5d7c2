/*
 * Tests the RAM screen, Packages, reached from the home screen's RAM gauge: the figures it shows,
 * its list of running app processes with their icons, its kill button, and that its single
 * background thread ends on destroy. The running apps are real OS processes that the tests start,
 * each named like a package and paired with a folder under /data/data. Both are undone after every
 * test. Packages are installed through the PackageManager shadow, with flags that mark them as
 * user or system apps, and the ActivityManager shadow records which package a kill reached. The
 * last test only checks that the Ram activity inflates its layout.
 */
package com.jalrano.smart.manager.battery.saver;

import static com.jalrano.smart.manager.battery.saver.HomeScreenTest.assertThreadsEnd;
import static com.jalrano.smart.manager.battery.saver.HomeScreenTest.idleUntil;
import static com.jalrano.smart.manager.battery.saver.HomeScreenTest.launchHome;
import static com.jalrano.smart.manager.battery.saver.HomeScreenTest.nextStarted;
import static com.jalrano.smart.manager.battery.saver.HomeScreenTest.screenThreads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RamScreenTest {

    private final List<Process> processes = new ArrayList<>();
    private final List<File> appFolders = new ArrayList<>();

    /**
     * Starts a process whose command line is the bare name, with its /data/data folder, which is
     * what AndroidProcesses takes for a running app process.
     */
    private void startAppProcess(String name) throws Exception {
        File folder = new File("/data/data", name);
        folder.mkdirs();
        appFolders.add(folder);
        // exec -a makes cat run under the package name as its command line; cat waits on its open
        // stdin pipe, so the process lives until destroy.
        processes.add(new ProcessBuilder("bash", "-c", "exec -a " + name + " cat").start());
    }

    @After
    public void stopAppProcesses() {
        for (Process process : processes) process.destroy();
        // Only the package-named folder is removed; /data/data itself stays.
        for (File folder : appFolders) folder.delete();
    }

    private Packages openRamScreen() throws Exception {
        MainActivity home = launchHome();
        home.ramlayout.performClick();
        // Built from the intent home started, then idled so that runnables posted during setup
        // run.
        Packages ram = Robolectric.buildActivity(Packages.class, nextStarted(home)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ram;
    }

    /**
     * Flags 0 mark a user app and FLAG_SYSTEM a system one, which the kill tests tell apart.
     */
    private static void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void ramScreenShowsSavedFiguresAndRunningProcesses() throws Exception {
        install("com.example.notes", 0);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setApplicationIcon("com.example.notes", new ColorDrawable(0xFF2E7D32));
        startAppProcess("com.example.notes");
        startAppProcess("com.example.ghost");
        // Gives both processes time to start before the screen lists them.
        Thread.sleep(300);

        Packages ram = openRamScreen();
        // The figures home saved: 8e9 total, 2e9 free, 75 %, here written without a space before
        // the percent sign.
        assertEquals("8.00 GB", ram.totalRamText.getText().toString());
        assertEquals("6.00 GB", ram.useRamText.getText().toString());
        assertEquals("2.00 GB", ram.freeRamText.getText().toString());
        assertEquals("75%", ram.ramPercentageText.getText().toString());
        // The wave is set from a background thread, so the looper is idled until it shows a value.
        idleUntil(() -> ram.progressbarRamSub.getProgressValue() > 0);
        assertEquals(75, ram.progressbarRamSub.getProgressValue());

        // The list makes its rows only once measured and laid out; 480 by 800 px holds both.
        ram.recyclerView.measure(0, 0);
        ram.recyclerView.layout(0, 0, 480, 800);
        assertEquals(2, ram.recyclerView.getChildCount());
        for (int i = 0; i < 2; i++) {
            ViewGroup row = (ViewGroup) ram.recyclerView.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.textview_packages)).getText().toString();
            ImageView icon = row.findViewById(R.id.package_icon);
            // notes is installed with an icon and shows it; ghost runs but is not installed, so
            // its row has the name and no icon.
            if (name.equals("com.example.notes")) {
                assertNotNull(icon.getDrawable());
            } else {
                assertEquals("com.example.ghost", name);
                assertNull(icon.getDrawable());
            }
        }
    }

    @Test
    public void killProcessKillsOtherUserAppsAndEmptiesTheList() throws Exception {
        install("com.example.notes", 0);
        startAppProcess("com.example.notes");
        Thread.sleep(300);
        Packages ram = openRamScreen();
        // The one started process is the only row.
        assertEquals(1, ram.packages_adapter.getItemCount());

        ram.kill_process.performClick();
        ActivityManager activityManager = (ActivityManager) ram.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow keeps the last package passed to killBackgroundProcesses; notes was killed
        // and the list emptied.
        assertEquals("com.example.notes", shadowOf(activityManager).getBackgroundPackage());
        assertEquals(0, ram.packages_adapter.getItemCount());
    }

    @Test
    public void killProcessPassesOverSystemAppsAndItself() throws Exception {
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        Packages ram = openRamScreen();
        ram.kill_process.performClick();
        ActivityManager activityManager = (ActivityManager) ram.getSystemService(Context.ACTIVITY_SERVICE);
        // Null means killBackgroundProcesses was never called, for the system app or for the app
        // itself.
        assertNull(shadowOf(activityManager).getBackgroundPackage());
    }

    @Test
    public void backClosesTheRamScreenAndItsWaveThreadEnds() throws Exception {
        MainActivity home = launchHome();
        home.ramlayout.performClick();
        // Taken after the click but before Packages is built, so only the wave thread this build
        // starts remains.
        Set<Thread> earlier = screenThreads(Packages.class);
        ActivityController<Packages> controller = Robolectric.buildActivity(Packages.class, nextStarted(home)).setup();
        Set<Thread> wave = screenThreads(Packages.class);
        wave.removeAll(earlier);
        assertEquals(1, wave.size());

        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // Destroy ends the wave thread, within the 4 s join.
        controller.pause().stop().destroy();
        assertThreadsEnd(wave);
    }

    @Test
    public void ramActivityShowsItsLayout() {
        // Ram's content frame holds exactly one child, the view its layout inflates.
        Ram ram = Robolectric.buildActivity(Ram.class).setup().get();
        assertEquals(1, ((ViewGroup) ram.findViewById(android.R.id.content)).getChildCount());
    }
}
