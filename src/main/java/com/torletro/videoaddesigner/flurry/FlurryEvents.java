/*
 * Names the Flurry events the app logs; each constant carries a string equal to its own name,
 * which getKey returns for the FlurryAgentUtils.Event interface.
 */
package com.torletro.videoaddesigner.flurry;

/**
 * Events logged to Flurry; eventName is the name Flurry shows.
 */
public enum FlurryEvents implements FlurryAgentUtils.Event {
    CreateBlankProject("CreateBlankProject"),
    ProducedSuccess("ProducedSuccess"),
    Share("Share"),
    IapPopup("IapPopup"),
    EditMenu("EditMenu"),
    EditMaster("EditMaster"),
    ReplaceSelectSSPhoto("ReplaceSelectSSPhoto");

    public final String eventName;

    FlurryEvents(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String getKey() {
        return eventName;
    }
}
