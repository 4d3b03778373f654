package com.elbetec.ringtone.babylaugh1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ToneListTest {

    /** Job 1: every Data.xml row shows its name and file name, is downloaded and shows play. */
    @Test
    public void listShowsEveryToneAndDownloadsIt() throws Exception {
        ToneListActivity activity = AppHost.launch(Intent.ACTION_MAIN);
        ListView listView = AppHost.listView(activity);
        ListAdapter adapter = listView.getAdapter();
        int lastRow = adapter.getCount() - 1;
        assertEquals(R.drawable.play_dim, AppHost.iconOf(playButton(adapter.getView(lastRow, null, listView))));

        AppHost.scrollThroughList(activity);
        assertTrue(AppHost.waitFor(AppHost::allDownloaded));

        List<String> shown = new ArrayList<>();
        for (int position = 0; position <= lastRow; position++) {
            View row = adapter.getView(position, null, listView);
            if (row.findViewById(R.id.tvTitle) == null) continue;
            String fileName = text(row, R.id.tvDescription);
            shown.add(text(row, R.id.tvTitle) + "|" + fileName);
            assertEquals(R.drawable.play, AppHost.iconOf(playButton(row)));
            assertArrayEquals(Files.readAllBytes(new File("stubs/tones", fileName).toPath()),
                    Files.readAllBytes(new File(MyApplication.getInstance().getCacheDir(), fileName).toPath()));
        }
        assertEquals(dataXmlRows(), shown);
    }

    /** Job 2: a downloaded tone plays and pauses from its row; one not downloaded toasts. */
    @Test
    public void rowPlayButtonPlaysPausesAndWaitsForDownload() {
        ToneListActivity activity = AppHost.launch(Intent.ACTION_MAIN);
        ListView listView = AppHost.listView(activity);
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

        playButton(row).performClick();
        ShadowLooper.idleMainLooper();
        row = listView.getChildAt(0);
        assertEquals(R.drawable.play, AppHost.iconOf(playButton(row)));
        assertEquals(View.GONE, row.findViewById(R.id.playProgressBar).getVisibility());
    }

    private static ImageButton playButton(View row) {
        return (ImageButton) row.findViewById(R.id.playButton);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> dataXmlRows() throws Exception {
        String xml = new String(Files.readAllBytes(new File("src/main/assets/Data.xml").toPath()), "UTF-8");
        Matcher row = Pattern.compile("<Name>(.*?)</Name>\\s*<FileName>(.*?)</FileName>").matcher(xml);
        List<String> rows = new ArrayList<>();
        while (row.find()) rows.add(row.group(1) + "|" + row.group(2));
        return rows;
    }
}
