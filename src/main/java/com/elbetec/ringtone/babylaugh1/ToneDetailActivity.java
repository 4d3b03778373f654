/*
 * Shows a ToneDetailFragment for the item id passed in the launching intent, with the app name as
 * title and an up button.
 */
package com.elbetec.ringtone.babylaugh1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public class ToneDetailActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tone_detail);

        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the existing fragment, so adding again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putString(ToneDetailFragment.ARG_ITEM_ID,
                    getIntent().getStringExtra(ToneDetailFragment.ARG_ITEM_ID));
            ToneDetailFragment fragment = new ToneDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tone_detail_container, fragment)
                    .commit();
        }

        String titleString =  getString(R.string.app_name);
        setTitle(titleString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent i = NavUtils.getParentActivityIntent(this);
            // CLEAR_TOP with SINGLE_TOP returns to an existing parent instance instead of creating
            // a new one on top.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            NavUtils.navigateUpTo(this, i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
