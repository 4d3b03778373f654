/*
 * Robolectric tests of the app's ad handling. They cover the ad-table sync between MyServerInfo
 * and StandInServer, which banner, interstitial and native ad rows the list screen shows for a
 * stored table, and how MyAdController reads the stored JSON and draws entries. Each test writes
 * the table it needs into default SharedPreferences through storeTable before it launches
 * ToneListActivity or builds a MyAdController. Each one ends in serverHoldsNothing, which restores
 * the base URL and clears the app's data on the server. Entries are written as "type preference
 * network" strings and turned into JSON by table.
 */
package com.elbetec.ringtone.babylaugh1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.avocarrot.androidsdk.AvocarrotInstream;
import com.elbetec.ringtone.babylaugh1.data.TonesData;
import com.google.android.gms.ads.AdView;
import com.revmob.ads.banner.RevMobBanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Captured once when the class loads, so a test that points phpBaseUrl elsewhere can put the
     * real value back.
     */
    private static final String PHP_BASE_URL = MyServerInfo.phpBaseUrl;

    /** Leaves the server as a new install finds it, for the next test's app start. */
    @After
    public void serverHoldsNothing() {
        MyServerInfo.phpBaseUrl = PHP_BASE_URL;
        // Lets any sync still queued from the test reach the server before the forget, so it can't
        // store data again after the server has been cleared.
        AppHost.awaitServerSync();
        StandInServer.forget(appid());
    }

    /** A server with no data for the app: the sync sends the local app and ad tables. */
    @Test
    public void syncSendsLocalTablesToEmptyServer() {
        StandInServer.start();
        // Lets the sync begun at app start finish before its result is cleared, so that update()
        // meets a server with no data for this app.
        AppHost.awaitServerSync();
        StandInServer.forget(appid());
        MyServerInfo serverInfo = MyApplication.myServerInfo;
        serverInfo.update();
        AppHost.awaitServerSync();
        // An empty server answers no version, so after the upload the remote copy is expected at
        // version 1, holding exactly the local table.
        assertEquals(1, serverInfo.getRemoteVersion());
        assertEquals(serverInfo.localAdProvidersJson().toString(), serverInfo.getRemoteJsonAdEntries());
    }

    /** A newer version on the server: its entries and version are stored and the live controller takes them up. */
    @Test
    public void syncStoresNewerEntriesForLiveController() throws JSONException {
        ToneListActivity activity = AppHost.launch(Intent.ACTION_MAIN);
        AppHost.awaitServerSync();
        // Version 2 is above anything the earlier start left, so the sync must take this table.
        String newer = table("banner 1 admob", "interstitial 1 admob", "native 1 avocarrot");
        StandInServer.hold(appid(), 2, newer);
        MyApplication.myServerInfo.update();
        AppHost.awaitServerSync();
        assertEquals(newer, preferences().getString(MyServerInfo.adEntriesJsonKey, ""));
        assertEquals(2, preferences().getInt("version", 0));

        // The controller is static on ToneListActivity, so the launched activity's controller is
        // the one expected to read the newly stored table; its only banner network is admob, hence
        // an AdView.
        RelativeLayout bannerLayout = (RelativeLayout) activity.findViewById(R.id.banner_layout);
        ToneListActivity.myAdController.displayBannerInLayout(bannerLayout);
        assertTrue(bannerLayout.getChildAt(0) instanceof AdView);
    }

    /** A server that can't be reached, has no newer version or answers no JSON changes nothing. */
    @Test
    public void syncKeepsStoredEntriesWithoutNewerValidOnes() throws JSONException {
        StandInServer.start();
        AppHost.awaitServerSync();
        String stored = table("banner 1 revmob");
        // Stored state is version 3 with a revmob banner; each case below must leave both values
        // as they are.
        preferences().edit().putInt("version", 3).putString(MyServerInfo.adEntriesJsonKey, stored).commit();
        String other = table("banner 1 admob");
        // Four cases, in this order: a host that can't be reached, an older version 2, an equal
        // version 3, and a newer version 4 whose body isn't JSON.
        Runnable[] servers = {
                () -> MyServerInfo.phpBaseUrl = "http://unreachable.example/AppsRelated/android/",
                () -> StandInServer.hold(appid(), 2, other),
                () -> StandInServer.hold(appid(), 3, other),
                () -> StandInServer.hold(appid(), 4, "not json"),
        };
        for (Runnable server : servers) {
            server.run();
            MyApplication.myServerInfo.update();
            AppHost.awaitServerSync();
            // Restored after each case, because the first case changes the URL and the later ones
            // must reach StandInServer.
            MyServerInfo.phpBaseUrl = PHP_BASE_URL;
            assertEquals(stored, preferences().getString(MyServerInfo.adEntriesJsonKey, ""));
            assertEquals(3, preferences().getInt("version", 0));
        }
    }

    /** The list screen shows the table's banner network in banner_layout. */
    @Test
    public void listShowsBannerOfTablesNetwork() throws JSONException {
        // Parallel arrays: index i pairs a network name with the banner view class it is expected
        // to put in the layout.
        String[] networks = {"revmob", "admob"};
        Class<?>[] banners = {RevMobBanner.class, AdView.class};
        for (int i = 0; i < networks.length; i++) {
            storeTable("banner 1 " + networks[i], "interstitial 1 applovin", "native 1 avocarrot");
            ToneListActivity activity = AppHost.launch(Intent.ACTION_MAIN);
            RelativeLayout bannerLayout = (RelativeLayout) activity.findViewById(R.id.banner_layout);
            // The banner may be added after the launch returns, so the main looper is idled until
            // the layout turns visible.
            assertTrue(AppHost.waitFor(() -> bannerLayout.getVisibility() == View.VISIBLE));
            // Exactly one child, so a banner from an earlier draw is not left beside the new one.
            assertEquals(1, bannerLayout.getChildCount());
            assertSame(banners[i], bannerLayout.getChildAt(0).getClass());
        }
    }

    /** An unknown network, whenever it is drawn, falls back to the lowest-preference one. */
    @Test
    public void unknownBannerNetworkFallsBackToLowestPreference() throws JSONException {
        // The expected fallback is admob, the entry with preference 1.
        storeTable("banner 1 admob", "banner 2 nosuchnetwork", "interstitial 1 applovin", "native 1 avocarrot");
        ToneListActivity activity = AppHost.launch(Intent.ACTION_MAIN);
        RelativeLayout bannerLayout = (RelativeLayout) activity.findViewById(R.id.banner_layout);
        // The network is drawn at random, about one time in three the unknown one; 30 draws hit it.
        for (int draw = 0; draw < 30; draw++) {
            // Each draw replaces the layout's banner, so child 0 must be an AdView whichever entry
            // was drawn.
            ToneListActivity.myAdController.displayBannerInLayout(bannerLayout);
            assertTrue(bannerLayout.getChildAt(0) instanceof AdView);
        }
    }

    /** The list prepares the table's interstitial; selecting a tone shows it once. */
    @Test
    public void selectingToneShowsPreparedInterstitialOnce() throws JSONException {
        // Parallel arrays: interstitial network i is expected to show a dialog whose message is
        // ads[i].
        String[] networks = {"applovin", "revmob", "admob"};
        String[] ads = {"AppLovin interstitial ad", "RevMob interstitial ad", "AdMob interstitial ad"};
        for (int i = 0; i < networks.length; i++) {
            storeTable("banner 1 revmob", "interstitial 1 " + networks[i], "native 1 avocarrot");
            ToneListActivity activity = AppHost.launch(Intent.ACTION_MAIN);
            // Shown dialogs pile up across the loop's launches, so the count is taken before each
            // tap rather than assumed to be zero.
            int shown = ShadowAlertDialog.getShownDialogs().size();
            AppHost.tapRow(activity, 0);
            assertEquals(shown + 1, ShadowAlertDialog.getShownDialogs().size());
            assertEquals(ads[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // A second tap on the same row must add no dialog: the prepared interstitial is shown
            // only once.
            AppHost.tapRow(activity, 0);
            assertEquals(shown + 1, ShadowAlertDialog.getShownDialogs().size());
        }
    }

    /** Ad rows sit at positions 2 and 8, and the row after an ad opens its own tone. */
    @Test
    public void nativeAdRowsSitBetweenTonesThatStillOpen() throws JSONException {
        ToneListActivity activity = AppHost.launch(Intent.ACTION_MAIN);
        ListAdapter adapter = AppHost.listView(activity).getAdapter();
        assertEquals(TonesData.ITEMS.size() + 2, adapter.getCount());
        int tone = 0;
        for (int position = 0; position < adapter.getCount(); position++) {
            // The two ad rows carry null items. Tone rows advance the tone counter, so positions
            // 0, 1, 3, 4 map to tones 0, 1, 2, 3.
            if (position == 2 || position == 8) {
                assertNull(adapter.getItem(position));
            } else {
                assertSame(TonesData.ITEMS.get(tone++), adapter.getItem(position));
            }
        }
        // Position 3 is the row after the first ad, which by the mapping above is tone index 2.
        AppHost.tapRow(activity, 3);
        assertEquals(TonesData.ITEMS.get(2).getId(),
                shadowOf(activity).getNextStartedActivity().getStringExtra(ToneDetailFragment.ARG_ITEM_ID));
        // An ad row opens no tone.
        AppHost.tapRow(activity, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A native network that the controller doesn't know yields no ad rows at all.
        storeTable("banner 1 revmob", "interstitial 1 applovin", "native 1 othernetwork");
        activity = AppHost.launch(Intent.ACTION_MAIN);
        assertEquals(TonesData.ITEMS.size(), AppHost.listView(activity).getAdapter().getCount());

        // A table with no native or interstitial entries: no ad rows, and a tone still opens.
        storeTable("banner 1 revmob");
        activity = AppHost.launch(Intent.ACTION_MAIN);
        assertEquals(TonesData.ITEMS.size(), AppHost.listView(activity).getAdapter().getCount());
        AppHost.tapRow(activity, 0);
        assertEquals(TonesData.ITEMS.get(0).getId(),
                shadowOf(activity).getNextStartedActivity().getStringExtra(ToneDetailFragment.ARG_ITEM_ID));
    }

    /** initializeArraysFromSharedJson: which stored entries reach the controller's tables. */
    @Test
    public void storedTableRules() throws JSONException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Types in mixed case still give an admob AdView banner and an Avocarrot native adapter.
        storeTable("BANNER 1 revmob", "Banner 1 admob", "Native 1 avocarrot");
        MyAdController controller = new MyAdController(activity);
        assertSame(AdView.class, bannerShownBy(controller).getClass());
        assertTrue(controller.adapterForNativeAds(new ArrayAdapter<String>(activity, 0)) instanceof AvocarrotInstream);

        // Neither type names a banner, so no banner view is added, while the native entry still
        // takes effect.
        storeTable("mediumRectangle 1 admob", "popup 1 admob", "native 1 avocarrot");
        controller = new MyAdController(activity);
        assertNull(bannerShownBy(controller));
        assertTrue(controller.adapterForNativeAds(new ArrayAdapter<String>(activity, 0)) instanceof AvocarrotInstream);

        // Truncated JSON: the constructor must not throw, and the controller shows no banner.
        preferences().edit().putString(MyServerInfo.adEntriesJsonKey, "{\"adEntries\": [{\"type\"").commit();
        assertNull(bannerShownBy(new MyAdController(activity)));
    }

    /** randomEntry: 0 without a choice, otherwise always an index inside the table. */
    @Test
    public void randomEntryRules() throws JSONException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        storeTable("native 1 avocarrot");
        // No banner entries, one banner entry, and a type with no entries each give index 0.
        assertEquals(0, new MyAdController(activity).randomEntry(AdType.banner));
        storeTable("banner 1 admob");
        MyAdController controller = new MyAdController(activity);
        assertEquals(0, controller.randomEntry(AdType.banner));
        assertEquals(0, controller.randomEntry("popup"));

        // Four banner entries with different preferences: 500 draws must each stay in the range 0
        // to 3.
        storeTable("banner 1 admob", "banner 2 revmob", "banner 3 admob", "banner 4 revmob");
        controller = new MyAdController(activity);
        for (int draw = 0; draw < 500; draw++) {
            int index = controller.randomEntry(AdType.banner);
            assertTrue(String.valueOf(index), index >= 0 && index < 4);
        }
    }

    /**
     * Builds a fresh layout on the controller's own context, then idles the looper so that any
     * banner posted to the main thread is added. It returns null when no child was added.
     */
    private static View bannerShownBy(MyAdController controller) {
        RelativeLayout bannerLayout = new RelativeLayout(controller.myContext);
        controller.displayBannerInLayout(bannerLayout);
        ShadowLooper.idleMainLooper();
        return bannerLayout.getChildAt(0);
    }

    /** The app's ad table with entries written "type preference network". */
    private static String table(String... entries) throws JSONException {
        JSONArray adEntries = new JSONArray();
        for (String entry : entries) {
            // parts[0] is the type, parts[1] the preference, parts[2] the network. For example,
            // "banner 1 admob" becomes createAdEntry(appid, "admob", "banner", 1).
            String[] parts = entry.split(" ");
            adEntries.put(MyApplication.myServerInfo.createAdEntry(appid(), parts[2], parts[0], Integer.parseInt(parts[1])));
        }
        // The entries are wrapped under adEntriesJsonKey, the same key the table is stored under
        // in preferences.
        return new JSONObject().put(MyServerInfo.adEntriesJsonKey, adEntries).toString();
    }

    private static void storeTable(String... entries) throws JSONException {
        // commit writes synchronously, so a controller or activity created right after reads this
        // table.
        preferences().edit().putString(MyServerInfo.adEntriesJsonKey, table(entries)).commit();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
    }

    private static String appid() {
        // The package name serves as the app id both in ad entries and in StandInServer calls.
        return MyApplication.getInstance().getPackageName();
    }
}
