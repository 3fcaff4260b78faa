/*
 * Builds the query parameters for session start and end, including active-user flags derived from
 * the last seen time stored in the UMAExtraData preferences. beginSession fixes sessionId on its
 * first call and increments sessionIdIdx on each call, and endSession repeats both values. connect
 * signs each request with the key from PrivateKeyLoader.
 */
package com.torletro.uma.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.torletro.uma.core.internal.UMADataProvider;
import com.torletro.videoaddesigner.App;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.Signature;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public final class SessionDataProvider implements UMADataProvider {
    public final String vendorInfo;
    /**
     * Both values stay -1 until the first beginSession, so sessionID, sessionIDIdx and endSession
     * report -1 before then. The first session gets index 0.
     */
    public long sessionId = -1;
    public int sessionIdIdx = -1;

    public SessionDataProvider(Context context, @Nullable String vendorName) throws UnsupportedEncodingException {
        context = context.getApplicationContext();
        // Empty when no vendor name is given. Otherwise the name is form-encoded, so "my vendor"
        // becomes "&vendor_info=my+vendor".
        vendorInfo = !TextUtils.isEmpty(vendorName) ? "&vendor_info=" + URLEncoder.encode(vendorName, "UTF-8") : "";
    }

    public static String buildActiveUserParams(final long INSTANT_POINT_MS) {
        Context context = App.instance.getApplicationContext();
        final SharedPreferences sp = context.getSharedPreferences("UMAExtraData", 0);
        // With no stored time, the user is reported as new with SessionFlags.DEFAULT_FLAGS.
        // beginSession stores a time afterwards, so the next session skips this branch.
        if (!sp.contains("LAST_SEEN_EPOCH_MS")) {
            return "&new_user=1&qmwd_active_user=" + SessionFlags.DEFAULT_FLAGS;
        }

        final long LAST_SEEN_MS = App.instance.getApplicationContext().getSharedPreferences("UMAExtraData", 0).getLong("LAST_SEEN_EPOCH_MS", Long.MIN_VALUE);
        // A time earlier than the stored one, as after the clock moves back, yields no active-user
        // parameter.
        if (INSTANT_POINT_MS < LAST_SEEN_MS) {
            LogHolder.Logger.trace();
            return "";
        }

        StringBuilder builder = new StringBuilder("&qmwd_active_user=");
        if (INSTANT_POINT_MS < LAST_SEEN_MS) {
            throw new IllegalArgumentException("now < seen");
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        calendar.setTimeInMillis(INSTANT_POINT_MS);
        // collect every period whose start lies after the last seen time
        Set<SessionFlags.Period> periods = EnumSet.noneOf(SessionFlags.Period.class);
        for (SessionFlags.Period period : SessionFlags.Period.values()) {
            period.truncate(calendar);
            if (LAST_SEEN_MS < calendar.getTimeInMillis()) {
                periods.add(period);
            }
        }
        // Each selected period sets the bit at its ordinal, so ordinals 0 and 2 give 1 | 4 = 5.
        int flags = 0;
        for (SessionFlags.Period period : periods) {
            flags |= 1 << period.ordinal();
        }
        return builder.append(flags).toString();
    }

    @Override
    public String sessionID() {
        return sessionId + "";
    }

    @Override
    public String sessionIDIdx() {
        return sessionIdIdx + "";
    }

    /**
     * Starts a session and builds its query parameters.
     *
     * @return session query parameters
     */
    @Override
    public String beginSession(long instantPointMs) {
        try {
            if (this.sessionId < 0) {
                // A first call at 5000 ms gives id 5, and every later call reuses it.
                this.sessionId = instantPointMs / 1000;
            }
            this.sessionIdIdx++;
            final String sessionIdParam = "&session_id=" + this.sessionId;
            final String sessionIdIdxParam = "&session_id_idx=" + this.sessionIdIdx;
            // The flags are computed before the finally block overwrites LAST_SEEN_EPOCH_MS, so
            // they compare against the previous session's time. That time is saved even if
            // building the parameters throws.
            return buildActiveUserParams(instantPointMs) + sessionIdParam + sessionIdIdxParam;
        } finally {
            // store/update the last seen time
            final SharedPreferences sp = App.instance.getApplicationContext().getSharedPreferences("UMAExtraData", 0);
            sp.edit().putLong("LAST_SEEN_EPOCH_MS", instantPointMs).apply();
        }
    }

    @Override
    public String endSession() {
        return "&session_id=" + sessionId + "&session_id_idx=" + sessionIdIdx;
    }

    /**
     * Vendor Info
     *
     * @return Vendor Info
     */
    @Override
    public String commonData() {
        return vendorInfo;
    }

    @Override
    public void connect(String requestString, URLConnection conn) {
        PrivateKeyLoader key = PrivateKeyLoader.PrivateKeyHolder.INSTANCE;
        if (null == key) return;

        try {
            final byte[] BYTES_IN = requestString.getBytes("UTF-8");
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(key.privateKey);
            sig.update(BYTES_IN);
            // Signs the UTF-8 bytes of the whole request. NO_WRAP keeps the Base64 on one header
            // line. Without a key, or on any failure, which is only logged, no UMA-H header is
            // set.
            conn.setRequestProperty("UMA-H", Base64.encodeToString(sig.sign(), Base64.NO_WRAP));
        } catch (Throwable ex) {
            LogHolder.Logger.error("", ex);
        }
    }
}
