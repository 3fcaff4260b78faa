package download;

/**
 * Holds the download the app runs at the moment; the font and template screens read its archive
 * when it ends.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    public ProgressTracker currentTracker;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        if (currentTracker != null) {
            currentTracker.start();
        }
    }

    public void cancel() {
        if (currentTracker != null) {
            currentTracker.cancel();
        }
    }
}
