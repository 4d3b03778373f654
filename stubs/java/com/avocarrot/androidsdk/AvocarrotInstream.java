/*
 * Stand-in for the Avocarrot ad SDK's in-stream adapter, an ad service that is not rebuilt here:
 * wraps the list's adapter and puts an ad row, inflated from the layout given to setLayout, at the
 * first position that setFrequency gives and again every interval after it, as long as list rows
 * follow. Ad rows are not list items; every other row is the wrapped adapter's own.
 */
package com.avocarrot.androidsdk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class AvocarrotInstream extends BaseAdapter {
    private final BaseAdapter adapter;
    private final Activity activity;
    private int firstPosition = Integer.MAX_VALUE;
    private int interval = 1;
    private int layoutResId;
    private int titleViewId;

    public AvocarrotInstream(BaseAdapter adapter, Activity activity, String apiKey, String placementKey) {
        this.adapter = adapter;
        this.activity = activity;
    }

    public void setSandbox(boolean sandbox) {
    }

    public void setLogger(boolean logs, String logLevel) {
    }

    public void setFrequency(int firstPosition, int interval) {
        this.firstPosition = firstPosition;
        this.interval = interval;
    }

    /**
     * Keeps only the layout and title ids; Avocarrot also fills the icon, call-to-action and
     * privacy-icon views.
     */
    public void setLayout(int layoutResId, int containerViewId, int titleViewId, int iconViewId,
                          int ctaViewId, int privacyInformationIconViewId) {
        this.layoutResId = layoutResId;
        this.titleViewId = titleViewId;
    }

    private boolean isAd(int position) {
        return position >= firstPosition && (position - firstPosition) % interval == 0;
    }

    /** The wrapped adapter's position of a list row that is not an ad. */
    private int itemPosition(int position) {
        int adsUpTo = position < firstPosition ? 0 : (position - firstPosition) / interval + 1;
        return position - adsUpTo;
    }

    @Override
    public int getCount() {
        int items = adapter.getCount();
        int ads = items <= firstPosition ? 0 : 1 + (items - firstPosition - 1) / (interval - 1);
        return items + ads;
    }

    @Override
    public Object getItem(int position) {
        return isAd(position) ? null : adapter.getItem(itemPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return isAd(position) ? -1 : adapter.getItemId(itemPosition(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isAd(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isAd(position) ? adapter.getViewTypeCount() : adapter.getItemViewType(itemPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isAd(position)) {
            return adapter.getView(itemPosition(position), convertView, parent);
        }
        View adView = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(layoutResId, parent, false);
        ((TextView) adView.findViewById(titleViewId)).setText("Sponsored: a native ad");
        return adView;
    }
}
