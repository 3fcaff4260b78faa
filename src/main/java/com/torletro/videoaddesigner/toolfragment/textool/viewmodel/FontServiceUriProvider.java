/*
 * Supplies the fixed service type, category version and content version strings that a multi-page
 * request uses when fetching the font catalogue.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import com.torletro.videoaddesigner.util.MultiPageRequest;

public final class FontServiceUriProvider implements MultiPageRequest.MultiPageUriProvider {
    @Override
    public final String serviceType() {
        return "mgt";
    }

    @Override
    public final String categoryVer() {
        return "3.0";
    }

    @Override
    public final String contentVer() {
        return "3.0";
    }
}
