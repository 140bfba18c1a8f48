package com.seltatra.screen.locker.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltatra.screen.locker.view.LockPatternView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Saves and checks the unlock pattern. Only a SHA-1 hash of the pattern is kept, in the app's
 * own SharedPreferences file.
 */
public class LockPatternUtils {

    private static final String PREFS_NAME = "lock_pattern";
    private static final String KEY_PATTERN_HASH = "pattern_hash";

    private final Context mContext;

    public LockPatternUtils(Context context) {
        // The application context is kept so this object does not hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    /** One digit per cell, row * 3 + column, in the order drawn; e.g. the top row is "012". */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            // Cells 0..8 become the characters '0'..'8'; e.g. row 1, column 2 gives '5'.
            sb.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
        }
        return sb.toString();
    }

    /** Hex SHA-1 of the pattern's string form. */
    private static String patternToHash(List<LockPatternView.Cell> pattern) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(patternToString(pattern).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Two hex digits per byte, so the stored hash is always 40 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this is not an expected path.
            throw new IllegalStateException(e);
        }
    }

    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        // apply writes to disk later, but checkPattern in this process sees the new hash at once.
        mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_PATTERN_HASH, patternToHash(pattern)).apply();
    }

    /** True when the pattern is the saved one; false when none was saved. */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With no saved hash the comparison is against null, which is always false.
        return patternToHash(pattern).equals(prefs.getString(KEY_PATTERN_HASH, null));
    }
}
