/*
 * Callback that refreshes a ShareableCategoryViewModel on success and falls back to its cached
 * categories on failure.
 */
package com.torletro.videoaddesigner.shareable;

public final class ReloadOnFailureCallback implements ShareableManager.ShareableCallBack {
    public final ShareableCategoryViewModel viewModel;

    public ReloadOnFailureCallback(final ShareableCategoryViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onComplete(final Object o) {
        this.viewModel.refresh();
    }

    @Override
    public void onFailure(final Exception ex) {
        // The view model is passed to its own loadCachedCategories, and the exception is not used.
        this.viewModel.loadCachedCategories(this.viewModel);
    }

    @Override
    public void onQuery(final String s) {
        ResponseUtils.validateResponse(s);
    }

    @Override
    public void onInit() {
    }
}
