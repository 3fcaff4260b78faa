package com.torletro.cesar.media.particle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

public class ParticleManager {
	private final static String TAG = ParticleManager.class.getSimpleName();
	private final static boolean DEBUG_LOG = false;
	private final static boolean DEBUG_RESOURCE_HANDLER = false;			// for resource handling related
	private static int MAX_RESOURCE_COUNT = 64;								// max resource count to load into OpenGL
	private static int WAIT_TIMEOUT = 2000 * 1000;							// wait timeout for resource decoding thread
	private static int QUEUE_WAIT_TIMEOUT = 500 * 1000;						// wait timeout for pop queue into decoding thread
	protected static long CACHE_INTERVAL = 5000 * 1000;						// cache interval, default 5 sec (5 * 1000 * 1000)
	private float mRenderFPS = 30;											// rendering frame rate
	private long mFrameDuration = (long) (1000000f / mRenderFPS);			// frame duration in microseconds
	protected List<Long> m_CacheList;										// particle record cache list (in micro-second, init in ctor)
	private ArrayList<ParticleFactory> mFactoryList;						// factory list (init in ctor)
	private ArrayList<Emitter> mEmitterList = new ArrayList<Emitter>();		// emitter list
	private long mDuration = 0;												// animation duration (in micro-second)
	private long mPreviousUpdateTime = 0;									// record previous update time (in micro-second)
	private float mUpdateFPS = 30;											// update frame rate
	private Random mRandom = new Random(System.currentTimeMillis());		// random generator, initially seeded with the current time
	private TemplateParser mTemplateParser = null;							// template parser (init in ctor)

	// data for resource handling
	private boolean mEndDecodingThread = false;								// end the DecodingThread when true (init as false)
	private Thread mDecodingThread = null;									// thread for bitmap decoding (init in prepareResourceHandling)
	private Object mDecodeSyncObject = new Object();						// object for synchronizing DecodingThread
	private boolean mDecoding = false;										// indicate DecodingThread is decoding (init as false)
	private BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();	// bitmap options
	private LinkedList<ParticleResource> mWaitingResourceQueue = null;		// waiting list for resource handling (init as empty in loadResource)
	private Object mQueueSyncObject = new Object();							// object for synchronizing mWaitingResourceQueue
	
	private void debugError(String format, Object ... args) {
		String message = String.format(format, args);
		Log.e(tagString(), message);
	}

	private void debugLog(String format, Object ... args) {
		if (DEBUG_LOG) {
			String message = String.format(format, args);
			Log.d(tagString(), message);
		}
	}

	private void debugResourceHandler(String format, Object ... args) {
		if (DEBUG_RESOURCE_HANDLER) {
			String message = String.format(format, args);
			Log.d(tagString(), message);
		}
	}

	public ParticleManager() {
		mEmitterList.clear();
		mFactoryList = new ArrayList<ParticleFactory>();
		mFactoryList.clear();
		mTemplateParser = new TemplateParser(this);

		m_CacheList = new ArrayList<Long>();
		m_CacheList.clear();
	}

	private String tagString() {
		return TAG + " [" + hashCode() + "]";
	}

	public void addEmitter(Emitter emitter) {
		emitter.setParticleManager(this);
		mEmitterList.add(emitter);
	}

	public void removeEmitter(Emitter emitter) {
		mEmitterList.remove(emitter);
	}

	public void addParticleFactory(ParticleFactory factory) {
		factory.setParticleManager(this);
		mFactoryList.add(factory);
	}

	public void removeParticleFactory(ParticleFactory factory) {
		mFactoryList.remove(factory);
	}

	public void drawParticles(boolean hasDepthTest) {
		debugLog("drawParticles");
		int factorySize = mFactoryList.size();
		for (int i = 0; i < factorySize; ++i) {
			mFactoryList.get(i).draw(hasDepthTest);
		}
		debugLog("drawParticles, done");
	}

	public void initRendering() {
		debugLog("initRendering");
		int factorySize = mFactoryList.size();
		for (int i = 0; i < factorySize; ++i) {
			mFactoryList.get(i).initRendering();
		}
		debugLog("initRendering, done");
	}

	public void uninitRendering() {
		debugLog("uninitRendering");
		int factorySize = mFactoryList.size();
		for (int i = 0; i < factorySize; ++i) {
			mFactoryList.get(i).uninitRendering();
		}
		debugLog("uninitRendering, done");
	}
	
	public long getDuration() {
		return mDuration;
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public float getUpdateFPS() {
		return mUpdateFPS;
	}

	public void setUpdateFPS(float updateFPS) {
		mUpdateFPS = updateFPS;
	}
	
	public float getRenderFPS() {
		return mRenderFPS;
	}

	public void setRenderFPS(float renderFPS) {
		mRenderFPS = renderFPS;
		mFrameDuration = (long) (1000000f / mRenderFPS);
	}
	
	public String getBasePath() {
		return mTemplateParser.getBasePath();
	}

	public void loadTemplate(String templateFilename) {
		debugLog("loadTemplate, file %s", templateFilename);
		// make sure everything is released before load the new template
		release();

		try {
			mTemplateParser.loadTemplate(templateFilename);

			// reorder factory list according to Z order (layer)
			debugLog("loadTemplate, reorder factory list");
			Collections.sort(mFactoryList, new Comparator<ParticleFactory>() {
				@Override
				public int compare(ParticleFactory factory1, ParticleFactory factory2) {
					// Ascending Z order, so lower layers are drawn first; subtraction is used,
					// which assumes Z values small enough not to overflow.
					return factory1.getZOrder() - factory2.getZOrder();
				}
			});
		} catch (Exception e) {
			debugError("loadTemplate, exception %s", e);
		}

		debugLog("loadTemplate, done for  %s", templateFilename);
	}

	public void prepare() {
		debugLog("prepare");
		// The decoding thread must be running before resources are queued by loadResource.
		prepareResourceHandling();
		int emitterSize = mEmitterList.size();
		for (int i = 0; i < emitterSize; ++i) {
			mEmitterList.get(i).prepare();
		}
		// The queue is created in loadResource before emitters and factories prepare resources, so
		// addWaitingResource calls made during that step are accepted.
		loadResource();
		debugLog("prepare, done");
	}

	private void release() {
		debugLog("release, start with emitter count %d, factory count %d", mEmitterList.size(), mFactoryList.size());
		int emitterSize = mEmitterList.size();
		for (int i = 0; i < emitterSize; ++i) {
			Emitter emitter = mEmitterList.get(i);
			emitter.release();
		}
		mEmitterList.clear();
		mFactoryList.clear();
		m_CacheList.clear();
		mPreviousUpdateTime = 0;
		debugLog("release, done with emitter count %d, factory count %d", mEmitterList.size(), mFactoryList.size());
	}

	public void stop() {
		debugLog("stop");
		int emitterSize = mEmitterList.size();
		for (int i = 0; i < emitterSize; ++i) {
			Emitter emitter = mEmitterList.get(i);
			emitter.stop();
		}

		releaseResource();
		stopDecodingThread();

		// Resetting to 0 means the next update replays from the start unless a cache restore
		// applies.
		mPreviousUpdateTime = 0;
		debugLog("stop, done");
	}

	public void setSize(int width, int height) {
		debugLog("setSize, %dx%d", width, height);
		for (int i = 0; i < mEmitterList.size(); ++i) {
			mEmitterList.get(i).setSize(width, height);
		}
		for (int i = 0; i < mFactoryList.size(); ++i) {
			mFactoryList.get(i).setSize(width, height);
		}
	}

	public void updateParticles(long updateTime) {
		debugLog("updateParticles, current time %d, emitter count %d", updateTime, mEmitterList.size());
		
		// reset factory, if the request time is more than one render frame earlier than mPreviousUpdate
		if ( mPreviousUpdateTime - updateTime > mFrameDuration ) {
			debugLog("updateParticles, reset begin time as %d", updateTime);
			// Each cache slot covers one CACHE_INTERVAL; with the 5 sec default, a seek to 12 sec
			// gives nIndex 2 and restores slot 1, saved near 10 sec.
			int nIndex = (int) (updateTime / CACHE_INTERVAL);
			if (nIndex > 0) {
				// restore m_CacheList record
				int factorySize = mFactoryList.size();
				for (int i = 0; i < factorySize; ++i) {
					mFactoryList.get(i).restoreParticleState(nIndex-1);
				}
				// Simulation resumes one frame after the restored snapshot, so that frame is not
				// updated twice.
				mPreviousUpdateTime = m_CacheList.get(nIndex-1) + mFrameDuration;
			} else {
				// to the very begining, cannot find the cache data
				resetParticles(updateTime);
				mPreviousUpdateTime = 0;
			}
		} else if ( updateTime - mPreviousUpdateTime > CACHE_INTERVAL ) {
			// section of updateTime to CACHE_INTERVAL larger than mPreviousUpdate and search cache list
			int nIndex = (int) (mPreviousUpdateTime / CACHE_INTERVAL);
			if ( m_CacheList.size() > nIndex ) {
				nIndex = (int) (updateTime / CACHE_INTERVAL);
				// The index is clamped to the cache size because snapshots past the last recorded
				// one do not exist yet; simulation continues from the last one available.
				nIndex = Math.min(nIndex, m_CacheList.size());
				int factorySize = mFactoryList.size();
				for (int i = 0; i < factorySize; ++i) {					
					mFactoryList.get(i).restoreParticleState(nIndex-1);
				}
				mPreviousUpdateTime = m_CacheList.get(nIndex-1) + mFrameDuration;
			}
		}
			
		// update all emitters
		int emitterSize = mEmitterList.size();
		// Fixed-step simulation: every frame from mPreviousUpdateTime up to updateTime is run at
		// mFrameDuration steps, so a long gap without a usable cache costs one update per frame.
		while (mPreviousUpdateTime <= updateTime) {
			// Reseeding with the frame time makes the random values for a given frame repeatable,
			// so replay after a cache restore produces the same particles as the first pass.
			mRandom.setSeed(mPreviousUpdateTime);
			for (int emitterIndex = 0; emitterIndex < emitterSize; emitterIndex ++) {
				Emitter emitter = mEmitterList.get(emitterIndex);
				// Emitters receive the time in milliseconds, while the manager works in
				// microseconds.
				emitter.update(mPreviousUpdateTime / 1000L);
			}

			int nIndex = (int) (mPreviousUpdateTime / CACHE_INTERVAL);
			// A snapshot is saved only for the first frame that reaches a new cache slot; slot k
			// holds the state at the first frame at or after (k+1) * CACHE_INTERVAL, and earlier
			// slots must already exist for the indexes to line up.
			if ( m_CacheList.size() < nIndex ) {
				// record the particles' state for this cache section
				int factorySize = mFactoryList.size();
				for (int i = 0; i < factorySize; ++i) {					
					mFactoryList.get(i).saveParticleState(mPreviousUpdateTime);
				}
				// update cache index list
				m_CacheList.add(mPreviousUpdateTime);
			}
			mPreviousUpdateTime += mFrameDuration;
		}
		debugLog("updateParticles, done");
	}

	// reset the particles of every particle factory
	private void resetParticles(long updateTime) {
		debugLog("resetParticles, update time %d", updateTime);
		int factorySize = mFactoryList.size();
		for (int i = 0; i < factorySize; ++i) {
			mFactoryList.get(i).reset(updateTime);
		}
		debugLog("resetParticles, done");
	}
	
	private void releaseResource() {
		debugLog("releaseResource");
		int emitterSize = mEmitterList.size();
		for (int i = 0; i < emitterSize; ++i) {
			mEmitterList.get(i).releaseResource();
		}
		
		int factorySize = mFactoryList.size();
		for (int i = 0; i < factorySize; ++i) {
			mFactoryList.get(i).releaseResource();
		}
		
		// Setting the queue to null makes later addWaitingResource calls no-ops, and notifyAll
		// wakes a decoder waiting in getWaitingResource so it sees the null queue.
		synchronized (mQueueSyncObject) {
			if (mWaitingResourceQueue != null) {
				mWaitingResourceQueue.clear();
				mWaitingResourceQueue = null;
			} else
				debugError("releaseResource, null mWaitingResourceQueue");
			mQueueSyncObject.notifyAll();
		}
		
		debugLog("releaseResource, done");
	}

	private void loadResource() {
		debugLog("loadResource");
		synchronized (mQueueSyncObject) {
			mWaitingResourceQueue = new LinkedList<ParticleResource>();
		}
		
		int emitterSize = mEmitterList.size();
		for (int i = 0; i < emitterSize; ++i) {
			mEmitterList.get(i).prepareResource();
		}

		int factorySize = mFactoryList.size();
		for (int i = 0; i < factorySize; ++i) {
			mFactoryList.get(i).prepareResource();
		}
		
		debugLog("loadResource, done");
	}

	// parse image names according to source image (a base image according to image range setting), and return the resource list
	// 1) check all folder files (those files starting with the name prefix up to the last '_' and ending with the same file extension)
	// 2) keep only those files whose name length equals the source image name length
	public List<String> parseResources(String srcImage) {
		List<String> resourceList = new ArrayList<String>();
		String basePath = mTemplateParser.getBasePath();
		debugResourceHandler("parseResources %s, at folder %s", srcImage, basePath);
		
		// Template paths use backslash separators; everything after the last one is the file name.
		int startIndex = srcImage.lastIndexOf('\\') + 1;
		String reference = srcImage.substring(startIndex).toLowerCase();
		// Prefix includes the trailing underscore; if there is no underscore the prefix is empty
		// and only the length and extension filter apply.
		String subReference = srcImage.substring(startIndex, Math.max(startIndex, srcImage.lastIndexOf('_') + 1)).toLowerCase();
		String extend = srcImage.substring(srcImage.lastIndexOf('.')).toLowerCase();
		debugResourceHandler("  reference %s, prefix %s, ext %s", reference, subReference, extend);
		
		File folder = new File(basePath);
		File[] fileList = folder.listFiles();
		// listFiles returns null when basePath is not a readable directory, and this loop does not
		// guard against that.
		for (File target : fileList) {
			if (target.isFile()) {
				String filename = target.getName().toLowerCase();
				if (filename.startsWith(subReference) && filename.endsWith(extend) && (filename.length() == reference.length())) {
					debugResourceHandler("parseResources, add %s", filename);
					resourceList.add(filename);
				}
			}
		}
		
		// Sorting by name puts numbered frames in sequence, assuming the numbers have a fixed
		// width, which the length check enforces.
		Collections.sort(resourceList);
		return resourceList;
	}
	
	// limit the number of resources to MAX_RESOURCE_COUNT by picking them evenly from the list
	public List<String> reduceResources(List<String> resourceList) {
		debugResourceHandler("reduceResources, original resource count %d", resourceList.size());
		int count = resourceList.size();
		if (count > MAX_RESOURCE_COUNT) {
			// decrease the images by limit the resources to MAX_RESOURCE_COUNT
			List<String> newResourceList = new ArrayList<String>();
			int newCount = MAX_RESOURCE_COUNT;
			// Step is the ceiling of count / MAX_RESOURCE_COUNT; with 130 files, the step is 3 and
			// picks indices 0, 3, ... 129, giving 44 entries, never more than the limit.
			int divider = count / newCount;
			if ((count % newCount) != 0) {
				divider ++;
			}
			for (int i = 0; i < count; i += divider) {
				String filename = resourceList.get(i);
				newResourceList.add(filename);
			}
			resourceList.clear();
			resourceList = newResourceList;
			debugResourceHandler("  reduced to count %d", resourceList.size());
		}
		return resourceList;
	}
	
	// parse image name from template's full path and return the image file name only
	public String parseSourceImage(String srcImage) {
		debugResourceHandler("parseSourceImage, srcImage %s", srcImage);
		int startIndex = srcImage.lastIndexOf('\\') + 1;
		String result = srcImage.substring(startIndex).toLowerCase();
		debugResourceHandler("parseSourceImage, result %s", result);
		return result;
	}
	
	// insert the resource into the waiting queue, ordered by its index
	public void addWaitingResource(ParticleResource pr) {
		int index = pr.getIndex();
		String filename = pr.getFilename();
		debugResourceHandler("addWaitingResource %s, index %d", filename, index);
		synchronized (mQueueSyncObject) {
			if (mWaitingResourceQueue != null) {
				pr.setBasePath(mTemplateParser.getBasePath());
				boolean bAdded = false;
				// scan all pending list, use index order to insert the resource
				ListIterator<ParticleResource> li = mWaitingResourceQueue.listIterator();
				while (li.hasNext()) {
					ParticleResource waitingResource = li.next();
					// find the first resource with bigger index in current list, and use it as the link index
					if (pr.getIndex() < waitingResource.getIndex()) {
						// insert the new resource in front, then add "pr" into current list, and exit 
						li.previous();
						li.add(pr);
						bAdded = true;
						break;					
					}
				} // while (li.hasNext())
				
				// if not added to link list yet, add it to the end of link list
				if (!bAdded) {
					mWaitingResourceQueue.addLast(pr);
				}
				// notify the DecodingThread
				mQueueSyncObject.notifyAll();
			} else
				debugError("addWaitingResource, null mWaitingResourceQueue");
		}
		
		debugResourceHandler("addWaitingResource, done for %s", filename);
	}

	private void addCompletedResource(ParticleResource pr) {
	}
	
	private void prepareResourceHandling() {
		mBitmapOptions.mCancel = false;
		mEndDecodingThread = false;
		mDecoding = true;
		mDecodingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					decodeParticleImageThread();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		});
		mDecodingThread.start();
	}
	
	private void stopDecodingThread() {
		debugLog("stopDecodingThread");
		// mCancel makes a running BitmapFactory decode stop early; the flag is also checked
		// between the two decode passes.
		mBitmapOptions.mCancel = true;
		mEndDecodingThread = true;
		synchronized (mDecodeSyncObject) {
			// Waits at most once, up to WAIT_TIMEOUT / 1000 milliseconds, for the loop to exit; the break
			// prevents waiting again after a timeout.
			while ((mDecodingThread != null) && mDecoding) {
				debugLog("release, wait for thread");
				try {
					mDecodeSyncObject.wait(WAIT_TIMEOUT / 1000);
					if (mDecoding) {
						debugError("release, waiting for DecodingThread time out");
					}
				} catch (InterruptedException e) {
					debugError("stopDecodingThread(), Interrupted! (exception %s)", e.getMessage());
					Thread.currentThread().interrupt();
					throw new RuntimeException(e);
				}
				break;
			}
		}
		debugLog("stopDecodingThread, done");
	}
	
	private void decodeParticleImageThread() throws IOException {
		debugResourceHandler("decodeParticleImageThread, start");
		// The decoder holds mDecodeSyncObject for its whole life and releases it only in wait(10),
		// which is what lets stopDecodingThread enter and wait.
		synchronized (mDecodeSyncObject) {
			mDecoding = true;
			
			ParticleResource waitingResource;
			while (!mEndDecodingThread) {
				waitingResource = getWaitingResource();
				if (waitingResource != null) {
					// retrieve the size of the image
					String filename = waitingResource.getFullPath();
					int targetSizeX = waitingResource.getTargetSizeX();
					int targetSizeY = waitingResource.getTargetSizeY();
					// First pass reads only the dimensions, to choose a sample size before
					// allocating pixels.
					mBitmapOptions.inJustDecodeBounds = true;
					mBitmapOptions.inSampleSize = 1;
					BitmapFactory.decodeFile(filename, mBitmapOptions);
					if (mBitmapOptions.mCancel) {
						debugResourceHandler("decodeParticleImageThread, cancel decoding " + filename);
						continue;
					}
					
					int originalSizeX = mBitmapOptions.outWidth;
					int originalSizeY = mBitmapOptions.outHeight;
					debugResourceHandler("decodeParticleImageThread, decoding \"%s\", targetSize %dx%d, originalSize %dx%d", filename, targetSizeX, targetSizeY, originalSizeX, originalSizeY);
					
					// The larger axis ratio decides the sample size; for example, a 1024x512 image
					// with a 256x256 target gives ratio 4, which selects inSampleSize 4.
					double ratioX = (double) originalSizeX / (double) targetSizeX;
					double ratioY = (double) originalSizeY / (double) targetSizeY;
					double ratio = ratioX > ratioY ? ratioX : ratioY;
					// down sample only when the image is larger than the target size
					if (ratio > 4) {
						// using low quality sample to save the memory
						mBitmapOptions.inSampleSize = 8;
					} else if (ratio > 2) {
						// using median quality sample to save the memory
						mBitmapOptions.inSampleSize = 4;
					} else if (ratio > 1) {
						// using high quality sample to save the memory and time on scale
						mBitmapOptions.inSampleSize = 2;
					}
					
					mBitmapOptions.inJustDecodeBounds = false;
					mBitmapOptions.inDither = true;
					mBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
					if (mBitmapOptions.mCancel) {
						debugResourceHandler("decodeParticleImageThread, cancel decoding " + filename);
						continue;
					}
					Bitmap bitmap = BitmapFactory.decodeFile(filename, mBitmapOptions);
					if (bitmap != null) {
						waitingResource.setBitmap(bitmap);
						addCompletedResource(waitingResource);
						
						int sampledWidth = bitmap.getWidth(), sampledHeight = bitmap.getHeight();
						debugResourceHandler("decodeParticleImageThread, complete decoding \"%s\", done with size %dx%d (sampleSize %d), config %s",
								filename,
								sampledWidth, sampledHeight, mBitmapOptions.inSampleSize,
								bitmap.getConfig());
					} else {
						debugResourceHandler("decodeParticleImageThread, failed to decode " + filename);
					}
				} else {// if (waitingResource != null) {
					try {
						// wait for a while, in case be request during image decoding
						mDecodeSyncObject.wait(10);
					} catch (Exception e) {
					}
				}
			} //while (!mEndDecodingThread) {
			mDecoding = false;
			mDecodeSyncObject.notifyAll();
		} // synchronized (mDecodeSyncObject) {
		
		debugResourceHandler("decodeParticleImageThread, end");
	}
	
	private ParticleResource getWaitingResource() {
		debugResourceHandler("getWaitingResource");
		synchronized (mQueueSyncObject) {
			ParticleResource pr = null;
			if (mWaitingResourceQueue != null) {
				pr = mWaitingResourceQueue.poll();
				if (pr == null) {
					// wait for notification after release from last previous call
					try {
						// A timed wait lets the loop recheck mEndDecodingThread at least every
						// QUEUE_WAIT_TIMEOUT milliseconds even without notification.
						mQueueSyncObject.wait(QUEUE_WAIT_TIMEOUT);
						if (mWaitingResourceQueue != null) {
							pr = mWaitingResourceQueue.poll();
						}
					} catch (InterruptedException e) {
						debugError("getWaitingResource(), Interrupted! (exception %s)", e.getMessage());
						Thread.currentThread().interrupt();
						throw new RuntimeException(e);
					}				
				}
			}

			return pr;
		}
	}

	public Random getRandom() {
		return mRandom;
	}

}
