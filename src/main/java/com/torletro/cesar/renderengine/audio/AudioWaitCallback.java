package com.torletro.cesar.renderengine.audio;

import com.torletro.cesar.renderengine.ResourceCacheManager;

/**
 * Callback that wakes up the threads waiting on the lock when a resource task ends
 */
public class AudioWaitCallback implements ResourceCacheManager.ResourceTaskCallback {
	public final Object lock;
	public AudioWaitCallback(AudioIterator iterator, Object lock){
		this.lock = lock;
	}

	@Override
	public void onComplete(ResourceCacheManager.ResourceTask task) {
		synchronized (lock) {
			lock.notifyAll();			
		}
	}

	@Override
	public void onError(ResourceCacheManager.ResourceTask task) {
		synchronized (lock) {
			lock.notifyAll();			
		}
	}
}
