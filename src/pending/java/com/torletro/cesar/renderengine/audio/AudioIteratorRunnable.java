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
			AudioIterator.runLoop(iterator);
		}
		catch (Throwable e)
		{
			// Report error.
			ErrorHandler.handleError(e);
		}
		finally 
		{
			// Release the audio renderer.
			if(null != iterator.renderer) {
				iterator.renderer.release();
				iterator.renderer = null;
			}

			// Remove sample receiver from resource manager
			iterator.resourceManager.removeSampleListener(iterator.state);
			iterator.resourceManager.release();
		}		
	}

}
