/*
 * Handles SQLite corruption by deleting the affected database files rather than repairing them. If
 * the connection is already closed, only its own path is removed. Otherwise it reads the
 * attached-database list, closes the connection, and deletes each listed file, falling back to the
 * main path when the list could not be read.
 */
package com.ads.proguard;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Pair;

import java.io.File;
import java.util.List;

public final class CorruptionHandler implements DatabaseErrorHandler {
    private static void deleteDatabaseFile(String fileName) {
        // In-memory and blank paths have no file behind them, so nothing is deleted; any failure
        // during deletion is swallowed.
        if (!fileName.equalsIgnoreCase(":memory:") &&
                fileName.trim().length() != 0)
            try {
                new File(fileName).delete();
            } catch (Exception e) {
            }
    }

    @Override
    public final void onCorruption(SQLiteDatabase dbObj) {
        if (!dbObj.isOpen()) {
            deleteDatabaseFile(dbObj.getPath());
            return;
        }
        List<Pair<String, String>> attachedDbs = null;
        try {
            try {
                // Read before close because it needs the open connection; Android's list normally
                // includes the main database too.
                attachedDbs = dbObj.getAttachedDbs();
            } catch (SQLiteException e) {
            }
            try {
                dbObj.close();
            } catch (SQLiteException e) {
            }
        } finally {
            // Runs in finally so files are deleted even if closing throws something other than
            // SQLiteException.
            if (attachedDbs != null) {
                for (Pair<String, String> pair : attachedDbs) {
                    deleteDatabaseFile(pair.second);
                }
            } else {
                deleteDatabaseFile(dbObj.getPath());
            }
        }
    }
}
