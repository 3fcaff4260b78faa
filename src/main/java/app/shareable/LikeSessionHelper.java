/*
 * Looks up like sessions by key and keeps each loaded session in memory. getSession checks the
 * concurrent map first. On a miss it reads shareableLikeSession.json from the
 * ShareableUserLike/<key> folder under the app's base storage directory. getLikeSet and
 * getUnLikeSet both go through getSession and return the session's liked or unliked id set. A null
 * or empty key, or a session that cannot be read, yields null.
 */
package app.shareable;

import com.torletro.videoaddesigner.App;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import app.background.JsonFileReader;
import app.log.LogHelper;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;
import util.PathUtils;

public final class LikeSessionHelper {

    public final Mutex scope = MutexKt.Mutex(false);

    public final ConcurrentHashMap<String, ShareableLikeSession> sessionCache = new ConcurrentHashMap<>();

    public final HashSet<Long> getLikeSet(String sessionKey) {
        if (sessionKey != null && sessionKey.length() != 0) {
            ShareableLikeSession session = getSession(sessionKey);
            // A session that could not be loaded gives null here instead of an empty set.
            HashSet<Long> sessionLike = session != null ? session.getSessionLike() : null;
            LogHelper.debug("ShareableLikeSessionHelper", "getLikeSet: " + sessionLike);
            return sessionLike;
        }
        return null;
    }

    public final HashSet<Long> getUnLikeSet(String sessionKey) {
        if (sessionKey != null && sessionKey.length() != 0) {
            ShareableLikeSession session = getSession(sessionKey);
            HashSet<Long> sessionUnLike = session != null ? session.getSessionUnLike() : null;
            LogHelper.debug("ShareableLikeSessionHelper", "getUnLikeSet: " + sessionUnLike);
            return sessionUnLike;
        }
        return null;
    }

    public final ShareableLikeSession getSession(String sessionKey) {
        if (sessionKey != null && sessionKey.length() != 0) {
            ConcurrentHashMap<String, ShareableLikeSession> concurrentHashMap = this.sessionCache;
            ShareableLikeSession shareableLikeSession = concurrentHashMap.get(sessionKey);
            if (shareableLikeSession != null) {
                return shareableLikeSession;
            }
            // For key abc this builds <base>/ShareableUserLike/abc, and the next line appends
            // /shareableLikeSession.json.
            String userDir = App.getBaseStorageDir() + File.separator + "ShareableUserLike" + File.separator + sessionKey;
            File file = new File(PathUtils.join(new StringBuilder(userDir), File.separator, "shareableLikeSession.json"));
            ShareableLikeSession loadedSession = (ShareableLikeSession) JsonFileReader.readJsonFile(file, ShareableLikeSession.class);
            // Only successful reads are cached, so a missing or unreadable file is read again on
            // every later call.
            if (loadedSession != null) {
                concurrentHashMap.put(sessionKey, loadedSession);
            }
            return loadedSession;
        }
        return null;
    }
}
