package com.elbetec.ringtone.babylaugh1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.elbetec.ringtone.babylaugh1.data.TonesData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app in its host, Robolectric, for the start and the tests: the stand-in server, the
 * tones' durations for Robolectric's media player, and the launch of ToneListActivity.
 */
class AppHost {
    /**
     * 1500 ms gives progress bars a max of 1500 / 100 = 15.
     */
    static final int TONE_DURATION_MS = 1500;

    static ToneListActivity launch(String action) {
        // Started on every launch, so any test can launch without starting it first.
        StandInServer.start();
        // The app starts with no tone cached, as a new install does. MyApplication keeps its cache
        // folder in a static field, which here outlives one test's application.
        for (File cached : MyApplication.getInstance().getCacheDir().listFiles()) {
            cached.delete();
        }
        // Every source is reported to last 1500 ms with no preparation delay. A test can swap in
        // null to stand for an undecodable file.
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> new ShadowMediaPlayer.MediaInfo(TONE_DURATION_MS, 0));
        // setup runs create, start and resume, so the list is laid out when this returns.
        return Robolectric.buildActivity(ToneListActivity.class, new Intent(action)).setup().get();
    }

    /** Idles the main looper, where downloads and server answers arrive, until done or 20 s. */
    static boolean waitFor(BooleanSupplier done) {
        // 20 s limit. On timeout this returns false and leaves the assertion to the caller.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            ShadowLooper.idleMainLooper();
            try {
                // Gives background download and server threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the runner and reports not done.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last idle delivers anything posted after the final check.
        ShadowLooper.idleMainLooper();
        return true;
    }

    /** Scrolls the list through every row, as a person would, so that each row is shown once. */
    static void scrollThroughList(ToneListActivity activity) {
        ListView listView = listView(activity);
        for (int position = 0; position < listView.getCount(); position++) {
            // Downloads start when a row is shown, so each row is selected and the looper idled in
            // turn.
            listView.setSelection(position);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Taps a row of the list, as a person would. */
    static void tapRow(ToneListActivity activity, int position) {
        ListView listView = listView(activity);
        // getChildAt takes a visible-child index. It matches the adapter position only while row 0
        // is the first one shown.
        listView.performItemClick(listView.getChildAt(position), position, listView.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the ad-table syncs started so far have talked to the server, then delivers their results. */
    static void awaitServerSync() {
        CountDownLatch done = new CountDownLatch(1);
        // MyServerInfo's UpdateTask runs on AsyncTask's serial executor, so this runs after it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            assertTrue(done.await(20, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Delivers the tasks' results, which arrive on the main looper.
        ShadowLooper.idleMainLooper();
    }

    /** A uri of a row that the app added to the media store for the first tone's file. */
    static void assertMediaUriOfFirstTone(String uri) {
        String path = TonesData.ITEMS.get(0).getFilePath().getAbsolutePath();
        // The media store's content uri for that path plus "/" and a row id.
        assertTrue(uri, uri.startsWith(MediaStore.Audio.Media.getContentUriForPath(path) + "/"));
    }

    static boolean allDownloaded() {
        for (TonesData.ToneItem item : TonesData.ITEMS) {
            if (!item.isFileDownloaded()) return false;
        }
        return true;
    }

    static ListView listView(ToneListActivity activity) {
        return ((ToneListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.tone_list)).getListView();
    }

    static int iconOf(ImageView view) {
        // The drawable's source resource id, compared against R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
