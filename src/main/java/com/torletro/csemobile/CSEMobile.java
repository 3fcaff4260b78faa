/*
 * Holds the sign-in state, environment flag and shared resources of an account client, and defines
 * the callback interfaces its operations report through. A user counts as signed in when
 * accessToken is non-empty. fetchUserInfo answers from an in-memory cached UserInfo when one is
 * present. Otherwise it runs a FetchUserInfoTask on the executor, whose FetchUserInfoAdapter
 * caches and saves the result. The constructor sets only licenseStatus, so the executor,
 * preferences and token must be assigned before use.
 */
package com.torletro.csemobile;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.torletro.csemobile.task.FetchUserInfoTask;

import apirequest.ChargeFailureInfo;
import apirequest.DeleteUrl;
import apirequest.ResponseInfo;
import apirequest.SubscriptionInfo;
import apirequest.UserInfo;
import apirequest.V2InitResponse;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class CSEMobile {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Volatile so that the double-checked initialisation in QuerySubscriptionTask publishes a
     * fully written reference to other threads.
     */
    public volatile V2InitResponse apiClient = null;
    public String appId;
    public String accessToken;
    /**
     * Filled by FetchUserInfoAdapter after a successful server fetch; while it is set,
     * fetchUserInfo does not call the server again.
     */
    public UserInfo cachedUserInfo;
    public ExecutorService executor;
    /**
     * Starts as true, so keys and tasks use the stage environment until this is changed.
     */
    public boolean stageMode = true;
    public LicenseStatus licenseStatus;
    public SharedPreferences preferences;

    public CSEMobile() {
        this.licenseStatus = LicenseStatus.NO_LICENSE;
    }

    public final void fetchUserInfo(final OnFetchUserInfo onFetchUserInfo) {
        if (!isSignedIn()) {
            // Without a token the callback fails at once on the calling thread with NO_TOKEN, and
            // no task is submitted.
            onFetchUserInfo.onFailure(new Exception("Didn't sign in."), ResponseInfo.ResultCode.NO_TOKEN);
            return;
        }

        if (cachedUserInfo != null) {
            Log.d("CSEMobile", "fetchUserInfo from cache");
            // The callback gets a new UserInfo built from the cached fields rather than the cached
            // instance itself.
            onFetchUserInfo.onSuccess(new UserInfo(cachedUserInfo.userId, cachedUserInfo.getDisplayName(), cachedUserInfo.userEmail, cachedUserInfo.avatar));
            return;
        }

        FetchUserInfoTask fetchUserInfoTask;
        FetchUserInfoTask.OnFetchUserInfoListener onFetchUserInfoListener = new FetchUserInfoAdapter(this, onFetchUserInfo);
        if (TextUtils.isEmpty(null)) {
            fetchUserInfoTask = new FetchUserInfoTask(accessToken, stageMode, onFetchUserInfoListener);
        } else {
            fetchUserInfoTask = new FetchUserInfoTask(accessToken, stageMode, onFetchUserInfoListener, null);
        }
        executor.submit(fetchUserInfoTask);
    }

    public final String toEnvironmentKey(String key) {
        // For example, CSE_MOBILE.USER_ID becomes STAGE_CSE_MOBILE.USER_ID in stage mode and stays
        // unchanged otherwise, which keeps stage and production values apart.
        return stageMode ? "STAGE_".concat(key) : key;
    }

    public final boolean isSignedIn() {
        return !TextUtils.isEmpty(accessToken);
    }

    public enum LicenseStatus {
        OK, LICENSE_EXPIRED, INVALID_LICENSE, NO_LICENSE
    }

    public interface OnFetchUserInfo {
        void onFailure(Exception exception, ResponseInfo.ResultCode resultCode);

        void onSuccess(UserInfo userInfo);
    }

    public interface OnSignOut {
        void onFailure(Exception exception, ResponseInfo.ResultCode resultCode);

        void onSuccess();
    }

    public interface OnVerifyInviteCode {
        void onFailure(Exception exception, ResponseInfo.ResultCode resultCode);

        void onSuccess();
    }

    public interface OnGetFirstTimeSignIn {
        void onFailure(Exception exception, ResponseInfo.ResultCode resultCode);

        void onSuccess(String is_first_time_sign_in);
    }

    public interface OnQuerySubscription {
        void onFailure(Exception exception, ResponseInfo.ResultCode resultCode);

        void onSuccess(Map<String, SubscriptionInfo> subscriptionInfoData);
    }

    public interface OnGetDeleteMemberUrl {
        void onFailure(Exception exception, ResponseInfo.ResultCode resultCode);

        void onSuccess(DeleteUrl deleteUrl);
    }

    public interface OnRegProductCallback {
        void onFailure(Exception exception, ResponseInfo.ResultCode resultCode);

        void onSuccess();
    }

    public interface OnAcquireLicense {
        void onFailure(Exception exception, ResponseInfo.ResultCode resultCode, ChargeFailureInfo chargeFailureInfo);

        void onSuccess(ChargeFailureInfo chargeFailureInfo);
    }
}
