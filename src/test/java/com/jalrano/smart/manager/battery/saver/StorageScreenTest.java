/*
 * Tests the storage screen, Storage, opened by tapping the home screen's storage gauge. It first
 * shows a loader and, after a delay, the figures home saved along with the cache size. Its buttons
 * open system settings, an image viewer and a cache dialog. Each screen is built from the intent
 * home actually started, so the tests also check that the gauge targets Storage. The expected
 * 32.77, 49.15 and 81.92 GB and 60 % follow from the disk stats that HomeScreenTest.launchHome
 * registers.
 */
package com.jalrano.smart.manager.battery.saver;

import static com.jalrano.smart.manager.battery.saver.HomeScreenTest.launchHome;
import static com.jalrano.smart.manager.battery.saver.HomeScreenTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StorageScreenTest {

    private Storage openStorageScreen() throws Exception {
        MainActivity home = launchHome();
        home.progressBar_storage.performClick();
        Intent started = nextStarted(home);
        assertEquals(Storage.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(Storage.class, started).setup().get();
    }

    private static void writeCacheFile(File cache, String name, int size) throws Exception {
        // The bytes are all zero; only the length counts toward the cache figure.
        try (FileOutputStream out = new FileOutputStream(new File(cache, name))) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void storageScreenShowsTheLoaderThenTheSavedFiguresAndCacheSize() throws Exception {
        // The cache folder comes from a first launch, and the files are written before
        // openStorageScreen launches home again.
        File cache = launchHome().getCacheDir();
        writeCacheFile(cache, "a.tmp", 100);
        writeCacheFile(cache, "b.tmp", 250);
        Storage storage = openStorageScreen();
        // Until the clock moves, the loader covers the screen and the figures stay hidden.
        assertEquals(View.VISIBLE, storage.loaderLayout.getVisibility());
        assertEquals(View.INVISIBLE, storage.topLayout.getVisibility());

        // Five seconds on the looper's clock run the delayed swap of loader for content.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, storage.topLayout.getVisibility());
        assertEquals(View.INVISIBLE, storage.loaderLayout.getVisibility());
        assertEquals(View.INVISIBLE, storage.loader.getVisibility());
        assertEquals("32.77 GB", storage.freeSpaceText.getText().toString());
        assertEquals("49.15 GB", storage.useDatainGBText.getText().toString());
        assertEquals("81.92 GB", storage.totalText.getText().toString());
        assertEquals("60%", storage.usedMemoryText.getText().toString());
        assertEquals(60, storage.waveLoadingViewstorage.getProgressValue());
        // 100 plus 250 bytes give 350, shown as a bare byte count.
        assertEquals("350", storage.cacheText.getText().toString());
    }

    @Test
    public void storageButtonsOpenSettingsTheCacheDialogAndTheImageViewer() throws Exception {
        Storage storage = openStorageScreen();
        storage.btnstorageDetail.performClick();
        // Each tap's start is popped in order by nextStarted.
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, nextStarted(storage).getAction());

        storage.btnDeletunusedFiles.performClick();
        Intent viewer = nextStarted(storage);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The unused-files button asks for a viewer of any image type.
        assertEquals("image/*", viewer.getType());

        storage.btnDeletjunkFiles.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text that contains the term, ignoring case, so the OK search
        // may also find labels; only Buttons are clicked.
        dialog.getWindow().getDecorView().findViewsWithText(found, "Cached Data....", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.clear();
        dialog.getWindow().getDecorView().findViewsWithText(found, "OK", View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) view.performClick();
        }
        // OK opens storage settings and finishes the screen.
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, nextStarted(storage).getAction());
        assertTrue(storage.isFinishing());

        // With no image viewer on the device, the tap opens nothing and does not crash.
        shadowOf(storage.getApplication()).checkActivities(true);
        storage.btnDeletunusedFiles.performClick();
        assertNull(nextStarted(storage));
    }

    @Test
    public void storageScreenWithNothingSavedShowsBlankFields() {
        // Built without home, so nothing is saved: the text fields are empty, the percent label
        // reads only "%", and the wave is 0.
        Storage storage = Robolectric.buildActivity(Storage.class).setup().get();
        assertEquals("", storage.freeSpaceText.getText().toString());
        assertEquals("", storage.totalText.getText().toString());
        assertEquals("%", storage.usedMemoryText.getText().toString());
        assertEquals(0, storage.waveLoadingViewstorage.getProgressValue());
    }

    @Test
    public void backClosesTheStorageScreen() throws Exception {
        Storage storage = openStorageScreen();
        storage.onBackPressed();
        assertTrue(storage.isFinishing());
    }
}
