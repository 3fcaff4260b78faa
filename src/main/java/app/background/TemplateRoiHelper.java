/*
 * Computes crop regions (ROIs), as fractions of a frame, for placing media in a template of a
 * given aspect ratio. fitRoiToTarget places the whole media centred in the target frame, and
 * computeRoi maps a template item's size and position through that placement. buildEffect turns
 * one or several such ROIs into a static or keyframed ROIEffect. roiForRatio and roiForTarget
 * separately compute a centred crop of a given ratio, and copyRoiEffect duplicates an effect's
 * ROIs.
 */
package app.background;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.cesar.movie.Cut;
import com.torletro.cheetah.movie.KenBurnsParams;
import com.torletro.videoaddesigner.templatexml.APPTemplateParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 模板局部裁切專用 - ROI 計算
 * [] ROI分兩類
 * [] 1. 使用圖本身比例而非專案尺寸比例, 例如 1920x1080 則使用 16:9, 並不是 9:16
 * [] 2. 支援縮放系數，例如 random 在模板預定範圍內各個接近但不是模板設定值的數字。
 */
public class TemplateRoiHelper {
    /**
     * A single shared generator used by randomBetween.
     */
    public static final Random random = new Random();

    private TemplateRoiHelper() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Each ROI's four edges are copied into a new ROI under the same progress key, so the copy
     * does not share ROI objects with the source. A null effect gives null.
     */
    public static Cut.ROIEffect copyRoiEffect(Cut.ROIEffect srcRoiEffect) {
        if (srcRoiEffect == null) return null;

        Cut.ROIEffect ret = new Cut.ROIEffect(srcRoiEffect.getType());
        for (int i = 0; i < srcRoiEffect.getROICount(); ++i) {
            Cut.ROIEffect.ROI roi = srcRoiEffect.getROI(i);
            Float pg = srcRoiEffect.getProgress(i);

            Cut.ROIEffect.ROI roiDst = new Cut.ROIEffect.ROI(roi.getLeft(), roi.getTop(), roi.getRight(), roi.getBottom());
            ret.setROI(pg, roiDst);
        }
        return ret;
    }

    /**
     * [] 影片解析度遠小於預定義目標則放大，否則等比例縮小。
     * [] 統一成 Ken Burns
     */
    public static Cut.ROIEffect fitRoiToTarget(int width, int height, APPTemplateParser.AspectRatio target) {
        // Only 1:1 and 9:16 get their own ratios; every other target, including 4:3 and 4:5, uses
        // 16:9.
        int rw = target == APPTemplateParser.AspectRatio.TAR_1_1 ? 1 : (target == APPTemplateParser.AspectRatio.TAR_9_16 ? 9 : 16);
        int rh = target == APPTemplateParser.AspectRatio.TAR_1_1 ? 1 : (target == APPTemplateParser.AspectRatio.TAR_9_16 ? 16 : 9);
        Matrix m = new Matrix();
        // Multiplying both sides by 10 keeps the ratio and grows the box until the media fits
        // inside it in both dimensions.
        while (rw < width || rh < height) {
            rw *= 10;
            rh *= 10;
        }
        m.setRectToRect(new RectF(0, 0, width, height),
                                        new RectF(0, 0, rw, rh),
                                        Matrix.ScaleToFit.CENTER);
        float[] value = new float[9];
        m.getValues(value);
        float scaledWidth = width * value[Matrix.MSCALE_X];
        float scaledHeight = height * value[Matrix.MSCALE_Y];
        // The margin on each side, as a fraction of the box, gives a ROI covering just the centred
        // media. For example, 1080x1920 at 16:9 grows the box to 16000x9000, and scale 4.6875
        // gives 5062.5x9000. Left is then about 0.342 and top 0, so the ROI is (0.342, 0, 0.658,
        // 1).
        float rvX = ((float) rw - scaledWidth) / 2.0f / (float) rw;
        float rvY = ((float) rh - scaledHeight) / 2.0f / (float) rh;

        Cut.ROIEffect.ROI bRoi = new Cut.ROIEffect.ROI(rvX, rvY, 1 - rvX, 1 - rvY);
        return new Cut.ROIEffect(0,
                bRoi,
                bRoi);
    }

    public static Cut.ROIEffect roiForRatio(float ratio, int videoW, int videoH) {
        if (videoW == 0 || videoH == 0) {
            return null;
        }

        float ratioW, ratioH, boundW, boundH;
        // Candidate one keeps the full width and candidate two the full height, both at the
        // requested ratio. The larger becomes the bounding frame and the crop is always the
        // smaller. The landscape test ratioW >= retW is the same comparison as retH <= ratioH.
        if (ratio != 1.0f) {
            ratioW = videoW;
            ratioH = ratioW / ratio;//height = width/ratio
            float retH = videoH;
            float retW = ratio * retH; //width = ratio * height;

            // bounding size that holds both candidates
            if (retH > ratioH) {
                boundW = retW;
                boundH = retH;
            } else {
                boundW = ratioW;
                boundH = ratioH;
            }
            if (videoW > videoH) {
                if (ratioW >= retW)
                {
                    ratioW = retW;
                    ratioH = retH;
                }
            }
            else if (videoW < videoH) {
                if (retH < ratioH)
                {
                    ratioW = retW;
                    ratioH = retH;
                }
            }
            else {
                if (retH < ratioH)
                {
                    ratioW = retW;
                    ratioH = retH;
                }
            }
        }
        else {
            // For 1:1 the bound is a square of the longer side and the crop a square of the
            // shorter side.
            boundW = Math.max(videoW, videoH);
            ratioW = Math.min(videoW, videoH);
            ratioH = ratioW;
            boundH = boundW;
        }

        //cal top/left, use 2 decimal places
        float topY = ((boundH - (float) videoH) / 2.0f + ((float) videoH - ratioH) / 2.0f) / boundH;
        float leftX = ((boundW - (float) videoW) / 2.0f + ((float) videoW - ratioW) / 2.0f) / boundW;

        // Rounding up to two decimals moves the edges inward: 0.342 becomes 0.35, giving the ROI
        // (0.35, 0.35, 0.65, 0.65).
        leftX = new BigDecimal(leftX).setScale(2, BigDecimal.ROUND_CEILING).floatValue();
        topY = new BigDecimal(topY).setScale(2, BigDecimal.ROUND_CEILING).floatValue();

        Cut.ROIEffect.ROI bRoi = new Cut.ROIEffect.ROI(leftX, topY, 1 - leftX, 1 - topY);
        return new Cut.ROIEffect(0,
                bRoi,
                bRoi);
    }

    /**
     * Maps a target to its width-to-height ratio, with 1:1 and any unlisted target using 1. The
     * result is null when either size is zero.
     */
    public static Cut.ROIEffect roiForTarget(int vWidth, int vHeight, APPTemplateParser.AspectRatio target) {
        Cut.ROIEffect roiEffect;
        if (target == APPTemplateParser.AspectRatio.TAR_16_9) {
            roiEffect = roiForRatio(16.0f / 9.0f, vWidth, vHeight);
        } else if (target == APPTemplateParser.AspectRatio.TAR_4_3) {
            roiEffect = roiForRatio(4.0f / 3.0f, vWidth, vHeight);
        } else if (target == APPTemplateParser.AspectRatio.TAR_9_16) {
            roiEffect = roiForRatio(9.0f / 16.0f, vWidth, vHeight);
        } else if (target == APPTemplateParser.AspectRatio.TAR_3_4) {
            roiEffect = roiForRatio(3.0f / 4.0f, vWidth, vHeight);
        } else if (target == APPTemplateParser.AspectRatio.TAR_4_5) {
            roiEffect = roiForRatio(4.0f / 5.0f, vWidth, vHeight);
        } else {
            // default to 1_1
            roiEffect = roiForRatio(1.0f, vWidth, vHeight);
        }

        return roiEffect;
    }

    /**
     * 處理 fitroi
     */
    public static Cut.ROIEffect.ROI computeRoi(float templateW,
                                               float templateH,
                                               float offX,
                                               float offY,
                                               int width,
                                               int height,
                                               APPTemplateParser.AspectRatio aspectRatio) {
        // The fitted ROI shows where the media sits in the target frame, so template positions are
        // mapped through it.
        Cut.ROIEffect preRoi = fitRoiToTarget(width, height, aspectRatio);
        // Zoom converts template units to media pixels, and the offset is measured back from the
        // media centre. Each edge is then expressed as a fraction of the media size, scaled into
        // the fitted ROI's size and shifted by its left or top.
        float zoomX = width / templateW;
        float zoomY = height / templateH;
        float tXf = (width / 2.0f - offX * zoomX);
        float tYf = (height / 2.0f - offY * zoomY);
        Cut.ROIEffect.ROI oRoi = preRoi.getBeginROI();
        float w = oRoi.getWidth(), h = oRoi.getHeight();
        float mY = (tYf / height) * h;
        float mX = (tXf / width) * w;
        float l = mX + oRoi.getLeft();
        float t = mY + oRoi.getTop();
        float rf = w * ((zoomX + tXf) / width) + oRoi.getLeft();
        float df = h * ((zoomY + tYf) / height) + oRoi.getTop();

        // For landscape media, the top is rounded up and the bottom down to two decimals. The
        // horizontal span is then trimmed equally from both sides to match the vertical span: l
        // 0.1, r 0.9, t 0.2, b 0.6 give l 0.3, r 0.7. A negative difference widens it instead, and
        // square media are not adjusted.
        if (width > height) {
            // 如果素材是橫式應將裁切的上下對齊
            t = new BigDecimal(t).setScale(2, BigDecimal.ROUND_CEILING).floatValue();
            df = new BigDecimal(df).setScale(2, BigDecimal.ROUND_FLOOR).floatValue();

            float verticalRatio = (df - t);
            // 尋找橫比例, 容許些許誤差服搜尋
            float sameRatio = (rf - l - verticalRatio) / 2;
            l = l + sameRatio;
            rf = rf - sameRatio;
        }
        else if (width < height) {
            // 如果素材是直式應將裁切的左右對齊
            l = new BigDecimal(l).setScale(2, BigDecimal.ROUND_CEILING).floatValue();
            rf = new BigDecimal(rf).setScale(2, BigDecimal.ROUND_FLOOR).floatValue();

            float horizontalRatio = (rf - l);
            // 尋找直比例, 容許些許誤差服搜尋
            float sameRatio = (df - t - horizontalRatio) / 2;
            t = t + sameRatio;
            df = df - sameRatio;
        }

        return new Cut.ROIEffect.ROI(l, t, rf, df);
    }

    public static Cut.ROIEffect buildEffect(PipTemplate pipTemplate,
                                            int width,
                                            int height,
                                            APPTemplateParser.AspectRatio aspectRatio) {
        Cut.ROIEffect effect;
        // Two or more keyframes give a type 2 effect with one ROI per keyframe position, each
        // carrying that keyframe's opacity.
        if (pipTemplate.motionKeyframes.size() >= 2) {
            List<Float> timeline = new ArrayList<>();
            List<Cut.ROIEffect.ROI> roiList = new ArrayList<>();
            for (KenBurnsParams param :
                    pipTemplate.motionKeyframes) {
                timeline.add(param.getPosition());
                Cut.ROIEffect.ROI d = TemplateRoiHelper.computeRoi(param.getWidth(),
                        param.getHeight(),
                        param.getPositionX(),
                        param.getPositionY(),
                        width,
                        height,
                        aspectRatio);
                d.setOpacity(param.getOpacity());
                roiList.add(d);
            }
            effect = new Cut.ROIEffect(2);
            for (int i = 0; i < timeline.size(); i++) {
                effect.setROI(timeline.get(i), roiList.get(i));
            }
        } else {
            // With zero or one keyframe, the template's own size and centre give a single ROI used
            // for both begin and end. Its opacity is scaled from 0–255 to 0–1, so 128 gives about
            // 0.502.
            Cut.ROIEffect.ROI roi = TemplateRoiHelper.computeRoi(pipTemplate.width,
                    pipTemplate.height,
                    pipTemplate.centerX,
                    pipTemplate.centerY,
                    width,
                    height,
                    aspectRatio);
            // opacity 參考 pip template
            roi.setOpacity(pipTemplate.opacity / 255f);
            effect = new Cut.ROIEffect(0, roi, roi);
        }
        return effect;
    }

    public static float randomBetween(float min, float max) {
        // nextInt(101) yields 0 to 100 inclusive, so the offset runs from 0.00 to 1.00 in steps of
        // 0.01 before GlfxUtils.scaleOffset combines it with the bounds.
        int ra = random.nextInt(101);
        float offset = ra / 100f;
        return GlfxUtils.scaleOffset(max,min,offset,min);
    }
}
