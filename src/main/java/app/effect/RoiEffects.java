/*
 * Builds randomized pan and zoom animations for a photo or video as a pair of start and end crop
 * rectangles. createEffectForMedia reads the media size, picks one of six modes different from the
 * previous call's via the shared lastMode, and sends landscape media to the pan, centre-zoom and
 * diagonal builders and other media to the vertical slide, centre-zoom and zoom-slide builders.
 * Each builder lays out edges as frame fractions against a 16:9 reference box, and createRoiEffect
 * passes every edge through toRoiCoord with a per-axis scale before wrapping both rectangles in a
 * Cut.ROIEffect.
 */
package app.effect;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import sytevo.ui.CommonUtils;

import com.torletro.cesar.movie.Cut;

import java.util.Random;

public class RoiEffects {
	
	public static final Random random = new Random();
	/**
	 * Base crop height for landscape effects, jittered by up to 0.05 each way to 0.80–0.90.
	 */
	public static final float defaultScale = 0.85f;
	/**
	 * Base width for the other effects, jittered to 1.95–2.05, so their crops are wider than the
	 * frame and start at a negative left edge such as -0.5.
	 */
	public static final float zoomFactor = 2.0f;
	public static final float margin = 0.05f;
	public static final float maxScale = 0.95f;
    
    /**
     * Applies the caller's axis scale to one normalized edge through CommonUtils.mapRange, with
     * 0.5 in both other slots.
     */
    public static float toRoiCoord(float value, float videoScale) {
    	return CommonUtils.INSTANCE.mapRange(value, 0.5f, videoScale, 0.5f);
    }
    

    public static Cut.ROIEffect createPanTopBottom(int width, int height, boolean top2bottom) {

    	float aspectRatio = (float) width / height;
    	float aspectRatio169 = 16.0f / 9.0f;
    	float videoScale = 1.0f, videoScaleY = 1.0f;
		// Wider than 16:9 scales the vertical axis, anything else the horizontal one: a 4:3 frame
		// gets videoScale 1.333, while 1920x1080 keeps both at 1.
		if (aspectRatio > aspectRatio169) {
			videoScaleY = aspectRatio/aspectRatio169;
		} else {
			videoScale = aspectRatio169/aspectRatio;
		}
    	
        float scale = defaultScale + (random.nextFloat()*0.1f - 0.05f);
        float defaultRatio = ((float)width/aspectRatio169)/height;
        // defaultRatio is the height fraction of a full-width 16:9 box; a scale within 0.02 of it
        // moves 0.05 away, e.g. ratio 0.86 with scale 0.85 becomes 0.81.
        if (Math.abs(scale - defaultRatio) < 0.02f) {
        	if (defaultRatio > 1) {
            	scale = defaultRatio + 0.05f;
        	} else {
				scale = defaultRatio - 0.05f;
        	}
        }
    	float y = (1.0f - scale) /2.0f;
    	// For 1920x1080 and scale 0.85, y is 0.075 and len 0.85, so the box spans 0–0.85 across at
    	// one end and 0.15–1 at the other.
    	float len = (scale*height)*aspectRatio169/width;
    	
    	float startY = y, endY = 1 - y;
    	float startRight = (0.0f + len), endLeft = 1.0f - len;
    	// Top and bottom are shared, so the motion is horizontal; the flag decides whether it
    	// starts at the left or the right edge.
    	if (top2bottom) {
    		return createRoiEffect(0.0f, startY, startRight, endY, endLeft, startY, 1.0f, endY, videoScale, videoScaleY);
    	}
       	return createRoiEffect(endLeft, startY, 1.0f, endY, 0.0f, startY, startRight, endY, videoScale, videoScaleY);
    }

    public static Cut.ROIEffect createZoomDiagonal(int width, int height, boolean zoomin) {
    	float aspectRatio = (float) width / height;
    	float aspectRatio169 = 16.0f / 9.0f;
    	float videoScale = 1.0f, videoScaleY = 1.0f;
		if (aspectRatio > aspectRatio169) {
			videoScaleY = aspectRatio/aspectRatio169;
		} else {
			videoScale = aspectRatio169/aspectRatio;
		}

		float scale = defaultScale + (random.nextFloat()*0.1f - 0.05f);

		float scale1, scale2;

		// The two sizes differ by 0.1 in random order, so whether the crop grows or shrinks does
		// not depend on zoomin, which only picks the left-anchored or right-anchored box as the
		// start.
		if (random.nextBoolean()) {
			scale1 = scale + 0.05f;
			scale2 = scale - 0.05f;
		} else {
			scale1 = scale - 0.05f;
			scale2 = scale + 0.05f;
		}
    	float top1 = (1.0f - scale1) /2.0f;
    	float bottom1 = 1.0f - top1;
    	float right1 = (scale1*height)*aspectRatio169/width;

    	float top2 = (1.0f - scale2) /2.0f;
    	float bottom2 = 1.0f - top2;
    	float left2 = 1.0f - (scale2*height)*aspectRatio169/width;
    	
    	if (zoomin) {
			return createRoiEffect(0.0f, top1, right1, bottom1, left2, top2, 1.0f, bottom2, videoScale, videoScaleY);
    	} else {
			return createRoiEffect(left2, top2, 1.0f, bottom2, 0.0f, top1, right1, bottom1, videoScale, videoScaleY);
    	}
    }

    public static Cut.ROIEffect createZoomCenter(int width, int height, boolean zoomIn) {
    	
    	float aspectRatio = (float) width / height;
    	float aspectRatio169 = 16.0f / 9.0f;
    	float videoScale = 1.0f, videoScaleY = 1.0f;
		if (aspectRatio > aspectRatio169) {
			videoScaleY = aspectRatio/aspectRatio169;
		} else {
			videoScale = aspectRatio169/aspectRatio;
		}

		float scale = defaultScale + (random.nextFloat()*0.1f - 0.05f);

    	// First box: full height, h*16/9/w wide (1.0 for 1920x1080); second: the same shape at
    	// scale, e.g. 0.85 by 0.85; zoomIn starts from the full box.
    	return createCenteredRoi(0.5f, height * 1.0f * aspectRatio169 / width, 1.0f, height * scale * aspectRatio169 / width, zoomIn, scale, videoScale, videoScaleY);
    }
    
    public static Cut.ROIEffect createRoiEffect(float startLeft, float startTop, float startRight, float startBottom,
                                                 float endLeft, float endTop, float endRight, float endBottom, float videoScaleX, float videoScaleY) {
         Cut.ROIEffect.ROI startROI = new Cut.ROIEffect.ROI(
                 toRoiCoord(startLeft, videoScaleX),
                 toRoiCoord(startTop, videoScaleY),
                 toRoiCoord(startRight, videoScaleX),
                 toRoiCoord(startBottom, videoScaleY)
         );
         Cut.ROIEffect.ROI endROI = new Cut.ROIEffect.ROI(
         	toRoiCoord(endLeft, videoScaleX),
         	toRoiCoord(endTop, videoScaleY),
         	toRoiCoord(endRight, videoScaleX),
         	toRoiCoord(endBottom, videoScaleY)
         );
         startROI.toString();
         endROI.toString();
         return new Cut.ROIEffect(startROI, endROI);
    }
    
    public static Cut.ROIEffect createSlideVertical(int width, int height, boolean movedown) {
    	float aspectRatio=(float)width/height;
    	float aspectRatio169 = 16.0f / 9.0f;
    	float videoScale = 1.0f, videoScaleY = 1.0f;
		if (aspectRatio > aspectRatio169) {
			videoScaleY = aspectRatio/aspectRatio169;
		} else {
			videoScale = aspectRatio169/aspectRatio;
		}

    	float targetScale=zoomFactor+(random.nextFloat()*0.1f-0.05f);
    	float defaultTop=margin; // 上方位置
    	float defaultBottom=maxScale; // 下方位置
    	// defaultRatio is the width fraction of a full-height 16:9 box; a targetScale within 0.05
    	// of it moves 0.05 away.
    	float defaultRatio=(height*aspectRatio169)/width;
    	if(Math.abs(targetScale-defaultRatio)<0.05f){
        	if (defaultRatio > 1) {
        		targetScale=defaultRatio + 0.05f;
        	} else {
        		targetScale=defaultRatio - 0.05f;
        	}
    	}
    	float x=(1.0f-targetScale)/2.0f; // 左邊界
    	// For 1080x1920 and targetScale 2.0, topY is 0.633, so the top box spans 0.05–0.683 and
    	// the bottom box 0.317–0.95; left and right stay fixed.
    	float topY=(width*targetScale/aspectRatio169)/height;
    	float topBoundary=defaultTop+topY;
    	float bottomBoundary=defaultBottom-topY;
    	if(movedown){
    		return createRoiEffect(x,defaultTop,1-x,topBoundary,x,bottomBoundary,1-x,defaultBottom, videoScale, videoScaleY);
    	}
    	return createRoiEffect(x,bottomBoundary,1-x,defaultBottom,x,defaultTop,1-x,topBoundary, videoScale, videoScaleY);
    }

    public static Cut.ROIEffect createZoomSlide(int width, int height, boolean zoomInUp) {
    	float aspectRatio=(float)width/height;
    	float aspectRatio169 = 16.0f / 9.0f;
    	float videoScale = 1.0f, videoScaleY = 1.0f;
		if (aspectRatio > aspectRatio169) {
			videoScaleY = aspectRatio/aspectRatio169;
		} else {
			videoScale = aspectRatio169/aspectRatio;
		}
		float hh = 0.05f;

    	float baseScale=zoomFactor+(random.nextFloat()*0.1f-0.05f);
    	float defaultTop=margin; // 上方位置
    	float defaultBottom=maxScale; // 下方位置

		float scale1, scale2;

		if (random.nextBoolean()) {
			scale1 = baseScale + hh;
			scale2 = baseScale - hh;
		} else {
			scale1 = baseScale - hh;
			scale2 = baseScale + hh;
		}

    	float x1=(1.0f-scale1)/2.0f; // 左邊界
    	// The first box hangs from the top margin at scale1, the second rests on the bottom limit
    	// at scale2, whose order is random; zoomInUp true starts at the top box.
    	float topY1=(scale1*width/aspectRatio169)/height;
    	float top1=defaultTop+topY1;

    	float x2=(1.0f-scale2)/2.0f; // 左邊界
    	float bottom2=defaultBottom-(width*scale2/aspectRatio169)/height;

    	if(zoomInUp){
    		return createRoiEffect(x1,defaultTop,1-x1,top1,x2,bottom2,1-x2,defaultBottom, videoScale, videoScaleY);
    	}
    	return createRoiEffect(x2,bottom2,1-x2,defaultBottom,x1,defaultTop,1-x1,top1, videoScale, videoScaleY);
    }

    public static Cut.ROIEffect createZoomFromCenter(int width, int height, boolean zoomIn) {
        float aspectRatio = (float)width/height;
        float aspectRatio169 = 16.0f / 9.0f;
    	float videoScale = 1.0f, videoScaleY = 1.0f;
		if (aspectRatio > aspectRatio169) {
			videoScaleY = aspectRatio/aspectRatio169;
		} else {
			videoScale = aspectRatio169/aspectRatio;
		}
        
        float zoomRange = 0.2f;
        float baseScale=zoomFactor+zoomRange;
        float targetScale=zoomFactor + (random.nextFloat()*0.1f-0.05f);
        float centerY=(margin+maxScale)*0.5f; // 中心点是两个边界的平均值

        // Heights are the 16:9 height fraction of each width: for 1080x1920, 2.2 gives 0.696 and
        // 2.0 gives 0.633; zoomIn starts from the 2.2 box.
        return createCenteredRoi(centerY, baseScale, (width*baseScale/aspectRatio169)/height, targetScale, zoomIn, (width*targetScale/aspectRatio169)/height, videoScale, videoScaleY);
    }
    
    // Both ROIs are centred horizontally at 0.5 and vertically at centerY.
    public static Cut.ROIEffect createCenteredRoi(float centerY, float firstWidth, float firstHeight, float secondWidth,
                                                    boolean firstToSecond, float secondHeight, float videoScaleX, float videoScaleY) {

    	float centerX = 0.5f;
        
        // Edges are the centre plus or minus half a size, so sizes above 1 give edges outside
        // 0..1; firstToSecond picks which box is the start.
        float halfFirstWidth = firstWidth * 0.5f;
        float firstLeft = centerX - halfFirstWidth;
        float firstRight = centerX + halfFirstWidth;
        float halfFirstHeight = firstHeight * 0.5f;
        float firstTop = centerY - halfFirstHeight;
        float firstBottom = centerY + halfFirstHeight;
        
        float halfSecondWidth = secondWidth * 0.5f;
        float secondLeft = centerX - halfSecondWidth;
        float secondRight = halfSecondWidth + centerX;
        float halfSecondHeight = 0.5f * secondHeight;
        float secondTop = centerY - halfSecondHeight;
        float secondBottom = halfSecondHeight + centerY;
        
        if (firstToSecond) {
            return createRoiEffect(firstLeft, firstTop, firstRight, firstBottom, secondLeft, secondTop, secondRight, secondBottom, videoScaleX, videoScaleY);
        } else {
            return createRoiEffect(secondLeft, secondTop, secondRight, secondBottom, firstLeft, firstTop, firstRight, firstBottom, videoScaleX, videoScaleY);
        }
    }



	/**
	 * Mode used by the previous createEffectForMedia call, shared by all calls and seeded at
	 * random.
	 */
	public static int lastMode = random.nextInt(6);
	
	public static Cut.ROIEffect createEffectForMedia(String path, boolean isVideo) {
	    int width = 0;
	    int height = 0;

	    if (isVideo) {
	        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	        try {
	        // Metadata values are parsed with Integer.valueOf. A file that cannot be opened makes
	        // setDataSource throw, and a missing key yields null so the parse throws; either way the
	        // size stays 0, so null is returned.
	        retriever.setDataSource(path);
	        height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
	        width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
	        } catch (RuntimeException ignored) {
	        } finally {
	            try {
	                retriever.release();
	            } catch (Exception ignored) {
	            }
	        }
	    } else {
	        // inJustDecodeBounds reads only the size without decoding pixels; an undecodable file
	        // leaves a non-positive size, which the check below turns into null.
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(path, options);
	        width = options.outWidth;
	        height = options.outHeight;
	    }

	    if (width <= 0 || height <= 0) {
	        return null;
	    }

	    int effectNum = random.nextInt(6);
	    // A draw equal to the previous mode moves to the next, wrapping 5 to 0, so consecutive
	    // calls never repeat a mode and the mode after the previous one is twice as likely.
	    if (effectNum == lastMode) {
	    	effectNum = (effectNum+1)%6;
	    }
	    lastMode = effectNum;

	    // Square media use the second table.
	    if (width > height) {
	    	switch (effectNum) {
	    		case 0: return createPanTopBottom(width, height, true);
	    		case 1: return createPanTopBottom(width, height, false);
	    		case 2: return createZoomCenter(width, height, true);
	    		case 3: return createZoomCenter(width, height, false);
	    		case 4: return createZoomDiagonal(width, height, true);
	    		case 5: return createZoomDiagonal(width, height, false);
	    	}
	    } else {
	    	switch (effectNum) {
	    		case 0: return createSlideVertical(width, height, true);
	    		case 1: return createSlideVertical(width, height, false);
	    		case 2: return createZoomFromCenter(width, height, true);
	    		case 3: return createZoomFromCenter(width, height, false);
	    		case 4: return createZoomSlide(width, height, true);
	    		case 5: return createZoomSlide(width, height, false);
	    	}
	    }
	    return null;
	}
}
