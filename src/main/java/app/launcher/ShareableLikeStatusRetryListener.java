package app.launcher;

import com.torletro.videoaddesigner.shareable.ShareableManager;
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter;

/**
 * Hears the server's like status of a template once a queued like was synced: the local like
 * state takes the server's value and the original like listener gets the final like count.
 */
public final class ShareableLikeStatusRetryListener implements ShareableManager.LikeStatusListener {
    public final LauncherHomeTemplateFragment host;
    public final String email;
    public final long itemId;
    public final ShareableTemplateAdapter.ShareableTemplateLikeListener listener;

    public ShareableLikeStatusRetryListener(LauncherHomeTemplateFragment self, String email, long itemId, ShareableTemplateAdapter.ShareableTemplateLikeListener like) {
        this.host = self;
        this.email = email;
        this.itemId = itemId;
        this.listener = like;
    }

    @Override
    public final void onComplete(int likeCount, boolean myLike) {
        ShareableManager.saveLikeState(itemId, email, myLike);
        listener.onResponse(new ShareableTemplateAdapter.ShareableTemplateLikeResponse(true, likeCount));
    }
}
