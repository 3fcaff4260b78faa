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
    public long frameIntervalUs = 33333;

    public final Random random = new Random(System.currentTimeMillis());
    public ParticleTemplateParser templateParser = null;
    public boolean stopped = false;
    public Thread loaderThread = null;
    public final Object loadLock = new Object();
    public boolean loading = false;
    public final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    public LinkedList waitingQueue = null;
    public final Object queueLock = new Object();
    public final ArrayList<ParticleBase> scratchList = new ArrayList<>();
    public final ArrayList<Long> pendingList = new ArrayList<>();
    public final ArrayList<ParticleEmitter> historyList = new ArrayList<>();

    public final void logError(String str, Object... objArr) {
        Log.e("k [" + hashCode() + "]", String.format(str, objArr));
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
            while (!resourceLoader.stopped) {
                ImageResource pollWaitingResource = resourceLoader.pollWaitingResource();
                if (pollWaitingResource != null) {
                    String str = pollWaitingResource.directory;
                    String str2 = pollWaitingResource.path;
                    if (str != null) {
                        str2 = pollWaitingResource.directory + "/" + str2;
                    }
                    int i = pollWaitingResource.cellWidth;
                    int i2 = pollWaitingResource.cellHeight;
                    resourceLoader.decodeOptions.inJustDecodeBounds = true;
                    resourceLoader.decodeOptions.inSampleSize = 1;
                    BitmapFactory.decodeFile(str2, resourceLoader.decodeOptions);
                    if (resourceLoader.decodeOptions.mCancel) {
                    } else {
                        int i3 = resourceLoader.decodeOptions.outWidth;
                        int i4 = resourceLoader.decodeOptions.outHeight;
                        double d = ((double) i3) / i;
                        double d2 = ((double) i4) / i2;
                        // Use the larger of the two downscale ratios
                        if (!(d > d2)) {
                            d = d2;
                        }
                        if (d > 8.0d) {
                            resourceLoader.decodeOptions.inSampleSize = 16;
                        } else if (d > 4.0d) {
                            resourceLoader.decodeOptions.inSampleSize = 8;
                        } else if (d > 2.0d) {
                            resourceLoader.decodeOptions.inSampleSize = 4;
                        } else if (d > 1.0d) {
                            resourceLoader.decodeOptions.inSampleSize = 2;
                        }
                        resourceLoader.decodeOptions.inJustDecodeBounds = false;
                        resourceLoader.decodeOptions.inDither = true;
                        resourceLoader.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        resourceLoader.decodeOptions.inPremultiplied = !EditingManager.blendMode.equalsIgnoreCase("ADD");
                        if (resourceLoader.decodeOptions.mCancel) {
                            continue;
                        } else {
                            Bitmap decodeFile = BitmapFactory.decodeFile(str2, resourceLoader.decodeOptions);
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
                        resourceLoader.loadLock.wait(10);
                    } catch (Exception e) {
                    }
                }
            }
            resourceLoader.loading = false;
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
                imageResource.directory = templateParser.folder;
                // Keep the queue sorted by ascending priority
                ListIterator listIterator = waitingQueue.listIterator();
                while (true) {
                    if (!listIterator.hasNext()) {
                        waitingQueue.addLast(imageResource);
                        break;
                    }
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
