/*
 * Stand-in for the support library's AppCompatActivity (android.support.v7.app), which no registry
 * here serves: support-v4's FragmentActivity with the platform's action bar behind
 * getSupportActionBar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
