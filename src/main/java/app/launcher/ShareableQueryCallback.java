/*
 * Callback whose only action is passing the id from onQuery to ResponseUtils.validateResponse; the
 * completion, failure and init events do nothing.
 */
package app.launcher;

import com.torletro.videoaddesigner.shareable.ResponseUtils;
import com.torletro.videoaddesigner.shareable.ShareableManager;

public final class ShareableQueryCallback implements ShareableManager.ShareableCallBack {

    @Override
    public void onQuery(String queryId) {
        ResponseUtils.validateResponse(queryId);
    }

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onFailure(Exception e) {
    }

    @Override
    public void onInit() {
    }
}
