/*
 * Receives decoded samples for one cut and loads them into that cut's frame-buffer texture, then
 * tells every sample listener registered on the resource cache manager. Each call holds the lock
 * on manager.sampleListeners, so sample delivery and listener iteration are serialized with other
 * code that locks that list. A bitmap is staged as a pending bitmap for the texture to pick up. A
 * raw buffer goes straight into the texture through updateContent.
 */
package com.torletro.cesar.renderengine;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import com.torletro.cesar.mediamanager.ImageSink;
import com.torletro.cesar.movie.Cut;
import com.torletro.cesar.movie.CutMaskTexture;
import com.torletro.cesar.movie.MediaImage;

import glfx.param.BooleanParameter;
import glfx.param.EffectParam;
import glfx.param.FrameBufferTexture;
import glfx.param.GlfxEffect;

import java.nio.ByteBuffer;

public class ImageSampleSink implements ImageSink
{
	public final ResourceCacheManager manager;
	public final FrameBufferTexture         frame;
	public final Cut                        cut;
	
	public ImageSampleSink(ResourceCacheManager manager, FrameBufferTexture frame, Cut cut) {
		this.manager = manager;
	    this.frame = frame;
	    this.cut   = cut;
    }

	@Override
	public void onSampleRead(Bitmap bm, int sourceWidth, int sourceHeight) {
    	synchronized (manager.sampleListeners) {
    		// A null bitmap returns before any listener is called, so listeners see only real
    		// samples.
    		if(bm == null) return;
    		// Texture and content sizes are both the source size, and the full 0–1 rect means the
    		// whole image is used.
    		frame.setTextureSize(sourceWidth, sourceHeight, sourceWidth, sourceHeight, 
    				new RectF(0, 0, 1, 1));
    		if (this.cut.getMedia() instanceof MediaImage) {
    			MediaImage media = (MediaImage)this.cut.getMedia();
    			if (media != null) {
    				// Alpha recovery is turned on only for a bitmap that has alpha and is
    				// premultiplied; an opaque bitmap turns it off.
    				media.setHandleAlphaRecovery(
    						bm.hasAlpha() && bm.isPremultiplied()
    				);
    			}
    		}
    		// Each sample sets a fresh "maskTextureUpdated" flag on the mask effect, so the effect
    		// knows the mask texture changed.
    		if (this.cut instanceof CutMaskTexture) {
    			GlfxEffect effect = ((CutMaskTexture)this.cut).getMaskGLFX();
    			EffectParam param = new BooleanParameter(true);
    			param.name = "maskTextureUpdated";
    			effect.addParameter(param);
    		}
    		try {
    			// Take the bitmap only when it matches the texture size; copy it when its config is unknown
    			int width = bm.getWidth();
    			int height = bm.getHeight();
    			Bitmap.Config config = bm.getConfig();
    			// For example, a 1920x1080 bitmap is staged only if the frame is also 1920x1080;
    			// on a mismatch nothing is staged, but listeners are still called.
    			if (frame.width == width && frame.height == height) {
    				if (config != null) {
    					frame.pendingBitmap = bm;
    					frame.bitmapUpdated = true;
    				} else {
    					Bitmap copy = bm.copy(Bitmap.Config.ARGB_8888, false);
    					// If even the ARGB_8888 copy has no config, the sample is dropped and
    					// bitmapUpdated stays unchanged.
    					if (copy.getConfig() != null) {
    						frame.pendingBitmap = copy;
    						frame.bitmapUpdated = true;
    					}
    				}
    			}
			} catch (Throwable t) {
    			// Failures are logged and not rethrown, so listeners below run even when staging
    			// failed.
    			ResourceCacheManager.loge(t, "Exception for updateContent: %s ", t.getMessage());
			}
    		for (ResourceCacheManager.SampleListener listener : manager.sampleListeners) {
    			listener.onSampleRead(frame);
    		}
    	}		
	}

	/**
	 * An RGBA buffer of the frame's size instead of a bitmap (ImageSink itself takes bitmaps only).
	 */
	public void onSampleRead(ByteBuffer buf, int sourceWidth, int sourceHeight) {
    	synchronized (manager.sampleListeners) {
    		if(buf == null) return;
    		frame.setTextureSize(sourceWidth, sourceHeight, sourceWidth, sourceHeight, 
    				new RectF(0, 0, 1, 1));
    		try {
				// Unlike the bitmap path, the buffer is uploaded at once with no check against the
				// frame size.
				frame.updateContent(buf);
			} catch (Throwable t) {
    			Log.e("ResourceCacheManager", "Exception for updateContent " + t.getMessage(), t);
			}
    		for (ResourceCacheManager.SampleListener listener : manager.sampleListeners) {
    			listener.onSampleRead(frame);
    		}
    	}		
	}

}
