/*
 * Keeps a subscriber's Google Play hold and pause state in one SharedPreferences file, refreshes
 * it from a server, and prompts the user with a dialog that links to the Play subscriptions page.
 * setSkuAndToken stores the purchase (the token XOR-masked with SALT). needToCheckAccountHold
 * throttles and, when a sku and token exist, posts an RS256-signed JWT through
 * getAccountInfoFromServer. A successful reply is stored by setAccountInfo, then
 * RemindUserAccountStatusIfNeed sorts the state into held, paused or neither before the caller's
 * Runnable runs. The static checkFinished flag is shared by every entry point as a guard against
 * overlapping checks.
 */
package com.torletro.videoaddesigner.billing.accounthold;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.files.ResultCallback;
import com.torletro.util.StringUtils;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.util.NetworkDomain;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.IOException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountHoldUtil {
    private static final String TAG = "AccountHoldUtil";

    /**
     * Busy flag: false while a check is in flight, and set back to true by the OkHttp callbacks or
     * by the early exits in needToCheckAccountHold and needToShowThanks.
     */
    public static boolean checkFinished = true;

    private static final String KEY_SP_NAME = "k_s_n";
    private static final String KEY_PURCHASE_TOKEN = "k_p_t";
    private static final String KEY_SKU = "k_sk";
    private static final String KEY_EXPIRED_TIME = "k_e_t";
    private static final String KEY_AUTO_RESUME_TIME = "k_a_r_t";
    private static final String KEY_AUTO_RENEW = "k_ar";
    private static final String KEY_SHOW_THANKS_DUE = "k_s_t_d";
    private static final String KEY_LAST_CHECK_TIME = "k_l_c_t";

    /**
     * googleStatusCode values that make getAccountInfoFromServer clear the stored purchase with
     * reset.
     */
    private static final int INVALID_VALUE = 400;
    private static final int PURCHASE_TOKEN_NO_LONGER_VALID = 410;

    /**
     * Built once, at class initialisation, from whatever service domain NetworkDomain gives at
     * that moment.
     */
    private static final String URL_ACCOUNT_HOLD = new NetworkDomain().getServiceDomain() + "/service/google/googleSubscriptionsStatusGet";
    public static final String URL_SUBSCRIPTION = "https://play.google.com/store/account/subscriptions";

    /**
     * On the test server this is 15 min = 900,000 ms, which fits in an int. Otherwise it is 30
     * days = 2,592,000,000 ms, which is above Integer.MAX_VALUE (2,147,483,647), so the trailing L
     * is needed to avoid overflow.
     */
    public static long getAccountHoldTime() {
        return NetworkDomain.isServiceTestServer() ? 15 * 60 * 1000: 30 * 24 * 60 * 60 * 1000L;
    }

    /**
     * This is the throttle window measured from the last dialog shown: 180,000 ms on the test
     * server, 86,400,000 ms (one day) otherwise.
     */
    private static long getCheckDuration() {
        if (NetworkDomain.isServiceTestServer()) {
            return 3 * 60 * 1000L;
        }
        return 24 * 60 * 60 * 1000L;
    }

    /**
     * getBytes() uses the platform default charset, which on Android is UTF-8.
     */
    private static final byte[] SALT = "REPLACE_WITH_SALT".getBytes();

    /** The key the stored purchase token is XOR-masked with (ProjectSelectionObserver2 unmasks it). */
    public static final byte[] tokenKey = SALT;

    /**
     * encrypt and decrypt must use the same SALT, because getToken depends on decrypt reversing
     * the masking done by setSkuAndToken.
     */
    private static String encrypt(String data) {
        return StringUtils.encodeXOR(data, SALT);
    }

    private static String decrypt(String data) {
        return StringUtils.decodeXOR(data, SALT);
    }

    /**
     * Returns true when a dialog was queued. When the account is neither held nor paused, resetAll
     * also wipes the stored sku and token, so later needToCheckAccountHold calls report no
     * subscription until setSkuAndToken runs again.
     */
    public static boolean RemindUserAccountStatusIfNeed(Activity activity) {
        if (isUserAccountHeld()) {
            Log.d(TAG, "The user's account is held.");
            showDialog(activity);
            return true;
        } else if (isUserPauseSubscription()) {
            Log.d(TAG, "The user's account is paused.");
            showResumePauseSubscriptionDialogIfNeed(activity);
            return true;
        }
        Log.d(TAG, "The user's account is not held and not paused.");
        resetAll();
        return false;
    }

    /**
     * The dialog is posted to the main thread while the runnable runs at once on the caller's
     * thread, so the runnable can finish before the dialog appears.
     */
    private static void checkAccount(Activity activity, Runnable runnable) {
        RemindUserAccountStatusIfNeed(activity);
        runnable.run();
    }

    /**
     * Held means expiry has passed, auto-renew is on, and any resume time is already behind us.
     * Example: expiry 1000, now 2000, resume 0 (absent from the reply) gives held. The default
     * autoRenewing of false keeps a fresh install out of this state.
     */
    public static boolean isUserAccountHeld() {
        long currentTime = System.currentTimeMillis();
        boolean autoRenewing = getAutoRenewing();
        long expiredTime = getExpiredTime();
        long autoResumeTime = getAutoResumeTime();
        return expiredTime < currentTime && autoRenewing && currentTime > autoResumeTime;
    }

    /**
     * Paused needs a resume time in the future. Example: expiry 1000, now 2000, resume 5000 gives
     * paused, and not held, because the two resume tests exclude each other.
     */
    public static boolean isUserPauseSubscription() {
        long currentTime = System.currentTimeMillis();
        boolean autoRenewing = getAutoRenewing();
        long expiredTime = getExpiredTime();
        long autoResumeTime = getAutoResumeTime();
        return expiredTime < currentTime && autoRenewing && autoResumeTime > 0
                && autoResumeTime > currentTime;
    }

    /** ProjectSelectionObserver2's name for isUserAccountHeld. */
    public static boolean hasCachedResult() {
        return isUserAccountHeld();
    }

    /** ProjectSelectionObserver2's name for isUserPauseSubscription. */
    public static boolean applyCachedResult() {
        return isUserPauseSubscription();
    }

    /** Asks the server for the account state, then runs the follow-up (ProjectSelectionObserver2). */
    public static void startCheck(Activity activity, Runnable runnable) {
        getAccountInfoFromServer(activity, runnable);
    }

    /**
     * Returns false while a check is already running. Inside the throttle window it returns the
     * cached held-or-paused answer without touching the network. Otherwise it returns true only
     * when a request was started, in which case the OkHttp callback runs the runnable.
     */
    public static synchronized boolean needToCheckAccountHold(Activity activity, Runnable runnable) {
        if (!checkFinished) {
            Log.d(TAG, "The checking progress is started.");
            return false;
        }
        // The stored time is -1 after reset or on first use, so the difference is large and the
        // check goes ahead. Example: a dialog shown at T and a call at T+1h in production falls
        // inside the 24h window, so the cached state is used.
        if (System.currentTimeMillis() - getLastRedirectTime() < getCheckDuration()) {
            Log.d(TAG, "Show redirect time is too close, no need to check.");
            return isUserAccountHeld() || isUserPauseSubscription();
        }
        Log.d(TAG, "Start check account hold.");
        checkFinished = false;
        // A purchase counts only if both sku and token are non-empty.
        boolean subscribed = !TextUtils.isEmpty(getToken()) && !TextUtils.isEmpty(getSku());
        if (subscribed) {
            getAccountInfoFromServer(activity, runnable);
        } else {
            Log.d(TAG, "The user did not subscribe.");
            checkFinished = true;
        }
        return subscribed;
    }

    public static void needToShowThanks(Activity activity) {
        if (!checkFinished) {
            return;
        }
        checkFinished = false;
        Log.d(TAG, "Check need to show thanks if user subscribed.");
        // Reads the due time set by setAccountInfo (expiry plus hold time) and resets it to -1
        // straight away, so a stored value is consumed at most once.
        long showThanksDue = App.getInstance().getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_SHOW_THANKS_DUE, -1);
        App.getInstance().getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(KEY_SHOW_THANKS_DUE, -1)
                .apply();
        long currentTime = System.currentTimeMillis();
        int compare = Long.compare(showThanksDue, currentTime);
        checkFinished = true;
    }

    private static void getAccountInfoFromServer(final Activity activity, final Runnable iapRunnable) {
        Log.d(TAG, "Start to get information about account from server.");
        // A null key, meaning key construction failed, skips the request entirely.
        Key key = getPrivateKeyFromME();
        if (key != null) {
            String jwt = buildJWT(key);
            OkHttpClient client = new OkHttpClient();
            FormBody body = new FormBody.Builder()
                    .add("jwtToken", jwt)
                    .add("product", "AdDirector for Android")
                    .add("version", "1.0")
                    .add("versiontype", "Deluxe")
                    .add("platform", "android")
                    .build();
            Request request = new Request.Builder()
                    .url(URL_ACCOUNT_HOLD)
                    .post(body)
                    .build();
            // enqueue runs these callbacks on an OkHttp background thread, so dialogs are shown
            // through App.runOnMainThread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, e.toString());
                    checkFinished = true;
                    new HashMap<>().put("query", "fail_network_fail");
                    iapRunnable.run();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            try {
                                JSONObject object = new JSONObject(response.body().string());
                                // The reply's result carries expiryTimeMillis and
                                // autoResumeTimeMillis as strings, so they are parsed with
                                // Long.parseLong. A missing resume time is stored as 0, which
                                // isUserAccountHeld treats as already passed.
                                if ("OK".equals(object.getString("status"))) {
                                    Log.d(TAG, "Get expired time success.");
                                    JSONObject result = object.getJSONObject("result");
                                    long expiredTime = Long.parseLong(result.getString("expiryTimeMillis"));
                                    boolean autoRenewing = result.getBoolean("autoRenewing");
                                    long autoResumeTime = result.has("autoResumeTimeMillis")
                                            ? Long.parseLong(result.getString("autoResumeTimeMillis")) : 0;
                                    setAccountInfo(expiredTime, autoResumeTime, autoRenewing);
                                    checkAccount(activity, iapRunnable);
                                    new HashMap<>().put("query_json", "success");
                                } else {
                                    Log.d(TAG, "Response status: " + object.getString("status"));
                                    // getInt throws JSONException when googleStatusCode is absent,
                                    // and that lands in the catch below, which still runs the
                                    // runnable.
                                    int googleStatusCode = object.getInt("googleStatusCode");
                                    if (googleStatusCode == INVALID_VALUE
                                            || googleStatusCode == PURCHASE_TOKEN_NO_LONGER_VALID) {
                                        reset();
                                    }
                                    iapRunnable.run();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                new HashMap<>().put("query", "fail_json_format");
                                iapRunnable.run();
                            }
                        } else {
                            iapRunnable.run();
                        }
                    } else {
                        Log.d(TAG, "Response error code: " + response.code());
                        new HashMap<>().put("query", "fail_network_" + response.code());
                        iapRunnable.run();
                    }
                    // This closes the response and clears the busy flag after the runnable has
                    // run, whereas onFailure clears the flag before running it.
                    response.close();
                    checkFinished = true;
                }
            });
        }
    }

    @Nullable
    private static Key getPrivateKeyFromME() {
        // The two values are read as colon-separated hex strings, stripped of colons and decoded
        // to bytes for the modulus and private exponent.
        String e = AccountHoldInterface.getEgg("");
        e = e.replaceAll(":", "");
        String m = AccountHoldInterface.getMoney("");
        m = m.replaceAll(":", "");

        final byte[] d = hexStringToByteArray(e);
        final byte[] n = hexStringToByteArray(m);

        RSAPrivateKeySpec privateKeySpec = null;
        java.security.Key key = null;
        try {
            // new BigInteger(byte[]) reads the bytes as signed two's-complement, so a first byte
            // of 0x80 or above gives a negative number unless a 00 byte leads. Either exception
            // logs and leaves key null.
            privateKeySpec = new RSAPrivateKeySpec(new BigInteger(n), new BigInteger(d));
            KeyFactory factory = KeyFactory.getInstance("RSA");
            key = factory.generatePrivate(privateKeySpec);
        } catch (NoSuchAlgorithmException e1) {
            Log.e(TAG, e1.toString());
        } catch (InvalidKeySpecException e1) {
            Log.e(TAG, e1.toString());
        }
        return key;
    }

    /**
     * Decodes two hex digits per byte, e.g. "0A1f" gives {0x0A, 0x1F}. An odd length throws
     * StringIndexOutOfBoundsException on charAt(i+1), and a non-hex character yields -1 from
     * Character.digit and corrupts that byte.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * The token is issued now and expires one minute later, so it must be sent right away. Its
     * claims hold the fixed package name with the stored sku and decoded purchase token.
     */
    private static String buildJWT(Key key) {
        Calendar afterTime = Calendar.getInstance();
        afterTime.add(Calendar.MINUTE, 1);

        Map<String, Object> claims = new HashMap<>();
        claims.put("packageName", "com.torletro.addirector");
        claims.put("subscriptionId", getSku());
        claims.put("token", getToken());

        String token = Jwts.builder()
                .setIssuer("add")
                .setAudience("torletro")
                .setSubject("iap_account_hold")
                .setIssuedAt(Calendar.getInstance().getTime())
                .setExpiration(afterTime.getTime())
                .addClaims(claims)
                .signWith(
                        SignatureAlgorithm.RS256,
                        key
                ).compact();
        return token;
    }

    /**
     * Each of the 15 rounds moves the digit at index 0..8 (Math.random()*9 truncated; the last
     * index is never picked) to the front, so the result is always a permutation of the ten
     * digits. Example: seed 3 on "0123456789" gives "3012456789".
     */
    private static String getRandom() {
        String base = "0123456789";
        for (int i = 0; i < 15; i ++) {
            int seed = (int)(Math.random() * 9);
            base = base.charAt(seed) + base.substring(0, seed) + base.substring(seed + 1, base.length());
        }
        return base;
    }

    /**
     * Cuts data into ten 162-character chunks and stores chunk i in slot seed[i], then joins slots
     * 0..9 in order. Example: seed "1023456789" swaps the first two chunks. seed needs ten
     * distinct digits, and data needs more than 1458 characters or substring throws; the last
     * chunk is clamped to the data length.
     */
    private static String getKey(String seed, String data) {
        String[] ss = new String[10];
        for (int i = 0; i < 10; i ++) {
            int index = seed.charAt(i) - '0';
            int length = data.length();
            int start = 162 * i;
            int end = 162 * (i + 1) > length ? length : 162 * (i + 1);
            ss[index] = data.substring(start, end);
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < seed.length(); i ++) {
            builder.append(ss[i]);
        }
        return builder.toString();
    }



    //region Shared Preference
    public static void setLastRedirectTime() {
        App.getInstance().getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(KEY_LAST_CHECK_TIME, System.currentTimeMillis())
                .apply();
    }

    private static long getLastRedirectTime() {
        return App.getInstance().getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE)
                    .getLong(KEY_LAST_CHECK_TIME, -1);
    }

    /**
     * reset first wipes the old expiry, renew flag and last-check time, so the next
     * needToCheckAccountHold is not throttled by a previous purchase.
     */
    public static void setSkuAndToken(String token, String sku) {
        reset();
        Log.d(TAG, "Set Sku: " + sku + " and token.");
        App.getInstance().getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_SKU, sku)
                .putString(KEY_PURCHASE_TOKEN, AccountHoldUtil.encrypt(token))
                .apply();
    }

    private static void setAccountInfo(long expiredTime, long autoResumeTime, boolean autoRenewing) {
        Log.d(TAG, "Set expired time: " + expiredTime +
                " and auto-renew: " + autoRenewing);
        // The thanks due time is expiry plus the hold time, e.g. expiry E in production gives E +
        // 2,592,000,000 ms.
        App.getInstance().getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(KEY_EXPIRED_TIME, expiredTime)
                .putLong(KEY_AUTO_RESUME_TIME, autoResumeTime)
                .putLong(KEY_SHOW_THANKS_DUE, expiredTime + AccountHoldUtil.getAccountHoldTime())
                .putBoolean(KEY_AUTO_RENEW, autoRenewing)
                .apply();
    }

    public static long getExpiredTime() {
        return App.getInstance().getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_EXPIRED_TIME, -1);
    }

    public static long getAutoResumeTime() {
        return App.getInstance().getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_AUTO_RESUME_TIME, -1);
    }

    public static String getSku() {
        return App.getInstance().getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE)
                .getString(KEY_SKU, "");
    }

    private static String getToken() {
        String data = App.getInstance().getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE)
                .getString(KEY_PURCHASE_TOKEN, "");
        // An empty or missing value is returned as "" without decoding.
        return !TextUtils.isEmpty(data) ? decrypt(data) : data;
    }

    private static boolean getAutoRenewing() {
        return App.getInstance().getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_AUTO_RENEW, false);
    }

    /**
     * Leaves KEY_SHOW_THANKS_DUE alone; resetAll clears that key as well.
     */
    private static void reset() {
        Log.d(TAG, "Reset account hold state.");
        App.getInstance().getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(KEY_EXPIRED_TIME, -1)
                .putLong(KEY_AUTO_RESUME_TIME, -1)
                .putBoolean(KEY_AUTO_RENEW, false)
                .putString(KEY_PURCHASE_TOKEN, "")
                .putString(KEY_SKU, "")
                .putLong(KEY_LAST_CHECK_TIME, -1)
                .apply();
    }

    public static void resetAll() {
        Log.d(TAG, "Reset all account hold state.");
        reset();
        App.getInstance().getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(KEY_SHOW_THANKS_DUE, -1)
                .apply();
    }
    //endregion

    private static void showDialog(Activity activity) {
        showDialog(activity, null);
    }

    public static void showDialog(final Activity activity, final ResultCallback callback) {
        // Recording the redirect time inside the main-thread task means the throttle window starts
        // only once the dialog is actually being built.
        App.runOnMainThread(() -> {
            setLastRedirectTime();
            new AlertDialog.Builder(activity, R.style.AlertDialogPermissionStyle)
                    .setTitle(R.string.payment_fail_title)
                    .setMessage(R.string.payment_fail_message_account_hold_without_deadline_hint)
                    .setPositiveButton(R.string.payment_detail_button,
                            (dialog1, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL_SUBSCRIPTION))))
                    .show();
        });
    }

    /**
     * The message joins the description and the tips with a blank line between them. The negative
     * button only dismisses the dialog, while the positive button opens the Play subscriptions
     * page.
     */
    public static void showResumePauseSubscriptionDialog(final Activity activity, final ResultCallback callback) {
        App.runOnMainThread(() -> {
            setLastRedirectTime();
            new AlertDialog.Builder(activity, R.style.AlertDialogPermissionStyle)
                    .setTitle(R.string.pause_subscription_dialog_title)
                    .setMessage(activity.getString(R.string.pause_subscription_description) + "\n\n"
                    + activity.getString(R.string.pause_subscription_tips_message))
                    .setPositiveButton(R.string.pause_subscription_resume_button_text, ((dialog1, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(AccountHoldUtil.URL_SUBSCRIPTION)))))
                .setNegativeButton(R.string.pause_subscription_continue_limited_button_text, ((dialog1, which) -> {}))
                .show();
        });
    }

    private static void showResumePauseSubscriptionDialogIfNeed(Activity activity) {
        showResumePauseSubscriptionDialog(activity,null);
    }


    public static void test(Activity activity) {
    }


}
