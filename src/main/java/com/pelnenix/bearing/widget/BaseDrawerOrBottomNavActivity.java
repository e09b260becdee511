/*
 * Base activity that can show the action bar's up arrow and treats a tap on it like the back
 * button.
 */
package com.pelnenix.bearing.widget;

import android.view.MenuItem;

import com.pelnenix.bearing.client.global.controller.BaseGameActivity;

/**
 * Base of the screens that offer the action bar's up button.
 */
public class BaseDrawerOrBottomNavActivity extends BaseGameActivity {

    public void showUpButton() {
        // A screen without an action bar gets null here and simply shows no arrow.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
