package com.elbetec.ringtone.babylaugh1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbetec.ringtone.babylaugh1.data.TonesData;

import java.io.File;

/**
 * A fragment representing a single Ringetone detail screen.
 * This fragment is either contained in a {@link ToneListActivity}
 * in two-pane mode (on tablets) or a {@link ToneDetailActivity}
 * on handsets.
 */
public class ToneDetailFragment extends Fragment {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";
    public static final int CONTACT_CHOOSER_ACTIVITY_CODE = 3729;

    /**
     * The tone this fragment is presenting.
     */
    private TonesData.ToneItem mItem;
    private MediaPlayer mediaPlayer;
    private int originalVolume = 3;
    private Boolean shouldUseMaxVolume = false;
    private int maxTime, curTime;
    private ImageButton playButton = null;
    private ProgressBar progressBar = null;
    private Handler handler = new Handler();
    // Updates the progress bar every 100 ms while playing, resets the player view otherwise
    Runnable UpdateTime = new Runnable() {
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Position is in milliseconds and is divided by 100, so progress counts in 100 ms
                // steps; 12,345 ms shows as 123 on a bar whose max is the duration over 100.
                curTime = (mediaPlayer.getCurrentPosition()) / 100;
                progressBar.setProgress(curTime);
                handler.postDelayed(this, 100);
            }
            else {
                // Reached once playback stops or pauses, so the loop ends itself and the play icon
                // comes back without a completion listener.
                mItem.resetStatus();
                updatePlayerView();
            }
        }
    };

    // This is used for showing the ad banner
    public MyAdController myAdController = null;
    // BroadcastReceiver for handling download completion broadcasts.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extra Data from the Intent
            String itemId = intent.getStringExtra(MyApplication.DOWNLOADED_ITEM_ID_KEY);
            // Find the corresponding ToneItem
            TonesData.ToneItem updatedItem = TonesData.ITEM_MAP.get(itemId);
            // Then update this item if this is the intent for this Fragment
            if (updatedItem == mItem) {
                // The broadcast carries only an item id; the object is looked up in
                // TonesData.ITEM_MAP and compared by identity with mItem, so other tones'
                // downloads are ignored.
                updatePlayerView();
            }
        }
    };

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ToneDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is not checked for null, so this fragment must always be created with an
        // arguments bundle; without ARG_ITEM_ID, mItem stays null and the content layout is
        // hidden.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            // Load the tone specified by the fragment arguments.
            mItem = TonesData.ITEM_MAP.get(getArguments().getString(ARG_ITEM_ID));
        }
        // Listen for download completion
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(mMessageReceiver, new IntentFilter(MyApplication.DOWNLOAD_COMPLETE_NOTIFICATION));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tone_detail, container, false);

        // Get reference to Player Button (Play & Pause)
        playButton = (ImageButton)rootView.findViewById(R.id.playButton);
        progressBar = (ProgressBar)rootView.findViewById(R.id.playProgressBar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonClicked(v);
            }
        });

        // Make sure we have a valid ToneItem
        if(mItem != null) {

            // Download the File if it already not downloaded
            if (!mItem.isFileDownloaded()) {
                // Trigger it, when this fragment gets created.
                mItem.download();
            }

            // Now configure the activity and views
            // Show the tone name in a TextView.
            TextView nameTextView = (TextView) rootView.findViewById(R.id.ringtone_name_textview);
            nameTextView.setText(mItem.getName());

            // Reset the status because it is important
            mItem.resetStatus();
            updatePlayerView();

            // Show the content layout, only if it has valid item
            View contentView = rootView.findViewById(R.id.contentLayout);
            contentView.setVisibility(View.VISIBLE);
        } else {
            // Hide the content view layout
            View contentView = rootView.findViewById(R.id.contentLayout);
            contentView.setVisibility(View.GONE);
        }

        // Set the background
        rootView.setBackgroundDrawable(MyApplication.myGradientDrawable);

        RelativeLayout bannerLayout = (RelativeLayout)rootView.findViewById(R.id.banner_layout);
        // Display banner ads in the layout
        myAdController = new MyAdController(getActivity());
        myAdController.displayBannerInLayout(bannerLayout);

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // We call our method to setup Buttons Actions, only if we have a valid ToneItem
        if(mItem != null) { setupButtonActions(); }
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

    public void onBackPressed() {
        myAdController.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops download broadcasts from reaching a fragment whose player and
        // views are being torn down.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(mMessageReceiver);

        // Release the Media Player Object
        releaseMediaPlayer();

        myAdController.onDestroy();
        super.onDestroy();
    }


    /**
     *  Setups the Buttons Actions.
     */
    private void setupButtonActions() {
        View rootView = getView();

        Button standardButton = (Button)rootView.findViewById(R.id.standardButton);
        standardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // We need to be sure that the File is there
                if(mItem.getFilePath() == null) {
                    Toast.makeText(getActivity(), "Download in Progress \n Check your Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    performActionWithDialog(MyActions.standard);
                }
            }
        });

        Button contactButton = (Button)rootView.findViewById(R.id.contactButton);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // We need to be sure that the File is there
                if(mItem.getFilePath() == null) {
                    Toast.makeText(getActivity(), "Download in Progress \n Check your Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    // Let the user pick a contact
                    Intent i = new Intent(Intent.ACTION_PICK);
                    i.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    startActivityForResult(i, CONTACT_CHOOSER_ACTIVITY_CODE);
                }
            }
        });

        Button notificationButton = (Button)rootView.findViewById(R.id.notificationButton);
        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // We need to be sure that the File is there
                if(mItem.getFilePath() == null) {
                    Toast.makeText(getActivity(), "Download in Progress \n Check your Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    performActionWithDialog(MyActions.notification);
                }
            }
        });

        Button alarmButton = (Button)rootView.findViewById(R.id.alarmButton);
        alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // We need to be sure that the File is there
                if(mItem.getFilePath() == null) {
                    Toast.makeText(getActivity(), "Download in Progress \n Check your Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    performActionWithDialog(MyActions.alarm);
                }
            }
        });

        Button shareButton = (Button)rootView.findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File ring = mItem.getFilePath();
                if(ring == null) {
                    Toast.makeText(getActivity(), "Download in Progress \n Check your Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    // Perform the Action
                    try {
                        ContentValues values = new ContentValues();
                        // The file is inserted into MediaStore so that a content Uri can be shared
                        // instead of a raw file path; a second share inserts a second row for the
                        // same file.
                        values.put(MediaStore.MediaColumns.DATA, ring.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, mItem.getName());
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        values.put(MediaStore.MediaColumns.SIZE, ring.length());
                        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ring.getAbsolutePath());
                        Uri ringUri = MyApplication.getInstance().getContentResolver().insert(uri, values);

                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("audio/mp3");
                        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, ringUri);
                        startActivity(Intent.createChooser(shareIntent, "Share Ringtone"));
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Share Failed with Error: \n" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Only the three MyActions strings open a dialog; any other value returns without showing
     * anything.
     */
    public void performActionWithDialog(final String action) {
        String title = "", message = "";
        // Switching on a String matches with equals, so values from elsewhere must equal these
        // constants exactly.
        switch (action) {
            case MyActions.standard:
                title = "Setting Default Ringtone";
                message = "Do you really want to set this the default ringtone?";
                break;
            case MyActions.notification:
                title = "Setting Notification Ringtone";
                message = "Do you really want to set this ringtone for all notifications?";
                break;
            case MyActions.alarm:
                title = "Setting Alarm Ringtone";
                message = "Do you really want to set this as the alarm ringtone?";
                break;
            default:
                return;
        }

        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (action) {
                            case MyActions.standard:
                                setAsStandardRingtone();
                                break;
                            case MyActions.notification:
                                setAsNotificationRingtone();
                                break;
                            case MyActions.alarm:
                                setAsAlarmRingtone();
                                break;
                            default:
                                break;
                        }
                    }})
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }})
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * This will set the current Ringtone as Standard Ringtone
     */
    public void setAsStandardRingtone() {
        // Any failure, including a null Uri from the insert or a missing permission, ends up in
        // the catch and shows as a long toast.
        try {
            Uri ringUri = uriForRingtonManager(RingtoneType.RINGTONE);
            RingtoneManager.setActualDefaultRingtoneUri(MyApplication.getInstance(), RingtoneManager.TYPE_RINGTONE, ringUri);
            Toast.makeText(getActivity(), "Standard Ringtone Set" + " - OK", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Standard Ringtone Setting Failed: \n" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void setAsNotificationRingtone(){
        try {
            Uri ringUri = uriForRingtonManager(RingtoneType.NOTIFICATION);
            RingtoneManager.setActualDefaultRingtoneUri(MyApplication.getInstance(), RingtoneManager.TYPE_NOTIFICATION, ringUri);
            Toast.makeText(getActivity(), "Notification Ringtone Set" + " - OK", Toast.LENGTH_SHORT).show();
        } catch (Exception e){
            Toast.makeText(getActivity(), "Notification Ringtone Setting Failed: \n" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void setAsAlarmRingtone() {
        try {
            Uri ringUri = uriForRingtonManager(RingtoneType.ALARM);
            RingtoneManager.setActualDefaultRingtoneUri(MyApplication.getInstance(), RingtoneManager.TYPE_ALARM, ringUri);
            Toast.makeText(getActivity(), "Alarm Ringtone Set" + " - OK", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Alarm Ringtone Setting Failed: \n" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a MediaStore row that flags exactly one of ringtone, notification or alarm, and never
     * music, so the file appears only in that picker category.
     */
    Uri uriForRingtonManager(RingtoneType rt) {
        Uri newUri = null;
        Boolean IS_ALARM, IS_RINGTONE, IS_NOTIFICATION;
        IS_ALARM  =IS_RINGTONE=IS_NOTIFICATION=false;
        switch (rt) {
            case RINGTONE:
                IS_RINGTONE = true;
                break;
            case NOTIFICATION:
                IS_NOTIFICATION = true;
                break;
            case ALARM:
                IS_ALARM = true;
                break;
            default:
                break;
        }

        // Callers must check getFilePath() for null first; a null file here throws, which the set
        // methods catch and show as an error toast.
        File ring = mItem.getFilePath();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ring.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, mItem.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, ring.length());
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, (IS_RINGTONE));
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, (IS_NOTIFICATION));
        values.put(MediaStore.Audio.Media.IS_ALARM, (IS_ALARM));
        values.put(MediaStore.Audio.Media.IS_MUSIC, (false));

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ring.getAbsolutePath());
        // May return null if the provider refuses the row; RingtoneManager then receives a null
        // Uri.
        newUri = MyApplication.getInstance().getContentResolver().insert(uri, values);

        return newUri;
    }


//************
//    Media Player related methods
//************
    // Same Button is used for Play and Pause, based on the requirement

    private void updatePlayerView() {
        // The view reflects the visibility and icon stored on the item, so every player method
        // updates those fields before this is called.
        progressBar.setVisibility(mItem.progressBarVisibility);
        playButton.setImageResource(mItem.buttonImageDrawable);
    }

    private void playButtonClicked(View button) {
        // Taps are ignored until the file is on disk, so the player is only built over an existing
        // file.
        if (mItem.isFileDownloaded()) {
            if (mediaPlayer == null) {
                CreateMeidaPlayerForItem(mItem);
            } else {
                if (mediaPlayer.isPlaying()) {
                    // Pause and restart reuse the same player; resuming always starts over from 0
                    // instead of the paused position.
                    pauseMediaplayerForItem(mItem);
                } else {
                    restartMediaplayerForItem(mItem);
                }
            }
            updatePlayerView();
            // Posting UpdateTime again also ends the loop right away after a pause, since it sees
            // no playback and resets the view.
            updateProgressOfProgressBar();
        }
    }


    //##################
    // Player Methods
    //##################
    private void pauseMediaplayerForItem(TonesData.ToneItem item) {
        mediaPlayer.pause();
        // progress is set to 0 on pause as well, consistent with restartMediaplayerForItem seeking
        // to 0.
        item.progress = 0;
        item.progressBarVisibility =(View.GONE);
        item.buttonImageDrawable = R.drawable.play;
    }

    private void restartMediaplayerForItem(TonesData.ToneItem item) {
        mediaPlayer.seekTo(0);
        mediaPlayer.start();
        item.progress = 0;
        item.progressBarVisibility = (View.VISIBLE);
        item.buttonImageDrawable = R.drawable.pause;
    }

    private void CreateMeidaPlayerForItem(TonesData.ToneItem item) {
        // Kill the old instance first
        releaseMediaPlayer();

        String toneFileName = item.getFileName();
        File cacheDir = MyApplication.getInstance().getCacheDir();
        // The player reads from the app cache directory by file name, not from getFilePath(), so
        // downloads must land at cacheDir/fileName.
        File targetFile = new File(cacheDir + "/" + toneFileName);

        if (!shouldUseMaxVolume) { // Normal
            // MediaPlayer.create returns an already prepared player, or null on failure.
            mediaPlayer = MediaPlayer.create(MyApplication.getInstance(), Uri.parse(targetFile.toString()));
        } else { // Max Volume
            // Set the Volume to 100% and then use mediaPlayer to play the sound.
            AudioManager amanager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = amanager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            // The current alarm volume is kept so releaseMediaPlayer can put it back; it is
            // overwritten on every max-volume start.
            originalVolume = amanager.getStreamVolume(AudioManager.STREAM_ALARM);
            amanager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, 0);

            //# Using MediaPlayer's instance method, since we have to play at STREAM_ALARM Stream
            mediaPlayer = new MediaPlayer();
            // The stream type must be set before setDataSource and prepare for the player to use
            // the alarm stream.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            try {
                mediaPlayer.setDataSource(MyApplication.getInstance(), Uri.parse(targetFile.toString()));
                mediaPlayer.prepare();
            } catch (Exception e) {
                // A failed prepare is only logged, so the start below runs on an unprepared
                // player.
                e.printStackTrace();
            }
        }

        // With no player the item stays idle.
        if (mediaPlayer == null) return;

        // Now start the MediaPlayer
        mediaPlayer.seekTo(0);
        mediaPlayer.start();

        item.progress = 0;
        item.progressBarVisibility = (View.VISIBLE);
        item.buttonImageDrawable = R.drawable.pause;
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // The volume is restored only if the flag is still set, so changing shouldUseMaxVolume
            // mid-playback would leave the alarm volume at max.
            if (shouldUseMaxVolume) { // Reset the old volume
                AudioManager amanager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
                amanager.setStreamVolume(AudioManager.STREAM_ALARM, originalVolume, 0);
            }
        }
    }

    //##################
    // Helper Methods
    //##################
    public void updateProgressOfProgressBar() {
        if (mediaPlayer == null) return;
        // getDuration is in milliseconds; dividing max and current by 100 keeps both on the same
        // 100 ms scale as UpdateTime.
        maxTime =  mediaPlayer.getDuration();
        curTime = (mediaPlayer.getCurrentPosition()) / 100;
        progressBar.setMax(maxTime / 100);
        progressBar.setProgress(curTime);
        handler.post(UpdateTime);
    }


    class MyActions {
        public static final String standard = "standard";
        public static final String notification = "notification";
        public static final String alarm = "alarm";
    }

    enum RingtoneType {
        RINGTONE,
        NOTIFICATION,
        ALARM
    }

//#############
//    Contact Chooser Related
//#############
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Declare
            Uri localUri;
            ContentValues localContentValues;

            switch (requestCode) {
                case CONTACT_CHOOSER_ACTIVITY_CODE:
                    // A cancelled pick returns a result other than RESULT_OK and changes nothing.
                    if (resultCode == Activity.RESULT_OK) {
                        try {

                            //get the Uri from the returned data. Uri basically is composed of:
                            //dir/content_type/id , for example "content://contacts/2", where dir is like a directory on a disk,
                            //without it you wont be able to get the contact, this is a very similar concept to a URL

                            localUri = data.getData();
                            //Get the last segment
                            String contactId = localUri.getLastPathSegment();

                            //Lets find out first the direct CONTACT ID
                            String[] PROJECTION = new String[] {
                                    ContactsContract.Contacts._ID,
                                    ContactsContract.Contacts.DISPLAY_NAME,
                                    ContactsContract.Contacts.HAS_PHONE_NUMBER
                            };

                            // Query the picked contact
                            Cursor localCursor = getActivity().getContentResolver().query(localUri, PROJECTION, null, null, null);

                            //Move to the first result
                            localCursor.moveToFirst();

                            String contactID = localCursor.getString(localCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                            String contactDisplayName = localCursor.getString(localCursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

                            // Uri of the contact to update
                            Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactID);

                            // Close Cursor
                            localCursor.close();

                            localContentValues = new ContentValues();

                            // Get the File to use, each time.
                            File filePath = mItem.getFilePath() ;
                            String fileValue = Uri.fromFile(filePath).toString();

                            // Add value (here, the filePath) to ContentValues
                            localContentValues.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, contactId); // This is the id of contact
                            localContentValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, fileValue);

                            getActivity().getContentResolver().update(contactUri, localContentValues, null, null);

                            Toast.makeText(getActivity(), "Ringtone assigned to: " + contactDisplayName, Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
    }

}
