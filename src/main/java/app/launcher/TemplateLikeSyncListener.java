/*
 * Runs when an unsynced like finishes syncing. It queries the like status for the item id the sync
 * reports and hands the answer to a ShareableLikeStatusRetryListener built from the host fragment,
 * the template id, that item id and the like listener.
 */
package app.launcher;

import com.torletro.videoaddesigner.shareable.ShareableManager;
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter;

public final class TemplateLikeSyncListener implements ShareableManager.UnsyncLikeListener {
    public final LauncherHomeTemplateFragment host;
    public final String templateId;
    public final ShareableTemplateAdapter.ShareableTemplateLikeListener listener;

    public TemplateLikeSyncListener(LauncherHomeTemplateFragment self, String templateId, ShareableTemplateAdapter.ShareableTemplateLikeListener like) {
        this.host = self;
        this.templateId = templateId;
        this.listener = like;
    }

    @Override
    public final void syncComplete(long itemId) {
        LauncherHomeTemplateFragment self = host;
        String str = templateId;
        ShareableTemplateAdapter.ShareableTemplateLikeListener like = listener;
        // itemId comes from syncComplete, not from the constructor, so the status query uses the
        // id the sync produced.
        ShareableManager.queryLikeStatus(itemId, new ShareableLikeStatusRetryListener(host, templateId, itemId, listener));
    }
}
