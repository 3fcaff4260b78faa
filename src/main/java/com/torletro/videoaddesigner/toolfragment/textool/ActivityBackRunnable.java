/*
 * Triggers the activity's back handling and then passes the root view of its VADEditActivity
 * binding to AIZenvinoFragment.Companion.restoreLayout, in that order. Every type value takes the
 * same two steps, and the cast requires the activity to be a VADEditActivity.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import com.torletro.videoaddesigner.activity.VADEditActivity;

public final class ActivityBackRunnable implements Runnable {
    public final androidx.fragment.app.FragmentActivity activity;
    public final int type;

    public ActivityBackRunnable(androidx.fragment.app.FragmentActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                activity.onBackPressed();
                AIZenvinoFragment.Companion.restoreLayout(((VADEditActivity)activity).binding.getRoot());
                break;
            default:
                activity.onBackPressed();
                AIZenvinoFragment.Companion.restoreLayout(((VADEditActivity)activity).binding.getRoot());
                break;
        }
    }
}
