/*
 * Reads a weighted list of ad networks for each ad kind from stored JSON and uses it to place
 * banners in a layout, load and show interstitials, and wrap list adapters with native ads.
 * Entries sit in three SparseArrays keyed by preference. A weighted random pick favours the lowest
 * preference key, and the entry at that key is the fallback whenever a chosen network is unknown
 * or its ad fails to load. Banner loads run asynchronously and reveal the layout with a random
 * animation only once an ad arrives. Interstitials follow a two-step cycle: a load records the
 * ready network in readyToShowInterstitialNetwork, and the next show call plays that ad and clears
 * the mark.
 */
package com.elbetec.ringtone.babylaugh1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.avocarrot.androidsdk.AvocarrotInstream;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.interstitial.RevMobFullscreen;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class allows easier integration of various ad networks into the app
 * band:
 * 1) declare an object of this in any activity where you want to show ad. e.g.
        private MyAdController myAdController = null;
 * 2) include the following in the onCreate() method of the activity
        myAdController = new MyAdController(this);
 * 3) include the following in the onResume() method of the activity
        if (myAdController != null) myAdController.onResume();
 * 4) include the following in the onPause() method of the activity
        if (myAdController != null) myAdController.onPause();
 * 5) INPORTANT: include the following in the onDestroy() method of the activity
        if (myAdController != null) myAdController.onDestroy();
 * 6) include the following in the onBackPressed() method of the activity
        if (myAdController != null) myAdController.onBackPressed();
 * 7) to display add in the layout named "bannerlayout", include the following line where you want to display the add
        myAdController.displayBannerInLayout((RelativeLayout)findViewById(R.id.bannerlayout));
 * 8) to cache showInterstitial before you need to show it, include the following code where you want
        myAdController.prepareInterstitial();
 * 9) to show the showInterstitial add, include the following code where you want to show it
        myAdController.showInterstitialIfReady();
 * */

@SuppressWarnings("ALL")
public class MyAdController {
    /**
     * The hosting activity; used as context for every SDK call, for string and animation
     * resources, and for posting work to the UI thread.
     */
    public Activity myContext = null;

    //-----------------------------------------------------
    //-- for using banners
    //-----------------------------------------------------
    private RelativeLayout myBannerLayout=null;
    /**
     * Maps preference key to network name for banners; SparseArray keeps keys ascending, so
     * valueAt(0) is the lowest preference, which serves as the fallback network and gets the
     * largest weight in randomEntry. A repeated preference replaces the earlier entry.
     */
    private SparseArray<String> banners = new SparseArray<>();
    /**
     * Same layout as banners, for interstitial networks.
     */
    private SparseArray<String> interstitials = new SparseArray<>();
    /**
     * Same layout, for native ad networks; only avocarrot leads to a wrapped adapter.
     */
    private SparseArray<String> natives = new SparseArray<>();


    //-----------------------------------------------------
    //-- revmob related parameters
    //-----------------------------------------------------
    private RevMob revmobInstance = null;
    /**
     * Session object shared by the banner and fullscreen paths; each RevMob load starts a new
     * session and overwrites it.
     */
    private RevMobBanner revmobBanner = null;
    private RevMobFullscreen revMobFullscreen = null;
    /**
     * Set by the fullscreen load callbacks; showRevmobInterstitial requires it together with a
     * non-null revMobFullscreen.
     */
    private boolean revmobFullScreenLoaded = false;

    //-----------------------------------------------------
    //-- for admob related parameters
    //-----------------------------------------------------
    private InterstitialAd admobInterstitialAd;

    //-----------------------------------------------------
    //-- for applovin related parameters
    //-----------------------------------------------------
    private AppLovinAd applovinInterstitialAd;
    /**
     * True once AppLovin has delivered an ad; showApplovinInterstitial checks it along with the
     * stored ad.
     */
    private boolean applovinInterstitialIsReady = false;
    /**
     * Built once in the constructor against the activity and reused for every AppLovin show.
     */
    private AppLovinInterstitialAdDialog appLovinInterstitialAdDialog;

    //-- ready to shoing interstitial such that it state as either ready or not ready to show
    private String readyToShowInterstitialNetwork = AdNetwork.noNetwork;

    /**
     * Needs an activity, not just a context, because the AppLovin dialog and the later
     * runOnUiThread calls use it.
     */
    public MyAdController(Activity context) {
        myContext = context;

        //--------------
        //--- applovine
        //--------------
        AppLovinSdk sdk = AppLovinSdk.getInstance(myContext.getApplicationContext());
        appLovinInterstitialAdDialog = AppLovinInterstitialAd.create(sdk, myContext);
        // The ad lists are filled here and on later explicit reloads; when nothing is stored in
        // preferences this relies on MyApplication.myServerInfo already being set.
        initializeArraysFromSharedJson();
    }
    public void onDestroy(){
    };

    public void onResume(){

    }
    public void onPause(){

    }
    public void onBackPressed(){

    }

    /**
     * Parses the ad entries JSON into the three lists. Preferences hold it under
     * MyServerInfo.adEntriesJsonKey, and the same key names the array inside it; a missing value
     * reads as an empty string and falls back to MyServerInfo's local provider JSON. The lists are
     * not cleared first, so a reload overwrites matching preference keys and keeps the rest.
     */
    public void initializeArraysFromSharedJson(){
        final SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(myContext);
        String adEntriesJsonString = sharedPref.getString(MyServerInfo.adEntriesJsonKey, "");
        if(adEntriesJsonString.isEmpty()){
            adEntriesJsonString = MyApplication.myServerInfo.localAdProvidersJson().toString();
        }
        try {
            final JSONObject sharedJsonObj = new JSONObject(adEntriesJsonString);
            JSONArray adEntriesJsonArray = sharedJsonObj.getJSONArray(MyServerInfo.adEntriesJsonKey);
            // Each entry must have type, preference (an int) and network; a missing or mistyped
            // field throws JSONException, which ends the loop, so entries already put stay and
            // later ones are skipped. Types other than banner, interstitial and native are
            // ignored.
            for(int i=0;i< adEntriesJsonArray.length();i++) {
                JSONObject adEntry = adEntriesJsonArray.getJSONObject(i);
                String entryType = adEntry.getString(AdEntry.type);
                int entryPreference = adEntry.getInt(AdEntry.preference);
                String entryNetwork = adEntry.getString(AdEntry.network);
                if(entryType.equalsIgnoreCase(AdType.banner)){
                    banners.put(entryPreference,entryNetwork);
                }
                else if(entryType.equalsIgnoreCase(AdType.interstitial)){
                    interstitials.put(entryPreference,entryNetwork);
                }
                else if(entryType.equalsIgnoreCase(AdType.nativeAd)){
                    natives.put(entryPreference,entryNetwork);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //====================================================================
    //-----------------------------------------------------
    //--------------- banners functions ------------------
    //-----------------------------------------------------
    //====================================================================

    /**
     * to display a banner in the given layout
     * @param theBannerLayout: the layout to place the add in
     */
    public void displayBannerInLayout(RelativeLayout theBannerLayout){
        // Kept in a field because the asynchronous callbacks add to, clear and reveal this layout
        // later.
        myBannerLayout=theBannerLayout;

        //-- set it to be invisible initially.
        myBannerLayout.setBackgroundColor(Color.TRANSPARENT);
        // Hidden and emptied first so nothing shows until an ad actually loads; the load callbacks
        // make it visible again.
        myBannerLayout.setVisibility(View.GONE);
        myBannerLayout.removeAllViews();
        try {
            // Without banner entries nothing is loaded and the layout stays hidden.
            if (banners.size()>0 && theBannerLayout != null){
                // The weighted pick returns a position, not a preference key, so valueAt is used.
                // With three banners the chances are 54%, 30% and 16% by position.
                int randomIndex = randomEntry(AdType.banner);
                String randomNetwork = banners.valueAt(randomIndex);
                displayBanner(randomNetwork);
            }
        }catch (Exception ex){
            // Any exception from picking or starting the load is only logged, and the layout stays
            // hidden.
            Log.e("Ads_Banners", "Error in displayBannerInLayout");
        }
    }
    /**
     * Looks a banner network up by preference key. An absent key gives a negative index, whose
     * lookup throws and is swallowed, so nothing is shown.
     */
    private void displayBanner(int preference){
        try {
            int theIndex = banners.indexOfKey(preference);
            String network = banners.valueAt(theIndex);
            displayBanner(network);
        }catch (Exception e){

        }

    }
    /**
     * Does nothing until displayBannerInLayout has stored a layout; only admob and revmob have
     * banner code.
     */
    private void displayBanner(String network){
        if(myBannerLayout != null){
            switch (network) {
                case AdNetwork.admob:
                    displayAdmobBanner(myBannerLayout);
                    break;
                case AdNetwork.revmob:
                    displayRevmobBanner(myBannerLayout);
                    break;
                default:
                    String defaulBannerNetwork = banners.valueAt(0);
                    // Falls back to the lowest-preference banner network; when that is the same
                    // unsupported name the call ends instead of recursing forever, and the layout
                    // stays hidden.
                    if(defaulBannerNetwork.compareToIgnoreCase(network)!=0)
                        displayBanner(defaulBannerNetwork);
                    break;
            }
        }
    }
    /**
     * Adds the AdView to the still hidden layout at once and starts an asynchronous smart banner
     * request; the listener then either reveals the layout or hands over to the fallback network.
     */
    public void displayAdmobBanner(RelativeLayout relativeLayout){
        final AdView adView = new AdView(myContext);
        adView.setAdUnitId(myContext.getString(R.string.admob_banner_id));
        adView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        relativeLayout.addView(adView);

        adView.setAdListener(new AdListener()
          {
              @Override
              public void onAdFailedToLoad(int errorCode){
                  super.onAdFailedToLoad(errorCode);
                  String defaulBannerNetwork = banners.valueAt(0);
                  // The fallback is tried only when it is a different network; if admob is itself
                  // the lowest-preference entry, the layout just stays hidden. The failed view is
                  // removed first so the next banner doesn't sit beside it.
                  if(defaulBannerNetwork.compareToIgnoreCase(AdNetwork.admob)!=0) {
                      myBannerLayout.removeAllViews();
                      displayBanner(defaulBannerNetwork);
                  }
              }
              public void onAdLoaded()
              {
                  super.onAdLoaded();
                  // Math.random()*5 truncated gives 0 to 4, picking one of the five entrance
                  // animations.
                  myBannerLayout.startAnimation(selectInAnimation((int)(Math.random()*5)));
                  myBannerLayout.setVisibility(View.VISIBLE);
              }
          });
    }
    /**
     * Starts a RevMob session and creates the banner only in its session-started callback, since
     * the banner comes from that session; the banner joins the layout only when an ad arrives.
     */
    public void displayRevmobBanner(final RelativeLayout relativeLayout){
        this.revmobInstance = RevMob.startWithListener(myContext, new RevMobAdsListener() {
            @Override
            public void onRevMobSessionStarted() {
                revmobBanner = revmobInstance.createBanner(myContext, new RevMobAdsListener() {
                    @Override
                    public void onRevMobAdReceived() {
                        // Views may only be changed on the main thread, so adding and revealing
                        // the banner is posted there.
                        myContext.runOnUiThread(new Runnable(){
                            public void run() {
                                myBannerLayout.addView(revmobBanner);
                                myBannerLayout.startAnimation(selectInAnimation((int)(Math.random()*5)));
                                myBannerLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    @Override
                    public void onRevMobAdNotReceived(String s) {
                        String defaulBannerNetwork = banners.valueAt(0);
                        // Same fallback rule as admob: switch only when the lowest-preference
                        // banner network is not revmob.
                        if(defaulBannerNetwork.compareToIgnoreCase(AdNetwork.revmob)!=0) {
                            myBannerLayout.removeAllViews();
                            displayBanner(defaulBannerNetwork);
                        }
                    }
                });
            }
        });
    }

    //====================================================================
    //-----------------------------------------------------
    //--------------- interstitials functions ------------------
    //-----------------------------------------------------
    //====================================================================

    public boolean showInterstitialIfReady(){
        // Shows the ad if some network has reported a loaded interstitial. Otherwise it starts a
        // load on a weighted random network and returns false, because createInterstitial never
        // shows; the ad can appear on a later call once a load callback has set the ready network.
        boolean showingSuccess = false;
        // The load callbacks write the network that loaded into this field and reset it to
        // noNetwork on a failed load; every show attempt also resets it, so any other value means
        // one loaded ad is waiting.
        if(readyToShowInterstitialNetwork.compareToIgnoreCase(AdNetwork.noNetwork)!=0){
            showingSuccess = showInterstitial(readyToShowInterstitialNetwork);
        }
        else if(interstitials.size()>0) {
            // Without interstitial entries there is no network to load.
            int randomIndex = randomEntry(AdType.interstitial);
            String randomNetwork = interstitials.valueAt(randomIndex);
            showingSuccess = createInterstitial(randomNetwork,true);
        }
        return showingSuccess;
    }


    /**
     * Starts an interstitial load ahead of time without showing it; with no entries it does
     * nothing. Calling it again before showing starts another load, and whichever load callback
     * arrives last sets readyToShowInterstitialNetwork.
     */
    public void prepareInterstitial(){
        if(interstitials.size()==0) return;
        int randomIndex = randomEntry(AdType.interstitial);
        String randomNetwork = interstitials.valueAt(randomIndex);
        createInterstitial(randomNetwork,false);
    }
    /**
     * Only starts an asynchronous load and returns false on every path, whatever showIfReady is.
     * Unknown networks fall back to the lowest-preference interstitial entry, and the inequality
     * check ends the recursion when that entry is unknown too.
     */
    public boolean createInterstitial(String network, boolean showIfReady){
        boolean showingSuccess = false;

        switch (network) {
            case AdNetwork.admob:
                createAdmobInterstitial();
                break;
            case AdNetwork.applovin:
                createApplovinInterstitial();
                break;
            case AdNetwork.revmob:
                createRevmobInterstitial();
                break;
            default:
                String defaulInterstitialNetwork = interstitials.valueAt(0);
                if(defaulInterstitialNetwork.compareToIgnoreCase(network)!=0) {
                    showingSuccess = createInterstitial(defaulInterstitialNetwork,showIfReady);
                }
                break;
        }
        return showingSuccess;
    }

    /**
     * Shows the ad of the named network and reports whether one was shown. Each show helper clears
     * the ready mark whether or not it showed, so showInterstitialIfReady needs a new load before
     * it shows again. An unknown name is passed on to the lowest-preference network.
     */
    public boolean showInterstitial(String network) {
        boolean showingSuccess = false;

        switch (network) {
            case AdNetwork.admob:
                showingSuccess = showAdmobInterstitial();
                break;
            case AdNetwork.applovin:
                showingSuccess = showApplovinInterstitial();
                break;
            case AdNetwork.revmob:
                showingSuccess = showRevmobInterstitial();
                break;
            default:
                String defaulInterstitialNetwork = interstitials.valueAt(0);
                if (defaulInterstitialNetwork.compareToIgnoreCase(network) != 0) {
                    showInterstitial(defaulInterstitialNetwork);
                }
                break;
        }
        return showingSuccess;
    }
    /**
     * Builds a new InterstitialAd on each call, replacing the previous one, and requests an ad;
     * the listener marks admob as ready when the ad loads.
     */
    public void createAdmobInterstitial(){
        admobInterstitialAd = new InterstitialAd(myContext);
        admobInterstitialAd.setAdUnitId(myContext.getString(R.string.admob_interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitialAd.loadAd(adRequest);
        admobInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode){
                super.onAdFailedToLoad(errorCode);
                // A failure clears the ready mark first, then loads the lowest-preference network
                // unless that is admob itself, so a chain of failures ends at the fallback.
                readyToShowInterstitialNetwork = AdNetwork.noNetwork;
                String defaultInterstitialNetwork = interstitials.valueAt(0);
                if(defaultInterstitialNetwork.compareToIgnoreCase(AdNetwork.admob)!=0) {
                    createInterstitial(defaultInterstitialNetwork,false);
                }

            }

            public void onAdLoaded()
            {
                super.onAdLoaded();
                readyToShowInterstitialNetwork = AdNetwork.admob;
            }
        });
    }
    /**
     * Requires the ad object to exist and report isLoaded, so a call before the load finishes
     * shows nothing and returns false.
     */
    private boolean showAdmobInterstitial(){
        boolean showingSuccess = false;
        if(admobInterstitialAd != null && admobInterstitialAd.isLoaded()){
            admobInterstitialAd.show();
            showingSuccess = true;
        }
        // Cleared even when nothing was shown, so the next showInterstitialIfReady starts a fresh
        // load.
        readyToShowInterstitialNetwork = AdNetwork.noNetwork;
        return showingSuccess;
    }

    /**
     * As in the banner path, a new RevMob session is started and the fullscreen ad is created
     * inside its started callback; receiving the ad marks revmob as ready.
     */
    public void createRevmobInterstitial(){

        this.revmobInstance = RevMob.startWithListener(myContext, new RevMobAdsListener() {
            @Override
            public void onRevMobSessionStarted() {
                revMobFullscreen = revmobInstance.createFullscreen(myContext, new RevMobAdsListener() {
                    @Override
                    public void onRevMobAdReceived() {
                        revmobFullScreenLoaded = true;
                        readyToShowInterstitialNetwork = AdNetwork.revmob;
                    }
                    @Override
                    public void onRevMobAdNotReceived(String message) {
                        // On failure both readiness marks are cleared and the lowest-preference
                        // network is loaded, unless that is revmob itself.
                        revmobFullScreenLoaded = false;
                        readyToShowInterstitialNetwork = AdNetwork.noNetwork;
                        String defaultInterstitialNetwork = interstitials.valueAt(0);
                        if(defaultInterstitialNetwork.compareToIgnoreCase(AdNetwork.revmob)!=0) {
                            createInterstitial(defaultInterstitialNetwork,false);
                        }

                    }
                });
            }
        });

    }
    private boolean showRevmobInterstitial(){
        boolean showingSuccess = false;
        if(revMobFullscreen != null && revmobFullScreenLoaded){
            revMobFullscreen.show();
            showingSuccess = true;
        }
        readyToShowInterstitialNetwork = AdNetwork.noNetwork;
        return showingSuccess;
    }


    /**
     * Asks the AppLovin ad service for the next interstitial-sized ad; the received ad is stored
     * and later rendered by the dialog built in the constructor.
     */
    public void createApplovinInterstitial(){
        AppLovinSdk
                .getInstance( myContext.getApplicationContext() )
                .getAdService()
                .loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener()
                {
                    @Override
                    public void adReceived(AppLovinAd ad)
                    {
                        applovinInterstitialAd = ad;
                        applovinInterstitialIsReady = true;
                        readyToShowInterstitialNetwork = AdNetwork.applovin;
                    }
                    @Override
                    public void failedToReceiveAd(int errorCode)
                    {
                        // Same fallback rule as the other networks: clear readiness and load the
                        // lowest-preference interstitial network unless it is applovin.
                        applovinInterstitialIsReady = false;
                        readyToShowInterstitialNetwork = AdNetwork.noNetwork;
                        String defaultInterstitialNetwork = interstitials.valueAt(0);
                        if(defaultInterstitialNetwork.compareToIgnoreCase(AdNetwork.applovin)!=0) {
                            createInterstitial(defaultInterstitialNetwork,false);
                        }

                    }
                });
    }
    private boolean showApplovinInterstitial(){
        boolean showingSuccess = false;
        if(applovinInterstitialAd != null && applovinInterstitialIsReady){
            appLovinInterstitialAdDialog.showAndRender(applovinInterstitialAd);
            showingSuccess = true;
        }
        readyToShowInterstitialNetwork = AdNetwork.noNetwork;
        return showingSuccess;
    }

    //====================================================================
    //-----------------------------------------------------
    //--------------- native functions ------------------
    //-----------------------------------------------------
    //====================================================================
    public BaseAdapter adapterForNativeAds(final BaseAdapter originalAdapter){
        // Without native entries the original adapter is returned unchanged; otherwise a weighted
        // random native network decides the wrapping.
        if(natives.size()==0) return originalAdapter;
        int randomIndex = randomEntry(AdType.nativeAd);
        String randomNetwork = natives.valueAt(randomIndex);
        return adapterForNativeAds(originalAdapter,randomNetwork);
    }
    public BaseAdapter adapterForNativeAds(final BaseAdapter originalAdapter,String network){
        // Only avocarrot wraps the adapter; any other network name returns the original adapter as
        // is.
        switch (network) {
            case AdNetwork.avocarrot:
                return adapterForNativeAds_Avocarrot(originalAdapter);
        }
        return originalAdapter;
    }
    /**
     * Wraps the list adapter in an AvocarrotInstream built from the API and placement keys in
     * string resources, so native ads appear among the list rows using the avocarrot layout and
     * its view ids. Any exception while building it returns the original adapter, so the list
     * still works without ads.
     */
    public BaseAdapter adapterForNativeAds_Avocarrot(final BaseAdapter originalAdapter){
        try {
            boolean sandboxMode = false;
            boolean logs = false;
            String logLevel = "ALL";
            int firstPosition = 2;
            int frequency = 6;
            int layoutResId = R.layout.avocarrot_native_ad_layout;
            int containerViewId = R.id.avo_container;
            int titleViewId = R.id.avo_ad_headline;
            int iconViewId = R.id.avo_ad_icon;
            int ctaViewId = R.id.avo_ad_button;
            int privacyInformationIconViewId = R.id.avo_ad_choices;

            AvocarrotInstream instream = new AvocarrotInstream(originalAdapter,
                    myContext,
                    myContext.getString(R.string.avocarrot_api_key),
                    myContext.getString(R.string.avocarrot_placement_key));
            // Sandbox and logging stay off; the log level is only passed along with the disabled
            // logger.
            instream.setSandbox(sandboxMode);
            instream.setLogger(logs, logLevel);

            //-- set formauit of instream add
            instream.setFrequency(firstPosition, frequency);
            instream.setLayout(layoutResId, containerViewId, titleViewId, iconViewId, ctaViewId, privacyInformationIconViewId);
            return instream;
        }catch (Exception ex){
            return originalAdapter;
        }
    }

        //====================================================================
    //-----------------------------------------------------
    //--------------- generall functions ------------------
    //-----------------------------------------------------
    //====================================================================

    //-----------------------------------------------------------
    //-----------------------------------------------------------
    void toastOnUiThread(final String message) {
        // Posting to the activity's UI thread lets this be called from any thread.
        myContext.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(myContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Masks the size bits of screenLayout and compares them with SCREENLAYOUT_SIZE_LARGE, so large
     * and xlarge screens count as tablets while small and normal ones do not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     *
     * @param adType
     * @return Returns a weight-based randomly generated entry
     */
    public  int randomEntry(String adType){
        //---get the numberOfEntries
        int numberOfEntries = 0;
        // Returns a position from 0 to size-1 in the list for the given ad type, weighted so
        // earlier positions, that is lower preference keys, are more likely. Unknown types and
        // lists with zero or one entry return 0, so callers must check the list is not empty
        // before using valueAt.
        switch (adType) {
            case AdType.banner:
                numberOfEntries =  banners.size();
                break;
            case AdType.interstitial:
                numberOfEntries =  interstitials.size();
                break;
            case AdType.nativeAd:
                numberOfEntries =  natives.size();
                break;
            default:
                return 0;
        }
        //-- begin calculation of selectedIndex
        int i;
        double subTot;
        double[] weightedArray = null;
        int chosenIndex = 0;
        // each entry keeps its share minus k percent scaled by (remaining-1)/remaining
        double  CONST_k  = 70d;
        // The last entry has ratio 0 and takes whatever weight is left, so the weights always add
        // up to 100.
        switch (numberOfEntries) {
            case 0:
                weightedArray = new double[1];
                break;
            case 1:
                //only one index, 0
                weightedArray = new double[1];
                chosenIndex = 0;
                break;
            default:
                weightedArray = new double[numberOfEntries];
                // Weight(first entry) = 100 ; this index controls the top value
                double prevWeight = 100d;
                // Trace for two entries: step 0 has ratio 1/2, so 100 - 0.7*100*0.5 = 65; step 1
                // starts from 100 - 65 = 35 with ratio 0 and keeps 35. Three entries give 53.33,
                // 30.33 and 16.33.
                double prevReducedWeight = 0d;
                int remaining = numberOfEntries;
                for (i = 0; i < numberOfEntries; i++) {
                    double ratio = ((double)(remaining - 1)) / ((double)remaining);
                    double curWeight = prevWeight - prevReducedWeight;
                    prevWeight = curWeight;
                    // 70 / (100 / curWeight) equals 0.7 × curWeight, so each step removes 70% of
                    // the still unassigned pool, scaled by ratio.
                    curWeight -= CONST_k / (100d / curWeight) * ratio;
                    prevReducedWeight = curWeight;
                    weightedArray[i] = curWeight;
                    remaining--;
                }
                // The weight happen to be arranged from top (max) to bottom (min)
                Random r = new Random();
                //randomSum has the range 0 99
                int randomSum = r.nextInt(100);
                // Walks the cumulative sums. randomSum is an integer from 0 to 99, so with two
                // entries 0 to 65 pick index 0 (66%) and 66 to 99 pick index 1 (34%); since the
                // sums reach 100, every draw finds an index.
                subTot = 0d;
                for (i = 0; i < weightedArray.length; i++) {
                    subTot += weightedArray[i];
                    if (randomSum <= subTot) {
                        chosenIndex = i;
                        break;
                    }

                }
                break;


        }
        return chosenIndex;
    }

    /**
     * Maps 0 to 4 to five entrance animations; any other number gets the shake animation.
     */
    private Animation selectInAnimation(int animationRandomnum){
        Animation animation;
        switch (animationRandomnum){
            case 0:
                animation = AnimationUtils.loadAnimation(myContext, R.anim.push_left_in);
                break;
            case 1:
                animation = AnimationUtils.loadAnimation(myContext, R.anim.zoom_enter);
                break;
            case 2:
                animation = AnimationUtils.loadAnimation(myContext, R.anim.shake);
                break;
            case 3:
                animation = AnimationUtils.loadAnimation(myContext, R.anim.push_up_in);
                break;
            case 4:
                animation = AnimationUtils.loadAnimation(myContext, R.anim.push_down_in);
                break;
            default:
                animation = AnimationUtils.loadAnimation(myContext, R.anim.shake);
                break;
        }
        return animation;
    }
    /**
     * Exit counterparts of selectInAnimation, with the same numbering and the same shake default.
     */
    private Animation selectOutAnimation(int animationRandomnum){
        Animation animation;
        switch (animationRandomnum){
            case 0:
                animation = AnimationUtils.loadAnimation(myContext, R.anim.push_left_out);
                break;
            case 1:
                animation = AnimationUtils.loadAnimation(myContext, R.anim.zoom_exit);
                break;
            case 2:
                animation = AnimationUtils.loadAnimation(myContext, R.anim.shake);
                break;
            case 3:
                animation = AnimationUtils.loadAnimation(myContext, R.anim.push_up_out);
                break;
            case 4:
                animation = AnimationUtils.loadAnimation(myContext, R.anim.push_down_out);
                break;
            default:
                animation = AnimationUtils.loadAnimation(myContext, R.anim.shake);
                break;
        }
        return animation;
    }


}
