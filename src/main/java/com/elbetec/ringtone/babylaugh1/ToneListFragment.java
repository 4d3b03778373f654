package com.elbetec.ringtone.babylaugh1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.elbetec.ringtone.babylaugh1.data.TonesData;

import java.util.List;

/**
 * A list fragment representing a list of ToneItems. List items can be given
 * an 'activated' state upon selection.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class ToneListFragment extends ListFragment {

    public BaseAdapter myNativeAdapter = null;

	/**
	 * The serialization (saved instance state) Bundle key representing the
	 * activated item position.
	 */
	private static final String STATE_ACTIVATED_POSITION = "activated_position";

	/**
	 * The fragment's current callback object, which is notified of list item
	 * clicks.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;

	/**
	 * The current activated item position.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;

	/**
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	public interface Callbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public void onItemSelected(String id);
	}

	/**
	 * A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onItemSelected(String id) {
		}
	};

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public ToneListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// LoadFeed replaces ITEMS and ITEM_MAP with new collections, so the adapter must be built
		// after this call to see the fresh list.
		TonesData.LoadFeed();
        MyListAdapter listAdapter = new MyListAdapter(getActivity(),
                TonesData.ITEMS);

        // The cast requires the host activity to be a ToneListActivity; any other host fails here
        // with a ClassCastException before onAttach's Callbacks check matters.
        ToneListActivity activity = ((ToneListActivity)getActivity());
        if (activity.myAdController != null) {
            // Wrap the list adapter so native ads are placed between items
            myNativeAdapter = activity.myAdController.adapterForNativeAds(listAdapter);
            setListAdapter(myNativeAdapter);
        }
        else {
            setListAdapter(listAdapter);
        }

        // Register mMessageReceiver to receive messages.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(mMessageReceiver,
                new IntentFilter(MyApplication.DOWNLOAD_COMPLETE_NOTIFICATION));
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The shared adapter keeps this ListView so it can refresh single rows when a download
		// completes.
		MyListAdapter.getInstance().myListView = getListView();

		// Restore the previously serialized activated item position.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			setActivatedPosition(savedInstanceState
					.getInt(STATE_ACTIVATED_POSITION));
		}
        // The background is a shared drawable held by MyApplication, so every fragment using it
        // shares one instance.
        view.setBackgroundDrawable(MyApplication.myGradientDrawable);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = sDummyCallbacks;
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
        // With ads mixed in, the clicked position counts ad rows too, so it must be mapped back to
        // an index in the tone list before lookup.
        if (myNativeAdapter != null) {
            try {
                // Map the position in the ad-wrapped adapter back to the tone list
                Object theItem = myNativeAdapter.getItem(position);
                List<TonesData.ToneItem> myTonesList = MyListAdapter.getInstance().myTonesList;
                // indexOf returns -1 when the row is an ad or not a ToneItem
                position = myTonesList.indexOf(theItem);
            } catch (Exception e) {
                // keep the original position
            }
            // An ad row is no tone, so it opens nothing
            if (position < 0) return;
        }
        super.onListItemClick(listView, view, position, id);
		// Playback is stopped before the selection is reported so a tone does not keep playing
		// while the detail view opens.
		MyListAdapter.getInstance().releaseMediaPlayer();
		mCallbacks.onItemSelected(MyListAdapter.getInstance().myTonesList.get(position).getId());
	}

	@Override
	public void onStop() {
		super.onStop();

		// Always release mediaPlayer
		MyListAdapter.getInstance().releaseMediaPlayer();
	}

	/**
	 * Unregistering here pairs with the registration in onCreate; skipping it leaves the receiver
	 * bound to a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		// Unregister since the activity is about to be closed.
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			// Serialize and persist the activated item position.
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}

	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be
	 * given the 'activated' state when touched.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		// When setting CHOICE_MODE_SINGLE, ListView will automatically
		// give items the 'activated' state when touched.
		getListView().setChoiceMode(
				activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
						: ListView.CHOICE_MODE_NONE);
	}

	/**
	 * Clearing unchecks the previously stored position, because INVALID_POSITION itself is not a
	 * row.
	 */
	private void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			getListView().setItemChecked(mActivatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}

		mActivatedPosition = position;
	}

	// Our handler for received Intents. This will be called whenever an Intent
	// with the action "DOWNLOAD_COMPLETE_NOTIFICATION" is broadcasted.
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The ID comes from the broadcast sent by ToneItem.download; an ID missing from
			// ITEM_MAP gives a null item and a NullPointerException on the next line.
			String itemId = intent.getStringExtra(MyApplication.DOWNLOADED_ITEM_ID_KEY);
			TonesData.ToneItem item = TonesData.ITEM_MAP.get(itemId);
			// positionInList is read here as the row index, so it must match the item's place in
			// the adapter.
			MyListAdapter.getInstance().updateItemAtPosition(item.positionInList);
		}
	};	
}
