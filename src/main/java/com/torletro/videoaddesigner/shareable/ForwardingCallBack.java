/*
 * Shareable callback that reloads a category in the view model once the operation completes, while
 * init and failure do nothing.
 */
package com.torletro.videoaddesigner.shareable;

public final class ForwardingCallBack implements ShareableManager.ShareableCallBack {
    public final ShareableTemplateViewModel viewModel;
    public final long id;


    public final void onInit() {
    }

    public final void onQuery(String response) {
        // Only validates the query text; the result is not passed on.
        ResponseUtils.validateResponse(response);
    }

    public ForwardingCallBack(ShareableTemplateViewModel shareableTemplateViewModel, long j) {
        this.viewModel = shareableTemplateViewModel;
        this.id = j;
    }

    public final void onComplete(Object response) {
        ShareableTemplateViewModel shareableTemplateViewModel = this.viewModel;
        // Reloads using the id given at construction and the view model's own callback; the
        // completion value is ignored.
        shareableTemplateViewModel.loadCategory(this.id, shareableTemplateViewModel.getCallback());
    }

    public final void onFailure(Exception exc) {
    }
}
