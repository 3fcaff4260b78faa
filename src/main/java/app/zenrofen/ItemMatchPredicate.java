package app.zenrofen;

import java.util.function.Predicate;

import app.background.SourceInfo;
import app.fetch2.LocalMusicViewModel;

/**
 * Predicate whose behavior is chosen by id and compares against `value`. Ids 0 and 1 keep
 * SourceInfo items whose path starts with value and reject a null path. Ids 2 and 3 match an audio
 * asset id exactly. Any other id matches nothing.
 */
public final class ItemMatchPredicate implements Predicate {
    public final int $$dispatch$$id;
    public final String value;

    public ItemMatchPredicate(String value, int dispatchId) {
        this.$$dispatch$$id = dispatchId;
        this.value = value;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object item) {
        String path;
        String prefix = this.value;
        switch (this.$$dispatch$$id) {
            case 0:
                SourceInfo sourceInfo = (SourceInfo) item;
                int imageIndex = AiImageViewModel.defaultIndex;
                path = sourceInfo.path;
                return path != null && path.startsWith(prefix);
            case 1:
                SourceInfo sourceInfo2 = (SourceInfo) item;
                int videoIndex = AiVideoViewModel.defaultIndex;
                path = sourceInfo2.path;
                return path != null && path.startsWith(prefix);
            case 2:
                return ((LocalMusicViewModel.AudioTrack2) item).audioAsset.getId().equals(prefix);
            case 3:
                return ((LocalMusicViewModel.AudioTrack2) item).audioAsset.getId().equals(prefix);
            default:
                return false;
        }
    }
}
