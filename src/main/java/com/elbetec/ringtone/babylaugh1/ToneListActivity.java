package com.elbetec.ringtone.babylaugh1;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinSdk;

/**
 * An activity representing a list of Items. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of items, which when touched,
 * lead to a {@link ToneDetailActivity} representing
 * item details. On tablets, the activity presents the list of items and
 * item details side-by-side using two vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a
 * {@link ToneListFragment} and the item details
 * (if present) is a {@link ToneDetailFragment}.
 * <p>
 * This activity also implements the required
 * {@link ToneListFragment.Callbacks} interface
 * to listen for item selections.
 */
public class ToneListActivity extends AppCompatActivity
        implements ToneListFragment.Callbacks {

    /**
     * Whether or not the activity is in two-pane mode, i.e. running on a tablet
     * device.
     */
    private boolean mTwoPane;
    /**
     * Static, so these values outlive this activity and stay set for later instances until
     * reassigned.
     */
    public static Boolean amICalledFromExternalApps = false;
    public static Activity activityCalledFromExternalApps = null;


    /**
     * Shared statically so other screens can reach the controller created by the latest list
     * activity; each onCreate replaces it.
     */
    public static MyAdController myAdController = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ad SDK is initialized before the controller that shows ads is created.
        AppLovinSdk.initializeSdk(this);
        myAdController = new MyAdController(this);

        setContentView(R.layout.activity_tone_list);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.show();

        // Two-pane mode is decided purely by which layout variant was inflated, so the detail
        // container id must only exist in large-screen layouts.
        if (findViewById(R.id.tone_detail_container) != null) {
            // The detail container view will be present only in the
            // large-screen layouts. If this view
            // is present, then the activity should be in two-pane mode.
            mTwoPane = true;

            // In two-pane mode, list items should be given the
            // 'activated' state when touched.
            ((ToneListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.tone_list))
                    .setActivateOnItemClick(true);
            // The detail pane shows the tone name itself, so the activity title is cleared in
            // two-pane mode.
            setTitle("");
        }

        Intent callingIntent = getIntent();
        String actionString = callingIntent.getAction();
        // A launch with no action keeps any earlier amICalledFromExternalApps value, since only
        // the picker and other-action cases set it.
        if (actionString == null) {
            activityCalledFromExternalApps = this;
        } else if (actionString.equalsIgnoreCase("android.intent.action.RINGTONE_PICKER")) {
            //Called via Ringtone picker.
            amICalledFromExternalApps = true;
            activityCalledFromExternalApps = this;
        } else {
            amICalledFromExternalApps = false;
            activityCalledFromExternalApps = this;
        }

        // Display banner ads in the layout
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        myAdController.displayBannerInLayout(bannerLayout);

        // Prepare For InterstitialAd
        myAdController.prepareInterstitial();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Will Resume the Banner
        myAdController.onResume();

    }
    @Override
    public void onPause() {
        // This will pause the banner
        myAdController.onPause();

        super.onPause();
    }
    @Override
    public void onBackPressed() {
        // The ad controller gets the back press first; super.onBackPressed is still needed to
        // finish the activity.
        myAdController.onBackPressed();

        // Must call this if we want the Activity to be finished
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        myAdController.onDestroy();
        super.onDestroy();
    }

    /**
     * Callback method from {@link ToneListFragment.Callbacks}
     * indicating that the item with the given ID was selected.
     */
    @Override
    public void onItemSelected(String id) {

        // An interstitial may be shown on each selection before the detail opens, only if one has
        // loaded.
        myAdController.showInterstitialIfReady();


        if (mTwoPane) {
            // In two-pane mode, show the detail view in this activity by
            // adding or replacing the detail fragment using a
            // fragment transaction.
            Bundle arguments = new Bundle();
            arguments.putString(ToneDetailFragment.ARG_ITEM_ID, id);
            ToneDetailFragment fragment = new ToneDetailFragment();
            fragment.setArguments(arguments);
            // Replacing rather than adding keeps one detail fragment in the pane; the old one is
            // destroyed and releases its player.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tone_detail_container, fragment)
                    .commit();

        } else {
            // In single-pane mode, simply start the detail activity
            // for the selected item ID.
            Intent detailIntent = new Intent(this, ToneDetailActivity.class);
            detailIntent.putExtra(ToneDetailFragment.ARG_ITEM_ID, id);
            startActivity(detailIntent);
        }
    }

    //&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&7
    //&& Methods for  action Bar Menu
    //&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&77
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean done;
        switch (item.getItemId()) {
            case R.id.menu_share:
                done = true;
                try {
                    // We will get the package name from getPackageName() method
                    String app_address = "http://play.google.com/store/apps/details?id=" + getPackageName();
                    String share_text = getString(R.string.app_name) + " " + app_address;
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, share_text);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.menu_share)));
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.menu_moreApps:
                done = true;
                String myDeveloperName = getString(R.string.developer_name);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"+myDeveloperName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id="+myDeveloperName)));
                }
                break;
            case R.id.menu_rateMe:
                done = true;
                // We will get the package name from getPackageName() method
                String myappPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+myappPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + myappPackageName)));
                }
                break;

            default:
                // Unhandled items go to the superclass so the Up button and other default items
                // keep working.
                done = super.onOptionsItemSelected(item);
        }
        return done;
    }
}
