package com.torletro.videoaddesigner.shareable;

/**
 * Refreshes on success; on failure falls back to loading categories from cache.
 */
public final class ReloadOnFailureCallback implements ShareableManager.ShareableCallBack {
    public final ShareableCategoryViewModel $reloader;

    public ReloadOnFailureCallback(final ShareableCategoryViewModel $reloader) {
        this.$reloader = $reloader;
    }

    @Override
    public void onComplete(final Object o) {
        this.$reloader.refresh();
    }

    @Override
    public void onFailure(final Exception ex) {
        this.$reloader.loadCachedCategories(this.$reloader);
    }

    @Override
    public void onQuery(final String s) {
        ResponseUtils.validateResponse(s);
    }

    @Override
    public void onInit() {
    }
}
