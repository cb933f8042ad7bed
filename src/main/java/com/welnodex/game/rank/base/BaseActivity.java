package com.welnodex.game.rank.base;

import android.app.Activity;

/**
 * Plain Activity base of the rank screens; it sets no content, so a subclass may still request
 * window features before setContentView.
 */
public class BaseActivity extends Activity {
}
