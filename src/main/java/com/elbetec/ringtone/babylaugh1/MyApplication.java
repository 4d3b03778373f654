/*
 * Holds app-wide state in static fields: the instance itself, a shared gradient drawable, the
 * server info object, and the cache and temp directories. onCreate sets these up in order.
 * getCacheDir is overridden so that cached files go to a "tones" folder on external storage when
 * it is mounted, with the platform cache as the fallback.
 */
package com.elbetec.ringtone.babylaugh1;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;

import java.io.File;

public class MyApplication extends Application {
    public static MyApplication myApplication;
    public static final String DOWNLOADED_ITEM_ID_KEY = "DOWNLOADED_ITEM_ID_KEY";
    public static final String DOWNLOAD_COMPLETE_NOTIFICATION = "DOWNLOAD_COMPLETE_NOTIFICATION";
    public static MyServerInfo myServerInfo;



    public static GradientDrawable myGradientDrawable;


    @Override
    public void onCreate() {
        super.onCreate();
        // All steps share one try, so an exception is only printed and every field after the
        // failing step stays null.
        try {
            // Must come first: createCacheAndTempDirs reaches the application through getInstance.
            myApplication = this;
            createCacheAndTempDirs();
            int colorDark = Color.rgb(150,150,200);
            int colorLight = Color.rgb(20,20,20);
            int[] colors = new int[] {colorDark, colorLight};
            // BOTTOM_TOP puts the first colour (150,150,200) at the bottom, fading to (20,20,20)
            // at the top.
            myGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            myServerInfo = new MyServerInfo(this);
            myServerInfo.update();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public static synchronized MyApplication getInstance() {
        return myApplication;
    }

    public void updateObjectFromServerData(){
        // Re-reads the stored ad entries into the list screen's controller if one exists; its
        // lists are merged by preference key, not replaced.
        if (ToneListActivity.myAdController != null) ToneListActivity.myAdController.initializeArraysFromSharedJson();
    };




    private static File cacheDir;
    @Override
    public File getCacheDir(){
        // Recreates the directories when the stored path is no longer a directory, for example
        // after it was deleted.
        if(!cacheDir.isDirectory()){
            createCacheAndTempDirs();
        }

        return cacheDir;
    }

    // the platform's own cache dir, bypassing the override above
    private File getDefaultCacheDir(){
        return super.getCacheDir();
    }

    private static File tempDir;
    public File getTempDir(){
        if(!tempDir.isDirectory()){
            createCacheAndTempDirs();
        }
        return tempDir;
    }

    private static void createCacheAndTempDirs(){
        // Find the dir to save cached files
        String sdState = android.os.Environment.getExternalStorageState();
        // External storage is used only when mounted; the "tones" folder sits in the app's
        // external files directory.
        if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
            File sdDir = MyApplication.getInstance().getExternalFilesDir(null);
            cacheDir = new File(sdDir, "tones");
            if (!cacheDir.isDirectory())
                cacheDir.mkdirs();

        }

        // Falls back to the platform cache when external storage is unavailable or the folder
        // could not be created.
        if(cacheDir == null || !cacheDir.isDirectory()){
            cacheDir = MyApplication.getInstance().getDefaultCacheDir();
        }

        // The temp folder always sits inside whichever cache directory was chosen.
        tempDir = new File(cacheDir + "/temp");
        if (!tempDir.isDirectory())
            tempDir.mkdirs();
    }


}
