/*
 * Sends two kinds of Firebase Analytics events, template edits and fragment views, each as a
 * Bundle whose keys and event name are AnalyticsEvent constant names in lower case, fetched
 * through the application context held by App.instance.
 */
package analytics;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import com.torletro.videoaddesigner.App;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {
    public static void logTemplateEvent(String templateId, String templateProduct) {
        // Both values are required; if either is null nothing is logged and no Firebase instance
        // is fetched.
        if (templateId == null || templateProduct == null) {
            return;
        }
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(App.instance.getApplicationContext());
        Bundle bundle = new Bundle();
        // Keys come from the enum name, so TEMPLATE_ID becomes "template_id"; renaming a constant
        // renames the logged key.
        bundle.putString(AnalyticsEvent.TEMPLATE_ID.name().toLowerCase(), templateId);
        bundle.putString(AnalyticsEvent.TEMPLATE_PROD.name().toLowerCase(), templateProduct);
        instance.logEvent(AnalyticsEvent.EDIT_TEMPLATE.name().toLowerCase(), bundle);
    }

    public static void logFragmentView(FragmentActivity syteVoManager, Class cls, boolean created) {
        if (syteVoManager == null) {
            return;
        }
        String name = syteVoManager.getClass().getName();
        String name2 = cls.getName();
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(App.instance.getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsEvent.FRAGMENT_CLASS_NAME.name().toLowerCase(), name2);
        bundle.putString(AnalyticsEvent.FRAGMENT_HOST_ACTIVITY_NAME.name().toLowerCase(), name);
        bundle.putBoolean(AnalyticsEvent.FRAGMENT_CREATE.name().toLowerCase(), created);
        instance.logEvent(AnalyticsEvent.FRAGMENT_VIEW.name().toLowerCase(), bundle);
    }
}
