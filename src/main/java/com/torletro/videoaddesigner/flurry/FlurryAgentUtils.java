/*
 * Builds Flurry analytics events from typed parameter keys and sends them through FlurryAgent.
 * Each helper fills a fresh HashMap keyed by Parameter values and passes it to logEvent. logEvent
 * adds the user's subscription state, turns the keys into their string names, logs everything at
 * verbose level and forwards the event. Errors from the Flurry call are swallowed.
 */
package com.torletro.videoaddesigner.flurry;

import android.util.Log;

import common.core.product.analytics.FlurryParameter;
import app.billing.GoogleBillingWrapper;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryAgentUtils {
    public static final String logTag = "FlurryAgentUtils";

    /**
     * Key of extra data attached to an event
     */
    public interface Parameter {
        /**
         * Name used as the Flurry parameter key; logEvent calls it when copying entries into the
         * string map.
         */
        String getKey();
    }

    /**
     * Event logged to Flurry
     */
    public interface Event {
        /**
         * logEvent does not read this key; it sends the eventName field of FlurryEvents instead.
         */
        String getKey();
    }

    /**
     * logEvent to FlurryAgent
     *
     * @param event      the events to log
     * @param parameters the key-value pair to set extra data
     */
    public static void logEvent(Event event, Map<Parameter, String> parameters) {
        // A user counts as free when the billing wrapper reports no active subscription; the value
        // is sent as "true" or "false".
        boolean isFreeUser = !GoogleBillingWrapper.Companion.getInstance(App.instance).isSubscribing2();
        // Written into the caller's map, so that map must be mutable and keeps the extra entry
        // afterwards; any IsFreeUser value the caller set is overwritten.
        parameters.put(FlurryParameter.IsFreeUser, Boolean.toString(isFreeUser));
        HashMap<String, String> flurryParameters = new HashMap<>();
        // If two Parameter objects return the same key string, only one value survives, and which
        // one depends on HashMap iteration order.
        for (Map.Entry<Parameter, String> map : parameters.entrySet()) {
            flurryParameters.put(map.getKey().getKey(), map.getValue());
        }
        // The event must be a FlurryEvents. Any other Event implementation throws
        // ClassCastException here, outside the try below.
        Log.v(logTag, "logEvent() " + ((FlurryEvents) event).eventName);
        for (Map.Entry<String, String> map : flurryParameters.entrySet()) {
            Log.v(logTag, "logEvent() - " + map.getKey() + " = " + map.getValue());
        }
        try {
            // Catching Throwable keeps any failure of the SDK call from reaching the caller,
            // including a null result that makes toString throw.
            Enum result =
                    FlurryAgent.logEvent(((FlurryEvents) event).eventName, flurryParameters);
            Log.v(logTag, "logEvent() status:  " + result.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Create Project
     */
    public static void logCreateProjectEvent(String entry, APPTemplateParser.AspectRatio aspectRatio, String formatName) {
        HashMap<Parameter, String> parameters = new HashMap<>();
        // Constant-first equals keeps a null entry from throwing. The format name is attached only
        // for the choose-design entry point, so entry "from_choose_design" sends three parameters
        // and any other entry sends two.
        if ("from_choose_design".equals(entry)) {
            parameters.put(FlurryParameter.FormatName, formatName);
        }
        parameters.put(FlurryParameter.Entry, entry);
        parameters.put(FlurryParameter.AspectRatio, APPTemplateParser.AspectRatio.toRatioString(aspectRatio));
        logEvent(FlurryEvents.CreateBlankProject, parameters);
    }

    public static void logProducedSuccess(
            String templateId,
            int numberOfScene,
            boolean textScene,
            boolean overflow,
            boolean onlyCarousel,
            boolean etPaletteApplied,
            int noOfSegments,
            boolean applyBrandKit) {
        HashMap<Parameter, String> parameters = new HashMap<>();
        parameters.put(FlurryParameter.TemplateId, templateId);
        // Counts are sent as decimal strings and flags as "true"/"false", since the Flurry map
        // carries only strings.
        parameters.put(FlurryParameter.SceneCount, Integer.toString(numberOfScene));
        parameters.put(FlurryParameter.HasSSContent, Boolean.toString(textScene));
        parameters.put(FlurryParameter.HasUserContent, Boolean.toString(overflow));
        parameters.put(FlurryParameter.OnlyOriginalContent, Boolean.toString(onlyCarousel));
        parameters.put(FlurryParameter.UseColorPalette, Boolean.toString(etPaletteApplied));
        parameters.put(FlurryParameter.segmentCount, Integer.toString(noOfSegments));
        parameters.put(FlurryParameter.IsApplyBrandKit, Boolean.toString(applyBrandKit));
        logEvent(FlurryEvents.ProducedSuccess, parameters);
    }

    public static void logShare(String tapAction) {
        HashMap<Parameter, String> parameters = new HashMap<>();
        parameters.put(FlurryParameter.TapAction, tapAction);
        logEvent(FlurryEvents.Share, parameters);
    }

    /**
     * Unlike the other helpers, the caller supplies the event, so one method covers any button
     * event that carries only a TapAction.
     */
    public static void logTapButton(FlurryEvents event, String tapAction) {
        HashMap<Parameter, String> parameters = new HashMap<>();
        parameters.put(FlurryParameter.TapAction, tapAction);
        logEvent(event, parameters);
    }

    public static void logIAPPopup(String reason) {
        HashMap<Parameter, String> parameters = new HashMap<>();
        parameters.put(FlurryParameter.Reason, reason);
        logEvent(FlurryEvents.IapPopup, parameters);
    }

    public static void logReplaceSelectSSPhoto(boolean favorite) {
        HashMap<Parameter, String> parameters = new HashMap<>();
        parameters.put(FlurryParameter.IsFavorite, Boolean.toString(favorite));
        logEvent(FlurryEvents.ReplaceSelectSSPhoto, parameters);
    }
}
