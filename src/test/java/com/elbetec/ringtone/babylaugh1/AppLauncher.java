package com.elbetec.ringtone.babylaugh1;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app in its host, Robolectric, as the launcher does, waits for the tone
 * downloads and prints what the list screen shows. Not part of the test run; the README's start
 * command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        ToneListActivity activity = AppHost.launch(Intent.ACTION_MAIN);
        // Rows start downloading only once shown, so the list is scrolled before waiting.
        AppHost.scrollThroughList(activity);
        // The result is ignored: after 20 s the list is printed as it stands.
        AppHost.waitFor(AppHost::allDownloaded);
        System.out.println("== " + activity.getTitle() + " ==");
        ListView listView = AppHost.listView(activity);
        ListAdapter adapter = listView.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            View row = adapter.getView(position, null, listView);
            TextView title = (TextView) row.findViewById(R.id.tvTitle);
            // Ad rows have no tvTitle; their Avocarrot headline is printed instead.
            if (title == null) {
                TextView headline = (TextView) row.findViewById(R.id.avo_ad_headline);
                System.out.println(position + "  [ad row] " + headline.getText());
                continue;
            }
            TextView fileName = (TextView) row.findViewById(R.id.tvDescription);
            // Only a downloaded tone shows play rather than play_dim.
            boolean downloaded = AppHost.iconOf((ImageView) row.findViewById(R.id.playButton)) == R.drawable.play;
            System.out.println(position + "  " + title.getText() + "  (" + fileName.getText() + ")  "
                    + (downloaded ? "downloaded" : "not downloaded"));
        }
    }
}
