/*
 * Builds the tone list from the bundled Data.xml asset and fetches tone audio files on demand.
 * LoadFeed replaces both static collections and walks the XML with a pull parser: a Row start tag
 * begins a new item, the latest text is remembered, and closing ID, Name and FileName tags copy
 * that text into the current item. The item is stored when its Row closes. Each item's button
 * state depends on whether its file is already in the app cache. download fetches into a temp
 * directory, moves the file into the cache and broadcasts the item ID locally so listeners can
 * refresh that row.
 */
package com.elbetec.ringtone.babylaugh1.data;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.elbetec.ringtone.babylaugh1.MyApplication;
import com.elbetec.ringtone.babylaugh1.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Loads the tone list from the bundled Data.xml asset and handles
 * downloading of the tone files.
 */
public class TonesData {

	/**
	 * One client is shared by every item's download, and its requests run asynchronously.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * All loaded tone items.
	 */
	public static List<ToneItem> ITEMS = new ArrayList<ToneItem>();

	/**
	 * The loaded tone items, by ID.
	 */
	public static Map<String, ToneItem> ITEM_MAP = new HashMap<String, ToneItem>();

	public static void LoadFeed() {
		// New collections on each call keep a reload from duplicating entries, but code still
		// holding the old list reference keeps seeing the old contents.
		ITEMS = new ArrayList<ToneItem>();
		ITEM_MAP = new HashMap<String, ToneItem>();

		XmlPullParserFactory parserFactory;
		try {
			parserFactory = XmlPullParserFactory.newInstance();
			parserFactory.setNamespaceAware(true);
			XmlPullParser parser = parserFactory.newPullParser();

			InputStream is = MyApplication.getInstance().getAssets().open("Data.xml");
			parser.setInput(new InputStreamReader(is));

			int eventType = parser.getEventType();
			// A placeholder item means field end tags that come before any Row still have an
			// object to write into.
			ToneItem feed = new ToneItem();

			String text = "";

			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagname = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tagname.equalsIgnoreCase("Row")) {
						feed = new ToneItem();
					}
					break;
				case XmlPullParser.TEXT:
					// Whitespace between tags is also a TEXT event, so an end tag takes whatever
					// text came last; for example, <ID>7</ID> sets text to "7" just before the ID
					// end tag is handled.
					text = parser.getText();
					break;
				case XmlPullParser.END_TAG:
					if (tagname.equalsIgnoreCase("Row")) {
						// Duplicate IDs both go into ITEMS, while ITEM_MAP keeps only the later
						// one.
						addItem(feed);
					} else if (tagname.equalsIgnoreCase("ID")) {
						feed.setId(text);
					} else if (tagname.equalsIgnoreCase("Name")) {
						feed.setName(text);
					} else if (tagname.equalsIgnoreCase("FileName")) {
						feed.setFileName(text);
					}
					break;
				}
				eventType = parser.next();
			}
			is.close();

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void addItem(ToneItem item) {
		// Display state is computed from the cache on disk at load time, so files downloaded
		// earlier show as playable.
		item.resetStatus();
		ITEMS.add(item);
		ITEM_MAP.put(item.id, item);
	}

	/**
	 * A single tone entry with its list display state.
	 */
	public static class ToneItem {
		private String id;
		private String name;
		private String fileName;
		public int progressBarVisibility;
		public int buttonImageDrawable;
		public int progress;
		public int positionInList;

		public ToneItem() {
			id = "-1";
			name = "Invalid";
			fileName = "Invalid.mp3";
			progressBarVisibility = View.GONE;
			buttonImageDrawable = R.drawable.play_dim;
			progress = 0;
			positionInList = 0;
		}

		/**
		 * progress and positionInList are not set here and stay 0.
		 */
		public ToneItem(String id, String name, String fileName) {
			this.id = id;
			this.name = name;
			this.fileName = fileName;
			progressBarVisibility = View.GONE;
			buttonImageDrawable = R.drawable.play_dim;
		}

		public void resetStatus() {
			progressBarVisibility = View.GONE;
			progress = 0;

			if (isFileDownloaded()) {
				buttonImageDrawable = R.drawable.play;
			} else {
				buttonImageDrawable = R.drawable.play_dim;
			}
		}

		@Override
		public String toString() {
			return name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public Boolean isFileDownloaded() {
			File myCacheDir = MyApplication.getInstance().getCacheDir();
			// Looks in the same cache path that download moves files into.
			File targetFile = new File(myCacheDir + "/" + this.fileName);
			if (!targetFile.exists()) {
				return false;
			} else {
				return true;
			}
		}

		/**
		 * Returns null, not a missing path, when the file is not cached yet.
		 */
		public File getFilePath() {
			File myCacheDir = MyApplication.getInstance().getCacheDir();
			File targetFile = new File(myCacheDir + "/" + this.fileName);
			if (!targetFile.exists()) {
				targetFile = null;
			}
			return targetFile;
		}

		public void download() {
			try {
				MyApplication myApplication = MyApplication.getInstance();
				String url = myApplication.getString(R.string.base_address)
						+ fileName;
				File tempFile = new File(myApplication.getTempDir() + "/"
						+ fileName);
				File targetFile = new File(myApplication.getCacheDir() + "/"
						+ fileName);

				// An already cached file starts no request.
				if (!targetFile.exists()) {
					client.get(url,
							new FileAsyncHttpResponseHandler(tempFile) {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, File response) {
									MyApplication myApplication = MyApplication
											.getInstance();
									// The temp file was created with this item's fileName, so the
									// cache target matches the path checked by isFileDownloaded.
									String fileName = response.getName();
									File targetFile = new File(
											myApplication.getCacheDir() + "/"
													+ fileName);
									try {
										// When the target already exists, nothing is moved and no
										// broadcast is sent.
										if (!targetFile.exists()) {
											// Move the downloaded file into the cache and notify the list
											response.renameTo(targetFile);
											// The drawable is set before broadcasting so the
											// refreshed row shows the playable button.
											buttonImageDrawable = R.drawable.play;
											Intent intent = new Intent(
													MyApplication.DOWNLOAD_COMPLETE_NOTIFICATION);
											intent.putExtra(
													MyApplication.DOWNLOADED_ITEM_ID_KEY,
													ToneItem.this.getId());
											LocalBroadcastManager
													.getInstance(myApplication)
													.sendBroadcast(intent);

										}
									} catch (Exception e) {
										Log.e("ringtone", "Failed while renaming "
												+ fileName, e);
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, Throwable throwable,
										File file) {
									// A failure is only logged, and the item keeps its dimmed
									// button.
									Log.w("ringtone",
											"Failed to download file:"
													+ file.getName());
								}
							});
				}
			} catch (Exception e) {
				Log.w("ringtone", "Failed while downloading " + fileName, e);
			}
		}
	}
}
