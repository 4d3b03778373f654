package com.elbetec.ringtone.babylaugh1;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elbetec.ringtone.babylaugh1.data.TonesData;

import java.io.File;
import java.util.List;

/**
 * Adapter for the tone list that also owns the single MediaPlayer, so only one tone plays at a
 * time. Each item's progress, progressBarVisibility and buttonImageDrawable fields drive what
 * getView draws.
 */
public class MyListAdapter extends BaseAdapter {

    /**
     * Set by each new adapter, so getInstance returns the most recently constructed one, or null
     * before any exists.
     */
    private static MyListAdapter mInstance = null;
    private LayoutInflater mInflater = null;

    private MediaPlayer mediaPlayer = null;
    private int originalVolume = 3, maxTime = 0, curTime = 0;
    private Boolean shouldUseMaxVolume = false;

    /**
     * Static, so it outlives the adapter. The item it points to may belong to an earlier list.
     */
    private static TonesData.ToneItem prevToneItemClicked = null;
    private ProgressBar currProgressBar = null;

    private Handler handler = new Handler();
    /**
     * Polls every 100 ms while playing. The progress bar counts in tenths of a second, so 2500 ms
     * of playback shows as 25.
     */
    Runnable UpdateTime = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                curTime = mediaPlayer.getCurrentPosition() / 100;
                currProgressBar.setProgress(curTime);
                handler.postDelayed(this, 100);
            } else {
                // playback has stopped, so reset the item shown as playing
                prevToneItemClicked.resetStatus();
                updateItemAtPosition(prevToneItemClicked.positionInList);
            }
        }
    };

    public List<TonesData.ToneItem> myTonesList = null;
    public ListView myListView = null;

    public MyListAdapter(Context context, List<TonesData.ToneItem> items) {
        mInflater = LayoutInflater.from(context);
        myTonesList = items;

        mInstance = this;
    }

    public static MyListAdapter getInstance() {
        return mInstance;
    }

    @Override
    public int getCount() {
        return myTonesList.size();
    }

    @Override
    public Object getItem(int position) {
        return myTonesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final TonesData.ToneItem item = myTonesList.get(position);
        boolean shouldCreateNewView = false;

        if (convertView != null) {
            try {
                holder = (ViewHolder) convertView.getTag();
            } catch (Exception ex) {
                // A tag that is not a ViewHolder means the recycled view cannot be reused, so a
                // fresh row is inflated.
                shouldCreateNewView = true;
            }
        } else {
            shouldCreateNewView = true;
        }

        if (shouldCreateNewView) {
            convertView = mInflater.inflate(R.layout.listview_item, parent, false);
            holder = new ViewHolder();
            holder.playButton = (ImageButton) convertView.findViewById(R.id.playButton);
            holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.description = (TextView) convertView.findViewById(R.id.tvDescription);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.playProgressBar);
            holder.selectRingToneButton = (Button) convertView.findViewById(R.id.selectRingtoneButton);
            convertView.setTag(holder);
        }

        // Stored so that later refreshes by position can find the row of this item.
        item.positionInList = position;

        //We'll do a touch here so that in adapter if file isn't there we'll download the tone file in cache
        if (!item.isFileDownloaded()) {
            item.download();
        }

        String toneName = item.getName();
        String toneFileName = item.getFileName();

        // Bind the data efficiently with the holder.
        holder.title.setText(toneName);
        holder.description.setText(toneFileName);

        // if mediaPlayer is already playing some item we should try to have reference to its progress bar
        if (item.progressBarVisibility == View.VISIBLE) {
            // Rows are recycled, so whichever row currently shows the playing item becomes the bar
            // the poller updates.
            currProgressBar = holder.progressBar;
        } else {
            //call this because some times this object changes visibility even if some other item is played because of getview caching
            item.resetStatus();
        }
        holder.progressBar.setVisibility(item.progressBarVisibility);

        holder.playButton.setTag(item); //we need to set this tag as without it if user dismisses and show the same listview it won't set data
        holder.playButton.setImageResource(item.buttonImageDrawable);
        // A new listener is set on every bind. The item comes from the button's tag, so a recycled
        // button always acts on its current item.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClicked(v);
            }
        });

        // Only shown when the list was opened to pick a ringtone for another app. Otherwise the
        // button keeps its layout default.
        if (ToneListActivity.amICalledFromExternalApps) {
            holder.selectRingToneButton.setVisibility(View.VISIBLE);
            holder.selectRingToneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.isFileDownloaded()) {
                        Toast.makeText(MyApplication.getInstance(), " Downloading...\n Please Select Another", Toast.LENGTH_SHORT).show();
                    } else {
                        // Register the tone in the media store and return its uri to the calling app
                        File ring = item.getFilePath();
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, ring.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, item.getName());
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        values.put(MediaStore.MediaColumns.SIZE, ring.length());
                        values.put(MediaStore.Audio.Media.ARTIST, MyApplication.getInstance().getString(R.string.app_name));
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ring.getAbsolutePath());
                        // The MediaStore uri that comes back is what the calling app receives as
                        // the picked ringtone.
                        Uri newUri = MyApplication.getInstance().getContentResolver().insert(uri, values);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, newUri);
                        ToneListActivity.activityCalledFromExternalApps.setResult(Activity.RESULT_OK, resultIntent);
                        // Cleared before finishing, so later binds of this list no longer show the
                        // select button.
                        ToneListActivity.amICalledFromExternalApps = false;
                        ToneListActivity.activityCalledFromExternalApps.finish();
                    }
                }
            });
        }

        return convertView;
    }

    private void buttonClicked(View v) {
        TonesData.ToneItem item = (TonesData.ToneItem) v.getTag();

        if (!item.isFileDownloaded()) {
            Toast.makeText(MyApplication.getInstance(), "Downloading Please Wait...", Toast.LENGTH_SHORT).show();
        } else {
            // Compared by reference: only the same item object counts as a repeat click.
            Boolean sameItemClicked = item == prevToneItemClicked;

            // With no player, any click starts a new one. A repeat click on the same item toggles
            // pause or restart. A click on another item replaces the player.
            if (mediaPlayer == null) {
                CreateMeidaPlayerForItem(item);
            } else if (sameItemClicked) {
                if (mediaPlayer.isPlaying()) { // if same item is clicked whose mediaPlayer is playing then and it is playing we should kill its animation
                    pauseMediaplayerForItem(item);
                } else {
                    restartMediaplayerForItem(item);
                }
            } else {
                if (mediaPlayer.isPlaying()) {
                    pauseMediaplayerForItem(item);
                    CreateMeidaPlayerForItem(item);
                } else {
                    CreateMeidaPlayerForItem(item);
                }
            }

            // On the first click there is no earlier item to reset, so it is treated as a repeat
            // click.
            if (prevToneItemClicked == null) {
                prevToneItemClicked = item;
                sameItemClicked = true;
            }
            if (sameItemClicked)
                updateItemAtPosition(item.positionInList);
            else {
                // The earlier item is reset before its row is refreshed, so that row goes back to
                // idle.
                prevToneItemClicked.resetStatus();
                updateItemAtPosition(prevToneItemClicked.positionInList);
                updateItemAtPosition(item.positionInList);
                prevToneItemClicked = item;
            }

            currProgressBar = (ProgressBar) ((View) v.getParent()).findViewById(R.id.playProgressBar);
            updateProgressOfCurrentProgressBar();
        }
    }

    public void updateItemAtPosition(int position) {
        ((BaseAdapter) myListView.getAdapter()).notifyDataSetChanged(); //todo change this with optimized update
    }

    private void pauseMediaplayerForItem(TonesData.ToneItem item) {
        mediaPlayer.pause();

        // We have to update all pending changes in all affected items in list to its view as view will update it on the basis of these values
        item.progress = 0;
        item.progressBarVisibility = View.GONE;
        item.buttonImageDrawable = R.drawable.play;
    }

    private void restartMediaplayerForItem(TonesData.ToneItem item) {
        mediaPlayer.seekTo(0);
        mediaPlayer.start();

        // We have to update all pending changes in all affected items in list to its view as view will update it on the basis of these values
        item.progress = 0;
        item.progressBarVisibility = View.VISIBLE;
        item.buttonImageDrawable = R.drawable.pause;
    }

    private void CreateMeidaPlayerForItem(TonesData.ToneItem item) {
        // Releases any current player first. This also puts the alarm volume back if max volume
        // was raised.
        releaseMediaPlayer();

        String toneFileName = item.getFileName();

        File cacheDir = MyApplication.getInstance().getCacheDir();

        File targetFile = new File(cacheDir + "/" + toneFileName);

        // When shouldUseMaxVolume is set, the tone plays on the alarm stream at full volume. The
        // earlier volume is saved so releaseMediaPlayer can restore it.
        if (!shouldUseMaxVolume) {
            mediaPlayer = MediaPlayer.create(MyApplication.getInstance(), Uri.parse(targetFile.toString()));
        } else {
            AudioManager amanager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = amanager.getStreamMaxVolume(AudioManager.STREAM_ALARM);

            originalVolume = amanager.getStreamVolume(AudioManager.STREAM_ALARM);
            amanager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, 0);

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            try {
                mediaPlayer.setDataSource(MyApplication.getInstance(), Uri.parse(targetFile.toString()));
                mediaPlayer.prepare();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // create returns null for a file it can't play; the item then stays idle.
        if (mediaPlayer == null) return;

        // Applies to both branches. In the max-volume branch, a failed prepare is only logged
        // before these calls.
        mediaPlayer.seekTo(0);
        mediaPlayer.start();

        // We have to update all pending changes in all affected items in list to its view as view will update it on the basis of these values
        item.progress = 0;
        item.progressBarVisibility = View.VISIBLE;
        item.buttonImageDrawable = R.drawable.pause;
    }

    public void releaseMediaPlayer() {
        //unset the max volume
        if (shouldUseMaxVolume) {
            AudioManager amanager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            amanager.setStreamVolume(AudioManager.STREAM_ALARM, originalVolume, 0);
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void updateProgressOfCurrentProgressBar() {
        if (currProgressBar != null && mediaPlayer != null) {
            // Duration is in milliseconds. It is divided by 100 to match the poller's
            // tenth-of-a-second scale.
            maxTime = mediaPlayer.getDuration();
            curTime = mediaPlayer.getCurrentPosition() / 100;
            currProgressBar.setMax(maxTime / 100);
            currProgressBar.setProgress(curTime);

            handler.post(UpdateTime);
        }
    }

    //ViewHolder pattern makes getView more efficient
    private static class ViewHolder {
        TextView title;
        TextView description;
        ImageButton playButton;
        ProgressBar progressBar;
        Button selectRingToneButton;
    }

}
