/*
 * Robolectric tests of the tone detail screen on a phone and on a large screen: play and pause
 * with progress, the three set-sound dialogs, a contact's ringtone, sharing and up navigation.
 * Most of them start with openFirstTone. It launches ToneListActivity, taps row 0 and builds
 * ToneDetailActivity from the intent the list started. It then waits until tone 0's file is
 * cached, because the buttons act only on a downloaded tone. ContactsAppStandIn is registered
 * under the contacts authority so that the contact test can check the update the app makes.
 */
package com.elbetec.ringtone.babylaugh1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbetec.ringtone.babylaugh1.data.TonesData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ToneDetailTest {

    /** On a phone: tapping a row starts ToneDetailActivity, which shows that tone's name. */
    @Test
    public void tappingRowOpensDetailActivity() {
        ToneDetailActivity detail = openFirstTone();
        assertEquals(TonesData.ITEMS.get(0).getName(), text(detail, R.id.ringtone_name_textview));
    }

    /** On a large screen: the detail pane beside the list shows the tapped tone. */
    @Test
    @Config(qualifiers = "large")
    public void tappingRowOnLargeScreenFillsDetailPane() {
        ToneListActivity list = AppHost.launch(Intent.ACTION_MAIN);
        AppHost.tapRow(list, 0);
        // On a large screen no activity is started; the tone appears in tone_detail_container
        // inside the same activity.
        assertNull(shadowOf(list).getNextStartedActivity());
        View pane = list.findViewById(R.id.tone_detail_container);
        assertEquals(TonesData.ITEMS.get(0).getName(),
                ((TextView) pane.findViewById(R.id.ringtone_name_textview)).getText().toString());
        // The narrow list pane still gives the ad row's headline its whole width.
        ListView listView = AppHost.listView(list);
        // Child 2 is the first native ad row, as placed by the list adapter.
        assertTrue(listView.getChildAt(2).findViewById(R.id.avo_ad_headline).getWidth() > listView.getWidth() / 2);
    }

    /** Play shows the moving progress bar; a second tap pauses. */
    @Test
    public void detailPlayButtonPlaysWithMovingProgressAndPauses() {
        ToneDetailActivity detail = openFirstTone();
        ImageButton play = (ImageButton) detail.findViewById(R.id.playButton);
        ProgressBar progressBar = (ProgressBar) detail.findViewById(R.id.playProgressBar);
        play.performClick();
        // Idling for 500 ms advances Robolectric's clock, so the player and the progress updates
        // move on.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.pause, AppHost.iconOf(play));
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        // The bar counts in 100 ms steps: a 1500 ms tone gives a max of 15.
        assertEquals(AppHost.TONE_DURATION_MS / 100, progressBar.getMax());
        int progress = progressBar.getProgress();
        // Another 500 ms must raise the progress, so the bar keeps moving while the tone plays.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(progressBar.getProgress() > progress);

        play.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.play, AppHost.iconOf(play));
        assertEquals(View.GONE, progressBar.getVisibility());

        // A file that the player can't decode plays nothing, and the button stays at play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        // A new activity from the same intent creates a new player, which picks up the null media
        // info now in effect.
        detail = Robolectric.buildActivity(ToneDetailActivity.class, detail.getIntent()).setup().get();
        play = (ImageButton) detail.findViewById(R.id.playButton);
        play.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.play, AppHost.iconOf(play));
        assertEquals(View.GONE, detail.findViewById(R.id.playProgressBar).getVisibility());
    }

    /** Each button's dialog, once confirmed, sets that kind of system sound to the tone. */
    @Test
    public void setButtonsConfirmAndSetSystemSounds() {
        ToneDetailActivity detail = openFirstTone();
        // Each call taps a button, confirms its dialog and expects the matching setting to hold
        // tone 0's media uri.
        setWithDialog(detail, R.id.standardButton, Settings.System.RINGTONE, "Standard Ringtone Set - OK");
        setWithDialog(detail, R.id.notificationButton, Settings.System.NOTIFICATION_SOUND,
                "Notification Ringtone Set - OK");
        setWithDialog(detail, R.id.alarmButton, Settings.System.ALARM_ALERT, "Alarm Ringtone Set - OK");
    }

    /** A tone not downloaded: the buttons toast and open no dialog. */
    @Test
    public void setButtonsWaitForDownload() {
        ToneDetailActivity detail = openFirstTone();
        // Deleting the cached file makes tone 0 count as not downloaded, even though the screen
        // was opened after the download.
        assertTrue(TonesData.ITEMS.get(0).getFilePath().delete());
        // Baseline count, so the loop can check that no tap opens a dialog.
        int dialogs = ShadowAlertDialog.getShownDialogs().size();
        for (int button : new int[] {R.id.standardButton, R.id.notificationButton, R.id.alarmButton}) {
            detail.findViewById(button).performClick();
            assertEquals("Download in Progress \n Check your Internet Connection", ShadowToast.getTextOfLatestToast());
            assertEquals(dialogs, ShadowAlertDialog.getShownDialogs().size());
        }
    }

    /** A picked contact's custom ringtone becomes the tone's file. */
    @Test
    public void contactButtonSetsPickedContactsRingtone() {
        // Registered before the activity opens, so that the app's contact query and update reach
        // this provider.
        ContactsAppStandIn contacts = Robolectric.setupContentProvider(
                ContactsAppStandIn.class, ContactsContract.AUTHORITY);
        ToneDetailActivity detail = openFirstTone();
        detail.findViewById(R.id.contactButton).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, pick.getType());

        // Contact 7 is picked. The provider echoes the last path segment, so the query returns id
        // 7 with the name Anna.
        Uri picked = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        // Delivers the pick result as if the contacts app had returned it with RESULT_OK.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, contacts.updatedUri);
        // The custom ringtone is the file uri of the cached tone, not a media store uri.
        assertEquals(Uri.fromFile(TonesData.ITEMS.get(0).getFilePath()).toString(),
                contacts.updatedValues.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals("Ringtone assigned to: Anna", ShadowToast.getTextOfLatestToast());
    }

    /** Share gives a chooser for ACTION_SEND audio/mp3 with the tone's media uri. */
    @Test
    public void shareButtonSendsToneMediaUri() {
        ToneDetailActivity detail = openFirstTone();
        detail.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent sits inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mp3", send.getType());
        AppHost.assertMediaUriOfFirstTone(send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    /** Up starts ToneListActivity with clear-top and single-top. */
    @Test
    public void upReturnsToList() {
        ToneDetailActivity detail = openFirstTone();
        shadowOf(detail).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(detail).getNextStartedActivity();
        assertEquals(ToneListActivity.class.getName(), up.getComponent().getClassName());
        // Other flags are masked off, so only the two navigation flags are compared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                up.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** Launches the list, taps the first tone and starts the activity the list asked for. */
    private static ToneDetailActivity openFirstTone() {
        ToneListActivity list = AppHost.launch(Intent.ACTION_MAIN);
        AppHost.tapRow(list, 0);
        // On a phone the list starts ToneDetailActivity, and Robolectric only records the intent,
        // so the activity is built from it by hand.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(ToneDetailActivity.class.getName(), started.getComponent().getClassName());
        ToneDetailActivity detail = Robolectric.buildActivity(ToneDetailActivity.class, started).setup().get();
        // The download may still be running after the tap; idles until tone 0 is cached, for up to
        // 20 s.
        assertTrue(AppHost.waitFor(() -> TonesData.ITEMS.get(0).isFileDownloaded()));
        return detail;
    }

    /**
     * Taps a set button, presses the dialog's positive button, and checks that the system setting
     * holds tone 0's media uri and that the toast confirms it.
     */
    private static void setWithDialog(Activity detail, int button, String setting, String toast) {
        detail.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the confirm run before the setting and the toast are read.
        ShadowLooper.idleMainLooper();
        AppHost.assertMediaUriOfFirstTone(Settings.System.getString(detail.getContentResolver(), setting));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Stands in for the device's contacts app: one contact, Anna, and the update it is asked for. */
    public static class ContactsAppStandIn extends ContentProvider {
        /**
         * Hold the arguments of the last update call, so the test can read what the app wrote.
         */
        Uri updatedUri;
        ContentValues updatedValues;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row of three values, in projection order: the id taken from the uri, "Anna", and
            // 1.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {uri.getLastPathSegment(), "Anna", 1});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Records the arguments and reports one row changed.
            updatedUri = uri;
            updatedValues = values;
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }
}
