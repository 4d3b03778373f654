/*
 * Keeps the app's ad-provider setup in the default shared preferences and syncs it with a remote
 * PHP server. update() first seeds version 1 and locally built ad entries when no version is
 * saved, then starts UpdateTask. On a background thread, UpdateTask compares the saved version
 * with the server's. It uploads the local app and ad JSON when the server reports -1, or it
 * downloads and stores newer ad entries. onPostExecute then asks the application object to reload
 * from preferences on the main thread. Every request goes through doPostOperation, which returns
 * an empty string on failure, and getInstance keeps one shared instance.
 */
package com.elbetec.ringtone.babylaugh1;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyServerInfo {
    /**
     * Serves two purposes: the preference key holding the stored ad-entries JSON text, and the
     * field name wrapping the array inside localAdProvidersJson, so a seeded value has the shape
     * {adEntries: [...]}.
     */
    public static final String adEntriesJsonKey = "adEntries";

    private static MyServerInfo mInstance = null;
    public Context theContext = null;
    public SharedPreferences sharedPreferences = null;
    /**
     * Every endpoint name and its query string are appended directly to this base, so it must end
     * with a slash.
     */
    public static String phpBaseUrl = "http://apps-server.example/AppsRelated/android/";

    public MyServerInfo(Context ctx) {
        theContext = ctx;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(theContext);
    }

    /**
     * Only the first call's Context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static MyServerInfo getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new MyServerInfo(ctx);
        }
        return mInstance;
    }

    /**
     * Seeding happens before the task starts, so preferences hold a version and ad entries even
     * when the device is offline or the server fails.
     */
    public void update() {
        //first check if there is a saved verion and if not put version and ad entries for version 1 in preferences
        if (!sharedPreferences.contains("version")) {
            sharedPreferences.edit().putInt("version", 1).apply();
            JSONObject localAdEntries = localAdProvidersJson();
            String localAdEntriesString = localAdEntries.toString();
            sharedPreferences.edit().putString(adEntriesJsonKey, localAdEntriesString).apply();
        }

        //now proceed in update process
        new UpdateTask().execute((Void[]) null);
    }

    /**
     * Called from onPostExecute on the main thread; any exception from the reload is printed and
     * swallowed, leaving the old objects in place.
     */
    private void updateObjectsFromPreferences() {
        try {
            MyApplication.getInstance().updateObjectFromServerData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Server Interaction Methods
    public String getRemoteJsonAdEntries() {
        // The app id travels in the query string even though the request is sent as POST.
        String getAdsUrlString = phpBaseUrl + "get_ads_in_json.php" + "?" + "appid=" + theContext.getPackageName();
        String theAdEntriesString = "";
        try {
            theAdEntriesString = doPostOperation(getAdsUrlString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return theAdEntriesString;
    }

    /**
     * Sends two requests in sequence, app description first and ad entries second, each with its
     * JSON URL-encoded into a json query parameter; their responses are ignored.
     */
    public void sendLocalTableEntriesToServer() {
        String appJsonString = localAppJson().toString();
        String adProvidersJsonString = localAdProvidersJson().toString();
        try {
            String appSavingUrlString = phpBaseUrl + "save_app.php" + "?" + "json=" + URLEncoder.encode(appJsonString, "UTF-8");
            String adEntriesSavingUrlString = phpBaseUrl + "save_ads.php" + "?" + "json=" + URLEncoder.encode(adProvidersJsonString, "UTF-8");
            doPostOperation(appSavingUrlString);
            doPostOperation(adEntriesSavingUrlString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getRemoteVersion() {
        String urlString = phpBaseUrl + "get_version.php" + "?" + "appid=" + theContext.getPackageName();
        int version = 0;
        try {
            // readLine drops line breaks and lines are joined, so a body of "3" gives 3. An empty
            // or non-numeric body makes parseInt throw, which is caught, leaving 0. So 0 covers
            // both connection and parse failures.
            String versionString = doPostOperation(urlString);
            version = Integer.parseInt(versionString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return version;
    }
    //Server Interaction Methods

    //local JSON Data Gatherer Methods
    public JSONObject localAppJson() {
        String appID = theContext.getPackageName();
        String appName = theContext.getString(R.string.app_name);
        String developerName = theContext.getString(R.string.developer_name);
        // The default of 1 matches the version update() seeds on first run.
        int version = sharedPreferences.getInt("version", 1);
        // The store link is derived only from the package id.
        String appLink = "https://play.google.com/store/apps/details?id=" + appID;

        JSONObject finalJson = new JSONObject();
        try {
            finalJson.put(AppEntry.appid, appID);
            finalJson.put(AppEntry.appname, appName);
            finalJson.put(AppEntry.developername, developerName);
            finalJson.put(AppEntry.version, version);
            finalJson.put(AppEntry.applink, appLink);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return finalJson;
    }

    public JSONObject localAdProvidersJson() {
        JSONObject finalJson = new JSONObject();
        JSONArray jsonAdsArray = new JSONArray();

        try {
            String packageName = theContext.getPackageName();

            //prepare json for banners
            String[] banners = localBanners();
            // The preference counter restarts at 1 for each ad type and follows array order. With
            // the arrays below, the banner gets 1, the two interstitials get 1 and 2, and the
            // native gets 1.
            int theCounter = 1;
            for (String network : banners) {
                JSONObject singlEntry = createAdEntry(packageName, network, AdType.banner, theCounter);
                jsonAdsArray.put(singlEntry);
                theCounter++;
            }

            //prepare json for interstitials
            String[] interstitials = localInterstitials();
            theCounter = 1;
            for (String network : interstitials) {
                JSONObject singlEntry = createAdEntry(packageName, network, AdType.interstitial, theCounter);
                jsonAdsArray.put(singlEntry);
                theCounter++;
            }

            //prepare json for natives
            String[] natives = localNatives();
            theCounter = 1;
            for (String network : natives) {
                JSONObject singlEntry = createAdEntry(packageName, network, AdType.nativeAd, theCounter);
                jsonAdsArray.put(singlEntry);
                theCounter++;
            }

            // If a JSONException occurs earlier, this put is skipped and an object without the
            // adEntries array is returned.
            finalJson.put(adEntriesJsonKey, jsonAdsArray);
        } catch (JSONException ex) {
            Log.e("ServerInfo", "Error creating adProviders json: " + ex.getMessage());
        }
        return finalJson;
    }

    public String[] localBanners() {
        String[] banners = {AdNetwork.revmob};
        return banners;
    }

    public String[] localInterstitials() {
        String[] interstitials = {AdNetwork.applovin, AdNetwork.revmob};
        return interstitials;
    }

    public String[] localNatives() {
        String[] natives = {AdNetwork.avocarrot};
        return natives;
    }

    /**
     * On a JSONException the partly filled object is still returned.
     */
    public JSONObject createAdEntry(String appid, String adNetwork, String adType, int preference) {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put(AdEntry.appid, appid);
            jsonObj.put(AdEntry.network, adNetwork);
            jsonObj.put(AdEntry.type, adType);
            jsonObj.put(AdEntry.preference, preference);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return jsonObj;
    }
    //local JSON Data Gatherer Methods

    //Other Helper Methods
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) theContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, which counts as
        // unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Accepts text that parses as either an object or an array, so "[]" and "{}" pass but "" and
     * "abc" fail.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // e.g. in case JSONArray is valid as well...
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both timeouts are 15 seconds. The request is a POST with an empty body, and all parameters
     * ride in the URL. Only an HTTP 200 response is read. Any other status, or an exception before
     * reading, returns "".
     */
    public String doPostOperation(String urlString) {
        URL url = null;
        String response = "";
        try {
            url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // Nothing is written; closing the output stream completes the empty request body
            // before the response code is read.
            writer.flush();
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    response += line;
                }
                br.close();
            } else {
                response = "";
            }
            conn.disconnect();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return response;
    }
    //Other Helper Methods

    class UpdateTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread, so the blocking network calls here don't freeze the UI.
            Boolean shouldUpdate = false; //We'll let onPostExecute know if it needs update or not
            if (isNetworkAvailable()) {
                int savedVersion = sharedPreferences.getInt("version", 1);
                //0 = connection problem, -1 = no data on server, >0 = available version
                int remoteVersion = getRemoteVersion();

                // 0 means no usable answer, so nothing changes and saved data stays as is.
                if (remoteVersion == 0) {
                    shouldUpdate = false;
                } else if (remoteVersion == -1) {
                    //server has no data for this app yet, so send the local entries
                    sendLocalTableEntriesToServer();
                } else if (savedVersion < remoteVersion) {
                    String remoteJsonAdEntriesString = getRemoteJsonAdEntries();
                    // Requiring more than one character rejects an empty failure response before
                    // the JSON check; a server version alone is not trusted without valid entries.
                    if (remoteJsonAdEntriesString.length() > 1 && isJSONValid(remoteJsonAdEntriesString)) {
                        // The entries are written before the version, so the saved version only
                        // advances after its matching entries are stored; otherwise a later run
                        // retries.
                        sharedPreferences.edit().putString(adEntriesJsonKey, remoteJsonAdEntriesString).apply();
                        sharedPreferences.edit().putInt("version", remoteVersion).apply();
                        shouldUpdate = true;
                    }
                }
            }
            return shouldUpdate;
        }

        @Override
        protected void onPostExecute(Boolean shouldUpdate) {
            super.onPostExecute(shouldUpdate);
            // Reload happens only when new remote entries were saved.
            if (shouldUpdate)
                updateObjectsFromPreferences();
        }
    }

}
