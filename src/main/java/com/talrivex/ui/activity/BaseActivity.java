/*
 * Gives every screen a way to restyle the toolbar title with the app font and to close the soft
 * keyboard from whatever view has focus.
 */
package com.talrivex.ui.activity;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.talrivex.R;

/**
 * Shared toolbar and keyboard helpers for the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Gives the toolbar's title view the app font.
     */
    protected void changeToolbarFont(Toolbar toolbar) {
        // Scans direct children for TextViews, so only title views already present at call time
        // change. MainActivity calls this after setSupportActionBar has set the title.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(ResourcesCompat.getFont(this, R.font.josefin_sans_semi_bold));
            }
        }
    }

    protected void hideKeyboard() {
        // Uses the focused view's window token. With nothing focused, no keyboard can be open from
        // this window, so nothing is done.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
