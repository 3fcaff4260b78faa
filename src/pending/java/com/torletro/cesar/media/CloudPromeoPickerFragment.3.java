package com.torletro.cesar.media;

import android.graphics.RectF;
import com.torletro.cesar.title.CharInfo;
import com.torletro.cesar.title.TitleData;
import com.torletro.cesar.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CloudPromeoPickerFragment {

	public float borderDx;
	public TitleData titleData;

	public HashMap faceBoundsCache;
	public CharInfo[] captionCharInfo;
	public HashMap bitmapCache;
	public CharInfo[] caretCharInfo;
	public HashMap borderBoundsCache;
	public CharInfo[] highLightCharInfo;
	public HashMap backgroundCache;
	public CharInfo[] shadowCharInfo;
	public HashMap boldBorderCache;
	public RectF faceBounds;
	public HashMap boldSecondBorderCache;
	public RectF borderBounds;
	public HashMap boldShadowCache;
	public RectF shadowBounds;
	public HashMap charCache;
	public RectF secondBorderBounds;
	public HashMap faceCache;
	public RectF secondShadowBounds;
	public HashMap bitmapWithPaddingCache;
	public RectF thirdBorderBounds;
	public HashMap secondShadowCache;
	public RectF highLightBounds;
	public HashMap thirdBorderCache;
	public RectF captionBounds;

	public boolean cacheValid = false;

	public ErrorCode animationState = null;

	public float currentTime = -1.0F;

	public final Object lock = new Object();

	public final float baseScale;

	public boolean ready;

	public CaptionBuffer captionBuffer;

	public boolean captionVisible;

	public final boolean isCaptionHighLightActive() {
		return titleData.hasCaptionHighLightSetting() && captionVisible;
	}

	public final float getBorderAlpha() {
		if (titleData.isBorderEnabled()) {
			return titleData.getBorderOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	// Uses the caption highlight border when one is set, else the title's own
	public final boolean hasSecondBorder() {
		if (titleData.hasCaptionSetting()) {
			TitleData.TitleCaptionSetting captionSetting = titleData.getCaptionSetting();
			if (titleData.hasCaptionHighLightSetting()) {
				TitleData.TitleBorder border = captionSetting.mHighLightSecondBorder;
				if (border != null) {
					return border.enabled;
				}
			}
		}
		return titleData.isSecondBorderEnabled();
	}

	public final float getFaceAlpha() {
		if (titleData.isFaceEnabled()) {
			return titleData.getFaceOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	// Uses the caption highlight shadow when one is set, else the title's own
	public final boolean hasSecondShadow() {
		if (titleData.hasCaptionSetting()) {
			TitleData.TitleCaptionSetting captionSetting = titleData.getCaptionSetting();
			if (titleData.hasCaptionHighLightSetting()) {
				TitleData.TitleShadow shadow = captionSetting.mHighLightSecondShadow;
				if (shadow != null) {
					return shadow.enabled;
				}
			}
		}
		return titleData.isSecondShadowEnabled();
	}

	/**
	 * @return opacity for highlight back drop
	 */
	public final float getHighLightBackDropAlpha() {
		if (titleData.isHighLightBackDropEnabled()) {
			float alpha = titleData.getHighLightBackDropColor().opacity;
			alpha *= titleData.getOpacity(currentTime);
			return alpha;
		} else
			return 0f;
	}

	// Uses the caption highlight shadow when one is set, else the title's own
	public final boolean hasShadow() {
		if (titleData.hasCaptionSetting()) {
			TitleData.TitleCaptionSetting captionSetting = titleData.getCaptionSetting();
			if (titleData.hasCaptionHighLightSetting()) {
				TitleData.TitleShadow shadow = captionSetting.mHighLightShadow;
				if (shadow != null) {
					return shadow.enabled;
				}
			}
		}
		return titleData.isShadowEnabled();
	}

	public final float getHighLightBorderAlpha() {
		if (titleData.isHighLightBorderEnabled()) {
			return titleData.getHighLightBorderOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	// Uses the caption highlight border when one is set, else the title's own
	public final boolean hasThirdBorder() {
		if (titleData.hasCaptionSetting()) {
			TitleData.TitleCaptionSetting captionSetting = titleData.getCaptionSetting();
			if (titleData.hasCaptionHighLightSetting()) {
				TitleData.TitleBorder border = captionSetting.mHighLightThirdBorder;
				if (border != null) {
					return border.enabled;
				}
			}
		}
		return titleData.isThirdBorderEnabled();
	}

	public final float getHighLightFaceAlpha() {
		if (titleData.isHighLightFaceEnabled()) {
			return titleData.getHighLightFaceOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	public final boolean isSecondBorderEnabled() {
		return titleData.isSecondBorderEnabled();
	}

	public final float getHighLightSecondBorderAlpha() {
		if (titleData.isHighLightSecondBorderEnabled()) {
			return titleData.getHighLightSecondBorderOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	public final boolean isSecondShadowEnabled() {
		return titleData.isSecondShadowEnabled();
	}

	public final float getHighLightSecondShadowAlpha() {
		if (titleData.isHighLightSecondShadowEnabled()) {
			return titleData.getHighLightSecondShadowOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	public final boolean isShadowEnabled() {
		return titleData.isShadowEnabled();
	}

	public final float getHighLightShadowAlpha() {
		if (titleData.isHighLightShadowEnabled()) {
			return titleData.getHighLightShadowOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	public final boolean isThirdBorderEnabled() {
		return titleData.isThirdBorderEnabled();
	}

	public final float getHighLightThirdBorderAlpha() {
		if (titleData.isHighLightThirdBorderEnabled()) {
			return titleData.getHighLightThirdBorderOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	public final boolean isAnimationVisible() {
		return animationState.visible;
	}

	public final float getSecondBorderAlpha() {
		if (titleData.isSecondBorderEnabled()) {
			return titleData.getSecondBorderOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	public final boolean isCharStyled(int i) {
		return 1 == getCharItem(i).style;
	}

	public final float getSecondShadowAlpha() {
		if (titleData.isSecondShadowEnabled()) {
			return titleData.getSecondShadowOpacity() * titleData.getOpacity(currentTime);
		} else
			return 0f;
	}

	public final boolean isHighLightBackDropVisible() {
		TitleData.TitleCaptionSetting setting = titleData.getCaptionSetting();
		return setting != null && setting.mHighLightBackDropType != 0x1 && setting.mHighLightBackDropEnabled && setting.mHighLightBackDropColor != null;
	}

	public static class ErrorCode {
		public final int index;
		public final float value;
		public final boolean visible;

		public ErrorCode(int i, float f, boolean b1, boolean b2) {
			index = i;
			value = f;
			visible = b2;
		}
	}

	public class CaptionBuffer {
		public final ArrayList chars;
		public final ArrayList highLightChars;
		public final ArrayList lines;
		public final RectF bounds;
		public boolean dirty;

		public CaptionBuffer(int i) {
			this();
		}

		private CaptionBuffer() {
			this.chars = new ArrayList();
			this.highLightChars = new ArrayList();
			this.lines = new ArrayList();
			this.bounds = new RectF();
			this.dirty = false;
		}
	}

	public enum LayerType {
		FACE, BORDER, SHADOW, SECOND_BORDER, SECOND_SHADOW, THIRD_BORDER
	}

	public class CaptionLine {
		public long cachedStart;
		public long endTime2;
		public TextUtil.TextLine style = null;
		public final int startIndex;
		public final int endIndex;
		public final int lineIndex;
		public final int charCount;
		public long startTime;
		public long endTime;
		public float scale;
		public float rotation;
		public RectF bounds;

		public CaptionLine(int start, int end, int line, int cc, long time1,
				long time2) {
			startIndex = start;
			endIndex = end;
			lineIndex = line;
			charCount = cc;
			startTime = time1;
			endTime = time2;
			scale = 1f;
			rotation = 0f;
			bounds = null;
		}
	}
}
