/*
 * Saves an editor's changes with apply, which writes to disk asynchronously.
 */
package com.galvotor.stump;

import android.content.SharedPreferences;

final class SharedPreferencesCompat {
    private SharedPreferencesCompat() {
    }

    static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
