/*
 * Decodes queued ImageResource images on a background thread and hands each bitmap to its
 * resource. enqueueResource inserts resources into waitingQueue in priority order and wakes the
 * loop. runLoadLoop takes them through pollWaitingResource, reads each file's bounds, picks a
 * sample size close to the cell size, decodes, and calls setBitmap. queueLock guards the queue,
 * and loadLock is held while the loop runs, with loading showing whether it is active. stopped
 * ends the loop, and decodeOptions.mCancel skips the current decode.
 */
package app.particle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.torletro.cesar.editingmanager.EditingManager;
import com.torletro.cesar.media.particle.ParticleBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Random;

public class ResourceLoader {
    public long cacheTime = 0;
    public long lastDecodeTime = 0;
    public float updateFps = 30.0f;
    public float defaultFps = 30.0f;
    /**
     * 33333 microseconds is one frame at 30 frames per second.
     */
    public long frameIntervalUs = 33333;

    /**
     * Seeded with the current time, so each loader produces a different sequence.
     */
    public final Random random = new Random(System.currentTimeMillis());
    public ParticleTemplateParser templateParser = null;
    public boolean stopped = false;
    public Thread loaderThread = null;
    public final Object loadLock = new Object();
    public boolean loading = false;
    public final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * While this is null, enqueueResource drops resources and pollWaitingResource returns null at
     * once.
     */
    public LinkedList waitingQueue = null;
    public final Object queueLock = new Object();
    public final ArrayList<ParticleBase> scratchList = new ArrayList<>();
    public final ArrayList<Long> pendingList = new ArrayList<>();
    public final ArrayList<ParticleEmitter> historyList = new ArrayList<>();

    public final void logError(String format, Object... formatArgs) {
        Log.e("k [" + hashCode() + "]", String.format(format, formatArgs));
    }

    public ResourceLoader() {
        historyList.clear();
        scratchList.clear();
        templateParser = new ParticleTemplateParser(this);
        pendingList.clear();
    }

    public static void runLoadLoop(ResourceLoader resourceLoader) {
        synchronized (resourceLoader.loadLock) {
            resourceLoader.loading = true;
            // stopped is checked only between resources, so a stop request waits for the current
            // decode or queue wait to finish.
            while (!resourceLoader.stopped) {
                ImageResource pollWaitingResource = resourceLoader.pollWaitingResource();
                if (pollWaitingResource != null) {
                    String directory = pollWaitingResource.directory;
                    String imagePath = pollWaitingResource.path;
                    // A relative path is joined to the folder that enqueueResource recorded from
                    // the template parser.
                    if (directory != null) {
                        imagePath = pollWaitingResource.directory + "/" + imagePath;
                    }
                    int cellWidth = pollWaitingResource.cellWidth;
                    int cellHeight = pollWaitingResource.cellHeight;
                    // This first pass reads only the image size, and no pixels are allocated.
                    resourceLoader.decodeOptions.inJustDecodeBounds = true;
                    resourceLoader.decodeOptions.inSampleSize = 1;
                    BitmapFactory.decodeFile(imagePath, resourceLoader.decodeOptions);
                    if (resourceLoader.decodeOptions.mCancel) {
                    } else {
                        int imageWidth = resourceLoader.decodeOptions.outWidth;
                        int imageHeight = resourceLoader.decodeOptions.outHeight;
                        double downscaleRatio = ((double) imageWidth) / cellWidth;
                        double heightRatio = ((double) imageHeight) / cellHeight;
                        // Use the larger of the two downscale ratios
                        if (!(downscaleRatio > heightRatio)) {
                            downscaleRatio = heightRatio;
                        }
                        // For example, a 1024 by 512 image in a 128 by 128 cell has ratios 8 and
                        // 4. The larger ratio, 8, is not above 8 but is above 4, so inSampleSize
                        // is 8 and the bitmap decodes near 128 by 64. A ratio of 1 or less keeps
                        // 1.
                        if (downscaleRatio > 8.0d) {
                            resourceLoader.decodeOptions.inSampleSize = 16;
                        } else if (downscaleRatio > 4.0d) {
                            resourceLoader.decodeOptions.inSampleSize = 8;
                        } else if (downscaleRatio > 2.0d) {
                            resourceLoader.decodeOptions.inSampleSize = 4;
                        } else if (downscaleRatio > 1.0d) {
                            resourceLoader.decodeOptions.inSampleSize = 2;
                        }
                        resourceLoader.decodeOptions.inJustDecodeBounds = false;
                        resourceLoader.decodeOptions.inDither = true;
                        resourceLoader.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // Pixels stay unpremultiplied when EditingManager.blendMode is "ADD" in
                        // any letter case, and setBitmap records the result in premultiplied.
                        resourceLoader.decodeOptions.inPremultiplied = !EditingManager.blendMode.equalsIgnoreCase("ADD");
                        if (resourceLoader.decodeOptions.mCancel) {
                            continue;
                        } else {
                            Bitmap decodeFile = BitmapFactory.decodeFile(imagePath, resourceLoader.decodeOptions);
                            // A null decode skips setBitmap, so a thread in getBitmap for this
                            // resource waits until its timeout or a release.
                            if (decodeFile != null) {
                                pollWaitingResource.setBitmap(decodeFile);
                                decodeFile.getWidth();
                                decodeFile.getHeight();
                                int inSampleSize = resourceLoader.decodeOptions.inSampleSize;
                                Bitmap.Config config = decodeFile.getConfig();
                            }
                        }
                    }
                } else {
                    try {
                        // Waiting on loadLock releases it for up to 10 ms, letting other threads
                        // take it between polls.
                        resourceLoader.loadLock.wait(10);
                    } catch (Exception e) {
                    }
                }
            }
            resourceLoader.loading = false;
            // Wakes the threads that are waiting on loadLock for the loop to end.
            resourceLoader.loadLock.notifyAll();
        }
    }

    public final ImageResource pollWaitingResource() {
        ImageResource imageResource;
        synchronized (queueLock) {
            if (waitingQueue == null) {
                imageResource = null;
            } else {
                imageResource = (ImageResource) waitingQueue.poll();
                if (imageResource == null) {
                    try {
                        // Waits on queueLock, releasing it, until enqueueResource notifies or the
                        // timeout ends. The queue is then polled once more and may still be empty.
                        queueLock.wait(500000);
                        if (waitingQueue != null) {
                            imageResource = (ImageResource) waitingQueue.poll();
                        }
                    } catch (InterruptedException e) {
                        logError("getWaitingResource(), Interrupted! (exception %s)", e.getMessage());
                        Thread.currentThread().interrupt();
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return imageResource;
    }

    public final void enqueueResource(ImageResource imageResource) {
        synchronized (queueLock) {
            if (waitingQueue == null) {
                logError("addWaitingResource, null mWaitingResourceQueue");
            } else {
                // Captures the folder of the most recently parsed template at enqueue time.
                imageResource.directory = templateParser.folder;
                // Keep the queue sorted by ascending priority
                ListIterator listIterator = waitingQueue.listIterator();
                while (true) {
                    if (!listIterator.hasNext()) {
                        waitingQueue.addLast(imageResource);
                        break;
                    }
                    // Strict less-than places a new resource after existing ones of equal
                    // priority: inserting 3 into 1,3,3,5 gives 1,3,3,3,5, with the new one just
                    // before 5.
                    if (imageResource.priority < ((ImageResource) listIterator.next()).priority) {
                        listIterator.previous();
                        listIterator.add(imageResource);
                        break;
                    }
                }
                queueLock.notifyAll();
            }
        }
    }
}
