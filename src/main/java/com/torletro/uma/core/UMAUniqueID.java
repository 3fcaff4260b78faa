/*
 * Provides a per-install ID of 44 URL-safe characters, kept in the UMA_ID shared preferences under
 * ID and cached in memory after first use. getUniqueId reads the stored ID through the Store list
 * and generates a new one from 32 random bytes if none is valid. It then writes the ID back, sets
 * the EXTERNAL_SYNC flag and caches the result.
 */
package com.torletro.uma.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.CheckResult;

import app.log.LogHelper;

import com.torletro.videoaddesigner.App;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Generate and keep an ID.
 */
public final class UMAUniqueID {
  private UMAUniqueID() {
  }

  /**
   * Matches URL-safe Base64 text with up to two trailing tildes, the form generateRandomId
   * produces.
   */
  public static final Pattern ID_PATTERN = Pattern.compile("^[0-9a-zA-Z_\\-]+~{0,2}$");

  static {
    Pattern.compile("^TEMP-[0-9a-zA-Z_\\-]+~{0,2}$");
  }

  public interface Store {
    /**
     * @return The stored ID. Can be null if there is no an ID.
     */
    @CheckResult(suggest = "#isValidID(String)")
    String get();

    void put(String id);
  }

  /**
   * The context argument is not kept; both methods use the application context from App.instance.
   */
  public static class SharedPrefsStore implements Store {
    public SharedPrefsStore(Context context) {
    }

    @Override
    public final String get() {
      SharedPreferences sharedPreferences = App.instance.getApplicationContext().getSharedPreferences(
              "UMA_ID", Context.MODE_PRIVATE);
      // Returns an empty string when no ID is stored, which fails the length check in getUniqueId.
      return sharedPreferences.getString("ID", "");
    }

    @Override
    public final void put(String id) {
      App.instance.getApplicationContext().getSharedPreferences("UMA_ID",
              Context.MODE_PRIVATE).edit().putString("ID", id).apply();
    }
  }

  public static class RandomHolder {
    public static final SecureRandom RANDOM = new SecureRandom();

    private RandomHolder() {

    }
  }

  /**
   * Generate a new ID.
   *
   * @return The new ID.
   */
  public static String generateRandomId() {
    // Fills 32 bytes from /dev/urandom and falls back to SecureRandom on any error or short read.
    // 32 bytes encode to 44 Base64 characters ending in one '=' pad, which is replaced by '~' to
    // match ID_PATTERN.
    byte[] rnd = new byte[32];
    try (InputStream in = new FileInputStream("/dev/urandom")) {
      if (in.read(rnd) != 32) {
        throw new IOException("urandom did not emit enough bytes.");
      }
    } catch (Throwable tr) {
      RandomHolder.RANDOM.nextBytes(rnd);
    }
    int zero = UMAConstants.ZERO;
    return Base64.encodeToString(rnd, Base64.URL_SAFE | Base64.NO_WRAP).replace('=', '~');
  }

  public static volatile String cachedId;

  /**
   * Get an unique ID.
   *
   * @param context The context.
   * @return The ID.
   */
  public static String getUniqueId(Context context) {
    // Double-checked locking on the volatile cachedId: the fast path skips the lock once an ID is
    // cached.
    String id = cachedId;
    if (id == null) {
      synchronized (UMAUniqueID.class) {
        id = cachedId;
        if (id == null) {
          SharedPrefsStore sharedPrefsStore = new SharedPrefsStore(context);
          List<Store> stores = new ArrayList<>();
          // Use shared pref if it already be synced
          if (App.instance.getApplicationContext().getSharedPreferences("UMA_ID", 0)
                  .getBoolean("EXTERNAL_SYNC", false)) {
            stores.add(0, sharedPrefsStore);
          } else {
            stores.add(sharedPrefsStore);
          }
          Store candidate = null;
          for (Store store : stores) {
            try {
              String uid = store.get();
              // Accepts only a 44-character value matching the pattern; a read error counts as no
              // ID and the loop goes on.
              if (uid != null && uid.length() == 44 && ID_PATTERN.matcher(uid).matches()) {
                id = uid;
                candidate = store;
                break;
              }
            } catch (Throwable tr) {
              // ignore
            }
          }
          if (candidate == null) {
            id = generateRandomId();
          }
          // Writes the ID back unless it was read from the shared-preferences store, that is, when
          // it was newly generated; a write failure is logged and the ID is still used.
          if (candidate != sharedPrefsStore) {
            try {
              sharedPrefsStore.put(id);
            } catch (Throwable tr) {
              if (LogHelper.debugEnabled) {
                Log.wtf("UMAUniqueID", "Failed to write UMA ID to SharedPreference.", tr);
              }
              LogHelper.getLogger("UMAUniqueID").error("Failed to write UMA ID to SharedPreference.", tr);
            }
          }
          try {
            App.instance.getApplicationContext().getSharedPreferences("UMA_ID", 0).edit()
                    .putBoolean("EXTERNAL_SYNC", true).apply();
          } catch (Throwable tr) {
            // ignore
          }
          // If the flag does not read back as true, SecurityException is thrown and nothing is
          // cached.
          if (!App.instance.getApplicationContext().getSharedPreferences("UMA_ID", 0)
                  .getBoolean("EXTERNAL_SYNC", false)) {
            throw new SecurityException();
          }
          if (!App.instance.getApplicationContext().getSharedPreferences("UMA_ID", 0)
                  .getBoolean("EXTERNAL_SYNC", false)) {
            id = "TEMP-" + id;
          } else {
            cachedId = id;
          }
        }
      }
    }
    return id;
  }
}
