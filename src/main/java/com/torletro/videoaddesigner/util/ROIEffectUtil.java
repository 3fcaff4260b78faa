package com.torletro.videoaddesigner.util;

import com.torletro.cesar.movie.Cut;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

/**
 * The region of interest (ROI, in 0..1 frame coordinates) a clip shows in a template of a given
 * ratio: the centred crop of that ratio, and the random pan-and-zoom move that starts from a crop
 * and ends on a smaller area inside it.
 */
public class ROIEffectUtil {
    private static final Random random = new Random();

    /** The smallest zoomed area, as a part of the start crop. */
    private static final float MIN_END_SCALE = 0.8f;

    /** The largest centred part of a width x height frame that has the template's ratio. */
    public static Cut.ROIEffect.ROI getCenterCropROI(int width, int height, APPTemplateParser.AspectRatio aspectRatio) {
        String[] parts = APPTemplateParser.AspectRatio.toRatioString(aspectRatio).split(":");
        float target = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
        float source = height > 0 ? (float) width / height : target;
        float w = 1f;
        float h = 1f;
        if (source > target) {
            w = target / source;
        } else {
            h = source / target;
        }
        return Cut.ROIEffect.ROI.createROIByCenterAndSize(0.5f, 0.5f, w, h);
    }

    /** A still centred crop: it begins and ends on the same area. */
    public static Cut.ROIEffect getCenterCropROIEffect(int width, int height, APPTemplateParser.AspectRatio aspectRatio) {
        Cut.ROIEffect.ROI roi = getCenterCropROI(width, height, aspectRatio);
        return new Cut.ROIEffect(roi, roi);
    }

    /** A random move from the centred crop. */
    public static Cut.ROIEffect getRandomCenterCropROIEffect(int width, int height, APPTemplateParser.AspectRatio aspectRatio) {
        return getRandomROIEffectWithBegin(getCenterCropROI(width, height, aspectRatio), width, height, aspectRatio);
    }

    /**
     * A random move from [begin]: it ends on an area of the same ratio, 80% to 100% of its size,
     * placed at random inside it.
     */
    public static Cut.ROIEffect getRandomROIEffectWithBegin(Cut.ROIEffect.ROI begin, int width, int height, APPTemplateParser.AspectRatio aspectRatio) {
        float scale = MIN_END_SCALE + random.nextFloat() * (1f - MIN_END_SCALE);
        float w = begin.getWidth() * scale;
        float h = begin.getHeight() * scale;
        float cx = begin.getLeft() + w / 2 + random.nextFloat() * (begin.getWidth() - w);
        float cy = begin.getTop() + h / 2 + random.nextFloat() * (begin.getHeight() - h);
        Cut.ROIEffect.ROI end = Cut.ROIEffect.ROI.createROIByCenterAndSize(cx, cy, w, h);
        return new Cut.ROIEffect(Cut.ROIEffect.EffectType.RANDOM, begin, end);
    }

    /** Whether two areas are the same when rounded to [scale] decimal places. */
    public static boolean equalROIWithScale(Cut.ROIEffect.ROI a, Cut.ROIEffect.ROI b, int scale) {
        if (a == null || b == null) {
            return a == b;
        }
        return round(a.getLeft(), scale) == round(b.getLeft(), scale)
                && round(a.getTop(), scale) == round(b.getTop(), scale)
                && round(a.getRight(), scale) == round(b.getRight(), scale)
                && round(a.getBottom(), scale) == round(b.getBottom(), scale);
    }

    private static float round(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }
}
