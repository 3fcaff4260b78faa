package com.torletro.cesar.renderengine.audio;

import com.torletro.cesar.renderengine.ErrorHandler;

public class AudioIteratorRunnable implements Runnable
{
	public final AudioIterator iterator;
	
	public AudioIteratorRunnable(AudioIterator iterator)
	{
		this.iterator = iterator;
	}

	
	/**
	 * Runs the loop of the audio iterator and releases its resources afterwards.
	 */
	public void run()
	{
	   	// Audio priority lowers the risk of playback underruns.
	   	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

		try 
		{
			AudioIterator.doRun(iterator);
		}
		catch (Throwable e)
		{
			// Report error.
			ErrorHandler.handleError(e);
		}
		finally 
		{
			// Release the audio renderer.
			if(null != iterator.audioRenderer) {
				iterator.audioRenderer.release();
				iterator.audioRenderer = null;
			}

			// Remove sample receiver from resource manager
			iterator.resourceCacheManager.removeSampleListener(iterator.sampleListener);
			iterator.resourceCacheManager.stopQueue();
		}		
	}

}
