/*
 * Robolectric tests of the tone list screen. They check that every Data.xml row appears and
 * downloads to the cache byte for byte from stubs/tones, that a row's play button plays, pauses,
 * runs to the end or fails to decode, and that a tone not yet downloaded toasts. They also cover
 * picking a ringtone for a caller and the share, more apps and rate me menu items. Downloads start
 * for rows that have been shown, so the tests either scroll through the list or work with rows
 * still off screen. Each test launches its own activity through AppHost.launch, which clears the
 * cache first.
 */
package com.elbetec.ringtone.babylaugh1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbetec.ringtone.babylaugh1.data.TonesData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ToneListTest {

    /** Every Data.xml row shows its name and file name, is downloaded and shows play. */
    @Test
    public void listShowsEveryToneAndDownloadsIt() throws Exception {
        ToneListActivity activity = AppHost.launch(Intent.ACTION_MAIN);
        ListView listView = AppHost.listView(activity);
        ListAdapter adapter = listView.getAdapter();
        int lastRow = adapter.getCount() - 1;
        // The last row has not been shown yet, so its tone is not downloaded and its button shows
        // play_dim.
        assertEquals(R.drawable.play_dim, AppHost.iconOf(playButton(adapter.getView(lastRow, null, listView))));

        // Shows each row once so that every download starts, then idles until all files are
        // cached.
        AppHost.scrollThroughList(activity);
        assertTrue(AppHost.waitFor(AppHost::allDownloaded));

        List<String> shown = new ArrayList<>();
        for (int position = 0; position <= lastRow; position++) {
            View row = adapter.getView(position, null, listView);
            // Ad rows have no tvTitle and are skipped, so that only tone rows are compared with
            // Data.xml.
            if (row.findViewById(R.id.tvTitle) == null) continue;
            String fileName = text(row, R.id.tvDescription);
            shown.add(text(row, R.id.tvTitle) + "|" + fileName);
            assertEquals(R.drawable.play, AppHost.iconOf(playButton(row)));
            // The cached file must equal, byte for byte, the file of that name under stubs/tones.
            assertArrayEquals(Files.readAllBytes(new File("stubs/tones", fileName).toPath()),
                    Files.readAllBytes(new File(MyApplication.getInstance().getCacheDir(), fileName).toPath()));
        }
        // The order must match Data.xml's as well as its contents.
        assertEquals(dataXmlRows(), shown);
    }

    /** A downloaded tone plays and pauses from its row; one not downloaded toasts. */
    @Test
    public void rowPlayButtonPlaysPausesAndWaitsForDownload() {
        ToneListActivity activity = AppHost.launch(Intent.ACTION_MAIN);
        ListView listView = AppHost.listView(activity);
        // The adapter builds a row for the last position, which isn't on screen yet, so its tone
        // hasn't started downloading.
        View notShownYet = listView.getAdapter().getView(listView.getCount() - 1, null, listView);
        playButton(notShownYet).performClick();
        assertEquals("Downloading Please Wait...", ShadowToast.getTextOfLatestToast());

        assertTrue(AppHost.waitFor(() -> TonesData.ITEMS.get(0).isFileDownloaded()));
        playButton(listView.getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        View row = listView.getChildAt(0);
        ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.playProgressBar);
        assertEquals(R.drawable.pause, AppHost.iconOf(playButton(row)));
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        // A 1500 ms tone gives a max of 15 steps of 100 ms.
        assertEquals(AppHost.TONE_DURATION_MS / 100, progressBar.getMax());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // After 600 ms of clock time the progress is 600 / 100 = 6.
        assertEquals(6, progressBar.getProgress());

        playButton(row).performClick();
        ShadowLooper.idleMainLooper();
        assertIdle(listView.getChildAt(0));

        // Played again, the tone runs to its end and the row goes back to play.
        playButton(listView.getChildAt(0)).performClick();
        // 1700 ms runs past the 1500 ms tone, so the completion returns the row to idle.
        ShadowLooper.idleMainLooper(AppHost.TONE_DURATION_MS + 200, TimeUnit.MILLISECONDS);
        assertIdle(listView.getChildAt(0));

        // A file that the player can't decode plays nothing, and its row stays at play.
        assertTrue(AppHost.waitFor(() -> TonesData.ITEMS.get(1).isFileDownloaded()));
        // A null media info makes the player fail on the next file, which here is tone 1's.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        playButton(listView.getChildAt(1)).performClick();
        ShadowLooper.idleMainLooper();
        assertIdle(listView.getChildAt(1));
    }

    private static void assertIdle(View row) {
        assertEquals(R.drawable.play, AppHost.iconOf(playButton(row)));
        assertEquals(View.GONE, row.findViewById(R.id.playProgressBar).getVisibility());
    }

    /** As a ringtone picker, a downloaded tone is returned to the caller; one downloading toasts. */
    @Test
    public void pickerReturnsSelectedTone() {
        // Launched with the picker action, the list puts a select button on each row.
        ToneListActivity activity = AppHost.launch(RingtoneManager.ACTION_RINGTONE_PICKER);
        ListView listView = AppHost.listView(activity);
        View notShownYet = listView.getAdapter().getView(listView.getCount() - 1, null, listView);
        assertEquals(View.VISIBLE, notShownYet.findViewById(R.id.selectRingtoneButton).getVisibility());
        notShownYet.findViewById(R.id.selectRingtoneButton).performClick();
        // A tone still downloading can't be picked, and the activity stays open.
        assertEquals(" Downloading...\n Please Select Another", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        assertTrue(AppHost.waitFor(() -> TonesData.ITEMS.get(0).isFileDownloaded()));
        listView.getChildAt(0).findViewById(R.id.selectRingtoneButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked uri is the media store uri of tone 0's file.
        Uri picked = shadowOf(activity).getResultIntent().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        AppHost.assertMediaUriOfFirstTone(picked.toString());
    }

    /** Share gives the app's name and store link; more apps and rate me open the market or the web. */
    @Test
    public void menuSharesAndOpensStoreLinks() {
        ToneListActivity activity = AppHost.launch(Intent.ACTION_MAIN);
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the app's name followed by its store page link.
        assertEquals("Baby Laugh Ringtones http://play.google.com/store/apps/details?id=com.elbetec.ringtone.babylaugh1",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // A device with a browser and, later, a market app to answer the links.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String moreAppsWeb = "https://play.google.com/store/apps/developer?id=Elbetec";
        String rateMeWeb = "http://play.google.com/store/apps/details?id=com.elbetec.ringtone.babylaugh1";
        // At first only the web links resolve, so each menu item must fall back to its web link.
        answerLinks(activity, moreAppsWeb, rateMeWeb);
        assertEquals(moreAppsWeb, linkOpenedBy(activity, R.id.menu_moreApps));
        assertEquals(rateMeWeb, linkOpenedBy(activity, R.id.menu_rateMe));

        String moreAppsMarket = "market://search?q=pub:Elbetec";
        String rateMeMarket = "market://details?id=com.elbetec.ringtone.babylaugh1";
        // Once the market links resolve too, each item must open its market link instead.
        answerLinks(activity, moreAppsMarket, rateMeMarket);
        assertEquals(moreAppsMarket, linkOpenedBy(activity, R.id.menu_moreApps));
        assertEquals(rateMeMarket, linkOpenedBy(activity, R.id.menu_rateMe));
    }

    private static void answerLinks(ToneListActivity activity, String... links) {
        for (String link : links) {
            // A ResolveInfo needs an activityInfo with a package and class name for the package
            // manager to list it.
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = "link.app";
            app.activityInfo.name = "link.app.Viewer";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(link)), app);
        }
    }

    private static String linkOpenedBy(ToneListActivity activity, int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        // The data string of the started intent is the link that was opened.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private static ImageButton playButton(View row) {
        return (ImageButton) row.findViewById(R.id.playButton);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> dataXmlRows() throws Exception {
        String xml = new String(Files.readAllBytes(new File("src/main/assets/Data.xml").toPath()), "UTF-8");
        // The lazy groups match each Name and the FileName after it. Rows are built as
        // "Name|FileName", the same format the test builds from the list rows.
        Matcher row = Pattern.compile("<Name>(.*?)</Name>\\s*<FileName>(.*?)</FileName>").matcher(xml);
        List<String> rows = new ArrayList<>();
        while (row.find()) rows.add(row.group(1) + "|" + row.group(2));
        return rows;
    }
}
