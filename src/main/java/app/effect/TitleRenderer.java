/*
 * Renders the raster pieces of a video title: a background shape, and for text or a vector path a
 * base fill plus up to three shifted silhouettes used as outer glow, inner glow and border shadow,
 * each returned as a BitmapInfo that carries its placement and shift. renderTextLayers and
 * renderPathLayers build those layers through renderTextBitmap or renderPathBitmap, which stamp a
 * white silhouette along an offset from rotateOffset via accumulateOffsetCopies, and assignLayers
 * stores the results in a TitleLayers. applyColorLayers tints a deep copy of such layers with
 * SRC_IN fills set up by applyPaintColor and createGradient. applyShadow makes a tinted, shifted
 * copy of one layer, and blendLayers composites a background and three layers into a base-sized
 * bitmap by choosing SRC_OVER or DST_OUT per layer. All methods are static and share no state, and
 * every bitmap made with createBitmap here is ARGB_8888.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Log;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.cesar.title.TitleData;
import com.torletro.cesar.util.TextUtil;

import util.PathUtils;

public class TitleRenderer {

    /**
     * Pairs a bitmap with placement data. blendLayers positions layers by the difference of their
     * x and y from the base's. width and height are the float sizes the bitmap was created from by
     * rounding up. offsetX and offsetY record the shadow or glow shift that produced the bitmap,
     * and applyShadow adds its own shift onto them.
     */
    public static class BitmapInfo {
        public final float x;
        public final float y;
        public final float width;
        public final float height;
        public final float offsetX;
        public final float offsetY;
        public final Bitmap bitmap;

        public BitmapInfo(float x, float y, float width, float height, Bitmap bitmap) {
            this(x, y, width, height, bitmap, 0f, 0f);
        }

        /**
         * The five-argument constructor leaves both offsets at zero; the bitmap is stored by
         * reference here, not duplicated.
         */
        public BitmapInfo(float x, float y, float width, float height, Bitmap bitmap, float offsetX, float offsetY) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.bitmap = bitmap;
        }

        /**
         * Deep copy: the bitmap is duplicated as a mutable bitmap with the same config, so a
         * Canvas can draw into the copy without changing the source; a null bitmap stays null.
         */
        public BitmapInfo(BitmapInfo src) {
            this.x = src.x;
            this.y = src.y;
            this.width = src.width;
            this.height = src.height;
            this.offsetX = src.offsetX;
            this.offsetY = src.offsetY;
            if (src.bitmap != null) {
                this.bitmap = src.bitmap.copy(src.bitmap.getConfig(), true);
            } else {
                this.bitmap = null;
            }
        }

        @Override
        public final String toString() {
            return String.format("[BitmapInfoF pos (%f, %f), size %fx%f, offset (%f, %f)]",
                    this.x, this.y,
                    this.width, this.height,
                    this.offsetX, this.offsetY);
        }
    }

    /**
     * Groups a title's base fill with three effect layers and a merged preview. In the render and
     * color methods, layer1 pairs with the outer glow, layer2 with the inner glow and layer3 with
     * the border shadow, matching the widths and colors used for each.
     */
    public static class TitleLayers {
        public BitmapInfo base = null;
        public BitmapInfo layer1 = null;
        public BitmapInfo layer2 = null;
        public BitmapInfo layer3 = null;
        public BitmapInfo merged = null;

        public TitleLayers() {/* empty */ }

        /**
         * Deep-copies base and the three layers through the BitmapInfo copy constructor. merged is
         * not copied and stays null, and a null source leaves every field null.
         */
        public TitleLayers(TitleLayers src) {
            if (src != null && src.base != null) {
                this.base = new BitmapInfo(src.base);
            }
            if (src != null && src.layer1 != null) {
                this.layer1 = new BitmapInfo(src.layer1);
            }
            if (src != null && src.layer2 != null) {
                this.layer2 = new BitmapInfo(src.layer2);
            }
            if (src != null && src.layer3 != null) {
                this.layer3 = new BitmapInfo(src.layer3);
            }
        }
    }


    /**
     * Shape index that drawShapeBitmap renders as a plain rectangle, the same as index 3.
     */
    public static final int DEFAULT_SHAPE = 0;

    // Draws the background shape bitmap of a title
    public static BitmapInfo drawShapeBitmap(
            int shapeIndex,
            RectF baseRect,
            float offsetY,
            float paddingX,
            float paddingY,
            float scaleX,
            float scaleY,
            TitleData.TitleColor color,
            float degree,
            int videoWidth,
            int videoHeight) {

        // Each shape is drawn into its own bitmap sized from the base rect after scaling, with
        // width and height held to at least 1 before the scale is applied. The x and y of the
        // result are the scaled size times the padding factors, with offsetY added to y. They are
        // computed before any shape-specific enlargement, so a larger shape keeps the smaller
        // shape's position.
        final float x = baseRect.left;
        float w = Math.max(1, baseRect.width());
        float h = Math.max(1, baseRect.height());

        w = w * scaleX;
        h = h * scaleY;

        float updatedX = w * paddingX + 0.0f;
        float updatedY = h * paddingY + offsetY;

        // calculate box filter radius
        float maxVideoLength = videoWidth > videoHeight ? videoWidth * 1.0f : videoHeight * 1.0f;

        BitmapInfo shape = null;

        // The blur radius is 0.1% of the longer video side, for example 1.92 px for 1920x1080. The
        // shapes are inset by this amount so that the SOLID blur halo stays inside the bitmap.
        float blur_size = maxVideoLength * 0.001f;

        // create paint;
        Paint p = new Paint();

        // setAlpha is called after setColor, so the opacity replaces the color's own alpha,
        // for a single color as well as for the white fallback.
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        // With two or more colors no color is set here. Instead, each shape attaches a gradient
        // shader once its final bitmap size is known, and the paint alpha set below still scales
        // that shader.
        if (color.colorList.length == 1) {
            p.setColor(color.colorList[0]);
        } else if (color.colorList.length == 0) {
            p.setColor(Color.WHITE);
        }
        p.setAlpha((int) (255 * color.opacity));
        
        p.setMaskFilter(new BlurMaskFilter(blur_size, BlurMaskFilter.Blur.SOLID));

        if (3 == shapeIndex || DEFAULT_SHAPE == shapeIndex) {
            // draw rectangle, which is also the default shape
            Bitmap sb = Bitmap.createBitmap((int) Math.ceil(w), (int) Math.ceil(h), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(sb);

            // The gradient box is the whole bitmap, so createGradient places its ends from the
            // bitmap's corners for the chosen direction.
            if (1 < color.colorList.length) {
                p.setShader(createGradient(0, 0, w, h,
                            color.colorList, color.positionList, color.gradDirection));
            }

            RectF box1 = new RectF(blur_size, blur_size, w - blur_size, h - blur_size);
            c.drawRect(box1, p);

            shape = new BitmapInfo(updatedX, updatedY, w, h, sb);
        } else if (2 == shapeIndex) { // ellipse
            // The ellipse bitmap is 1.4 times the scaled size in each axis, so 100x40 becomes
            // 140x56. The returned width and height are the enlarged values, while x and y keep
            // the padding offsets computed before enlarging.
            float shape_scale = 1.4f;
            w = w * shape_scale;
            h = h * shape_scale;

            Bitmap sb = Bitmap.createBitmap((int) Math.ceil(w), (int) Math.ceil(h), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(sb);

            RectF box2 = new RectF(blur_size, blur_size, w - blur_size, h - blur_size);

            if (1 < color.colorList.length) {
                p.setShader(createGradient(0, 0, w, h,
                            color.colorList, color.positionList, color.gradDirection));
            }

            c.drawOval(box2, p);

            shape = new BitmapInfo(updatedX, updatedY, w, h, sb);
        } else if (4 == shapeIndex) { // round rect
            // Both radii end up as 16% of the shorter side, because the shorter side times 0.16 is
            // never more than either side times 0.16; for 200x50 that is 8 px on both axes. The
            // radii are taken before the width is replaced below.
            float smallLength = Math.min(w, h);
            float scale = 0.16f;
            float ratio = smallLength * scale;

            float radiusX = Math.min(w * scale, ratio);
            float radiusY = Math.min(h * scale, ratio);

            // The width becomes the result of PathUtils.mix called with the height, 0.2, 0.8 and
            // the width. The bitmap, the rectangle and the gradient all use this new width, while
            // the corner radii keep the values computed above.
            w = PathUtils.mix(h, 0.2f, 0.8f, w);

            Bitmap sb = Bitmap.createBitmap((int) Math.ceil(w), (int) Math.ceil(h), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(sb);

            RectF box2 = new RectF(blur_size, blur_size, w - blur_size, h - blur_size);

            if (1 < color.colorList.length) {
                p.setShader(createGradient(0, 0, w, h,
                            color.colorList, color.positionList, color.gradDirection));
            }

            c.drawRoundRect(box2, radiusX, radiusY, p);

            shape = new BitmapInfo(updatedX, updatedY, w, h, sb);
        } else if (5 == shapeIndex) { // capsule
            // The capsule ends use half the height as the radius on both axes, and the width grows
            // by 1.2 times that radius. For example, h = 50 gives a radius of 25 and 30 px of
            // extra width.
            float radiusY = 0.5f * h;
            float scaleX2 = 1.2f;
            float radiusX = scaleX2 * radiusY;

            w = w + radiusX;

            Bitmap sb = Bitmap.createBitmap((int) Math.ceil(w), (int) Math.ceil(h), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(sb);

            RectF box2 = new RectF(blur_size, blur_size, w - blur_size, h - blur_size);

            if (1 < color.colorList.length) {
                p.setShader(createGradient(0, 0, w, h,
                            color.colorList, color.positionList, color.gradDirection));
            }

            c.drawRoundRect(box2, radiusY, radiusY, p);

            shape = new BitmapInfo(updatedX, updatedY, w, h, sb);
        } else if (1 == shapeIndex) {
            // Full-width band tilted by degree. Its bitmap is 1.05 times the video diagonal wide
            // and h tall, and the result's x is NaN, so it carries no horizontal position.
            double angle = degree;
            double angleInRadian = Math.toRadians(angle);
            double tanAbs = Math.abs(Math.tan(angleInRadian));

            float width;
            float height;
            double lineLength;
            double projectionWidth;

            // length of the band across the video, depending on which video edge it crosses
            if (tanAbs < (float) videoHeight / videoWidth) {
                lineLength = (float) (videoWidth / Math.abs(Math.cos(angleInRadian)));
                projectionWidth = h * tanAbs;
            } else {
                lineLength = (float) (videoHeight / Math.abs(Math.sin(angleInRadian)));
                projectionWidth = h / tanAbs;
            }
            // width is the band length plus twice projectionWidth, the extra run the band's
            // thickness adds at this angle. It is used only to centre the gradient inside the
            // wider bitmap.
            width = (float) (projectionWidth * 2.0 + lineLength);


            // get diagonal(對角線) length
            double sum = videoWidth * videoWidth + videoHeight * videoHeight;
            double diagonalLength = Math.sqrt(sum);

            // For 1920x1080 the diagonal is about 2202.9, so the bitmap is about 2313 px wide.
            height = (float) (diagonalLength * 1.05f);

            Bitmap sb = Bitmap.createBitmap((int) Math.ceil(height), (int) Math.ceil(h), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(sb);

            if (1 < color.colorList.length) {
                // The gradient box is width wide and centred in the bitmap. For example, a 1920 px
                // box in a 2313 px bitmap runs from about 196.5 to 2116.5.
                p.setShader(createGradient((height - width) / 2.0f, 0, (height + width) / 2.0f, h,
                            color.colorList, color.positionList, color.gradDirection));
            }

            // The band fills the whole bitmap width and is inset by the blur size only vertically.
            RectF box2 = new RectF(0.0f, blur_size, height, h - blur_size);
            c.drawRect(box2, p);

            shape = new BitmapInfo(Float.NaN, updatedY, height, h, sb);
        }

        p.setShader(null);

        shape.bitmap.getWidth();
        shape.bitmap.getHeight();

        return shape;
    }

    // To render to get shape image
    public static BitmapInfo renderPathBitmap(float shift_x, float shift_y,
            Path path, float scaleX, float scaleY, float orig_x, float orig_y, float offsetY,
            float des, int degree, float rotation, float factor) {

        // calculate offset
        float[] dxy = rotateOffset(des, rotation, degree);
        // Builds a white silhouette of the path, filled and stroked at factor times scaleY. When
        // des is positive, the silhouette is stamped along the offset that rotateOffset derives
        // from des, degree and rotation. shift_x and shift_y are the base size, which the bitmap
        // extends by the scaled absolute offset. tx and ty are non-zero only for negative offsets,
        // so the first copy starts far enough right or down. The result's x and y are their
        // negatives, and its offsets are the raw dx and dy.
        float dx = dxy[0];
        float dy = dxy[1];

        // calculate boundary
        RectF rt = new RectF();
        path.computeBounds(rt, true);

        float path_w = rt.width();
        float path_h = rt.height();

        RectF rt2 = scaleRectAroundCenter(rt, scaleX, scaleY);

        // The paint uses FILL_AND_STROKE, so the silhouette grows past the path outline by half
        // this width on each side. ROUND joins round off the grown corners.
        float stroke_width = (factor * scaleY);
        path_w = rt2.width();
        path_h = rt2.height();

        // calculate width, height for shadow used
        float width = shift_x + Math.abs(scaleX * dx);
        float height = shift_y + Math.abs(scaleY * dy);

        // create image
        int w = Math.max(1, (int) Math.ceil(width));
        int h = Math.max(1, (int) Math.ceil(height));

        float tx = -Math.min(dx, 0);
        float ty = -Math.min(dy, 0);

        Bitmap des_img = Bitmap.createBitmap( w, h, android.graphics.Bitmap.Config.ARGB_8888);

        // draw to image
        Paint p = new Paint();

        p.setAntiAlias(true);

        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeMiter(stroke_width);
        p.setStrokeWidth(stroke_width);

        Matrix mx = new Matrix();
        // The translation is applied before the scale, so the path point (orig_x, orig_y -
        // offsetY) maps to the bitmap origin and every distance is then multiplied by scaleX and
        // scaleY.
        mx.setTranslate(-orig_x, -orig_y + offsetY);
        mx.postScale(scaleX, scaleY);

        Path scaled_path = new Path();
        path.transform(mx, scaled_path);

        p.setColor(Color.WHITE);

        // With a positive des, the path is drawn once into a scratch bitmap and then stamped along
        // the offset. The SRC_IN fill that follows repaints every covered pixel white while
        // keeping the accumulated coverage as alpha. A zero or negative des draws the path once
        // with no shift.
        if (des > 0) {
            // create tmp image
            Bitmap tmp = Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
            Canvas tmpC = new Canvas(tmp);
            tmpC.drawPath(scaled_path, p);

            accumulateOffsetCopies(des_img, tmp, tx, ty, dx, dy);

            //draw only overlaping area
            Canvas c = new Canvas(des_img);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            c.drawPaint(p);
        }
        else {
            Canvas c = new Canvas(des_img);
            c.drawPath(scaled_path, p);
        }

        return new BitmapInfo(-tx, -ty, width, height, des_img, dx, dy);
    }

    // To render to get text image
    public static BitmapInfo renderTextBitmap(float width, float height,
            String text, Typeface tf, float textSize, float spacing,
            float borderWidth, int mTextAlignment, float scaleX, float scaleY,
            float orig_x, float orig_y, Paint.Align textAlign,
            RectF mTextBoundRt, float offsetY,
            float des, int degree, float rotation) {

        // calculate offset
        float[] dxy = rotateOffset(des, rotation, degree);
        // Text counterpart of renderPathBitmap. The width and height passed in are the base size;
        // they are overwritten with that size grown by the scaled absolute offset, and these grown
        // values are returned. textSize and offsetY arrive unscaled and are multiplied by scaleY
        // here, while borderWidth is used as the stroke width exactly as given.
        float dx = dxy[0];
        float dy = dxy[1];

        RectF rt = mTextBoundRt;

        // Only the left and top of the scaled bounds are used. They shift the text so that the
        // scaled bounds start at orig_x, orig_y.
        RectF rt2 = scaleRectAroundCenter(rt, scaleX, scaleY);

        float textSize1 = (textSize * scaleY);
        float offsetY1 = (offsetY * scaleY);

        // create paint
        Paint paint = TextUtil.createPaint(tf, textSize1, spacing,
                borderWidth, mTextAlignment);
        paint.setTextAlign(textAlign);

        // calculate width, height for shadow used
        width = (Math.abs(scaleX * dx) + width);
        height = (Math.abs(scaleY * dy) + height);

        // create image
        int w = Math.max(1, (int) Math.ceil(width));
        int h = Math.max(1, (int) Math.ceil(height));

        float tx = -Math.min(dx, 0);
        float ty = -Math.min(dy, 0);

        Bitmap des_img = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );

        // only draw white stroke
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(borderWidth);
        paint.setStrokeWidth(borderWidth);

        // Positive spacing pulls the text start left by half of textSize1 times spacing, truncated
        // to an int; textSize1 = 40 with spacing 0.1 gives -2 px. renderTextLayers and getTextPath
        // compute the same shift, so the silhouettes and the base start at the same x.
        int letterSpacingLen = 0;
        if (spacing > 0) {
            letterSpacingLen = (int) (textSize1 * spacing * 0.5f);
            letterSpacingLen = -letterSpacingLen;
        }

        paint.setColor(Color.WHITE);
        // renderTextLayers passes its padding as orig_x and orig_y, which makes dstX and dstY
        // equal the position it uses for the base text. drawText treats dstY as the baseline.
        float dstX = -rt2.left + letterSpacingLen + orig_x;
        float dstY = -rt2.top + offsetY1 + orig_y;

        // This is the same stamp-then-recolor sequence as in renderPathBitmap; only the drawing of
        // the text differs.
        if (des > 0) {
            // create tmp image
            Bitmap tmp = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888);
            Canvas tmpC = new Canvas(tmp);
            tmpC.drawText(text, dstX, dstY, paint);

            // accumulate given bitmap file
            accumulateOffsetCopies(des_img, tmp, tx, ty, dx, dy);

            // draw only overlapping area
            Canvas c = new Canvas(des_img);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            c.drawPaint(paint);
        }
        else {
            Canvas c = new Canvas(des_img);
            c.drawText(text, dstX, dstY, paint);
        }

        return new BitmapInfo(-tx, -ty, width, height, des_img, dx, dy);
    }

    /**
     * Places the two gradient endpoints on a line through the box centre in the given direction,
     * where degrees turn toward +y, which points down on a Canvas. The endpoints sit where the
     * perpendiculars through the two far corners cross that line, so the colors run corner to
     * corner and CLAMP holds the end colors beyond. Only the box's centre and size matter; the
     * incoming corner values are replaced.
     */
    public static LinearGradient createGradient(float x0, float y0, float x1, float y1,
            int[] colorList, float[] positionList, int direction) {
        float cx = 0.5f * (x0 + x1);
        float cy = 0.5f * (y0 + y1);

        double rx = x1 - cx;
        double ry = y0 - cy;
        double ry2 = y1 - cy;

        double radius = Math.sqrt(ry2 * ry2 + rx * rx);

        // Normalisation brings the direction into 0..360. A value of 360 stays as it is and falls
        // into the last branch, where it yields the same endpoints as 0.
        int direction1 = direction;
        while (direction1 < 0) {
            direction1 += 360;
        }

        while (direction1 > 360) {
            direction1 -= 360;
        }

        // quadrant1 is the angle from the centre to the (x1, y1) corner, and quadrant2 is the
        // angle to the (x1, y0) corner shifted by 360. Each branch subtracts the diagonal lying in
        // the direction's own quadrant, so refAngle is the angle between the direction and that
        // diagonal.
        double quadrant1 = Math.toDegrees(Math.atan2(ry2, rx));
        double quadrant2 = Math.toDegrees(Math.atan2(ry, rx)) + 360;

        double refAngle = 0.0;

        if (direction1 >= 0 && direction1 < 90) {
            refAngle = direction1 - quadrant1;
        } else if (direction1 >= 90 && direction1 < 180) {
            refAngle = direction1 - (quadrant2 - 180);
        } else if (direction1 >= 180 && direction1 < 270) {
            refAngle = direction1 - (180 + quadrant1);
        } else {
            refAngle = direction1 - quadrant2;
        }

        // factor is the half-diagonal projected onto the direction. For a 100x100 box at 0
        // degrees, radius is 70.71, refAngle is -45 and factor is 50, so the endpoints are (0, 50)
        // and (100, 50). At 45 degrees refAngle is 0 and the endpoints become (0, 0) and (100,
        // 100).
        double factor = Math.cos(Math.toRadians(refAngle)) * radius;

        double dx = factor * Math.cos(Math.toRadians(direction1));
        double dy = factor * Math.sin(Math.toRadians(direction1));

        x0 = (float) (cx - dx);
        x1 = (float) (cx + dx);
        y0 = (float) (cy - dy);
        y1 = (float) (cy + dy);

        return new LinearGradient(x0, y0, x1, y1, colorList, positionList, Shader.TileMode.CLAMP);
    }

    /**
     * Returns a copy of the source layer moved by the offset from rotateOffset and filled with the
     * first color at the given opacity. The output grows by the absolute offset. An outer shadow
     * is a single copy drawn at the shifted position, while inner stamps the source at every step
     * along the offset through accumulateOffsetCopies. colorList must hold at least one entry.
     */
    public static BitmapInfo applyShadow(BitmapInfo srcInfo,
            TitleData.TitleColor color, float des_x, int degree,
            boolean inner, float rotation) {
        Bitmap srcImg = srcInfo.bitmap;
        float shadowOpacity = color.opacity;

        // calculate difference
        float[] dxy = rotateOffset(des_x, rotation, degree);
        float dx = dxy[0];
        float dy = dxy[1];

        // calculate alpha
        int alpha = (int) (shadowOpacity * 255);

        // calculate max size
        float width = srcInfo.width;
        float height = srcInfo.height;

        float left = 0.0f;
        float top = 0.0f;

        // extended size
        float width_ext = 0;
        // left and top are zero here, so width_ext and height_ext evaluate to zero in either case,
        // and the output is exactly width + |dx| by height + |dy|.
        if (!inner) width_ext = left > Math.abs(dx) ? left - Math.abs(dx) : left;

        float height_ext = 0;
        if (!inner) height_ext = top > Math.abs(dy) ? top - Math.abs(dy) : top;

        float dst_width = width - left + Math.abs(dx) + width_ext;
        float dst_height = height - top + Math.abs(dy) + height_ext;

        // tx, ty
        float tx = -Math.min(dx, 0);
        float ty = -Math.min(dy, 0);

        // create image
        int w = Math.max(1, (int) Math.ceil(dst_width));
        int h = Math.max(1, (int) Math.ceil(dst_height));

        Bitmap des_img = Bitmap.createBitmap( w, h, android.graphics.Bitmap.Config.ARGB_8888);

        // draw to image
        Canvas c = new Canvas(des_img);

        Paint p = new Paint();

        // draw original image

        if (inner) {
            accumulateOffsetCopies(des_img, srcImg, tx + width_ext, ty + height_ext, dx, dy);
        } else {
            c.drawBitmap(srcImg, tx + width_ext + dx, ty + height_ext + dy, p);
        }

        // SRC_IN keeps each pixel's coverage and replaces its color. The RGB of colorList[0] is
        // kept and its alpha byte is replaced by the opacity, so opacity 0.5 gives alpha 127,
        // which is then scaled by the coverage.
        c.drawColor(alpha << 24 | (0x00FFFFFF & color.colorList[0]), PorterDuff.Mode.SRC_IN);

        // The shifts add onto the source's own offsetX and offsetY, so chained shadows carry their
        // total displacement.
        return new BitmapInfo(-tx - width_ext, -ty - height_ext, dst_width, dst_height, des_img, dx + srcInfo.offsetX, dy + srcInfo.offsetY);
    }


    /**
     * Composites into a bitmap of base's size at base's position, drawing the background, layer1,
     * layer2 and layer3 in that order, each at its x and y minus base's. A layer whose flag is set
     * is drawn over what lies below with SRC_OVER. A layer whose flag is clear is drawn with
     * DST_OUT, cutting its shape out of what lies below, but only once something below has been
     * drawn. The Paint keeps its last xfermode between draws, so the order of these blocks decides
     * each mode.
     */
    public static BitmapInfo blendLayers(BitmapInfo base, BitmapInfo layer3,
            BitmapInfo layer2, BitmapInfo layer1, BitmapInfo background,
            boolean needSD1, boolean needSD2, boolean needSD3, boolean needBackground) {
        // special case: only draw top layer
        if (needSD1 && needSD2 && needSD3 && needBackground) {
            return new BitmapInfo(base);
        } else if (needSD1 && !needSD2 && !needSD3 && !needBackground){
            return new BitmapInfo(layer3);
        }

        float width = base.width;
        float height = base.height;

        // A zero or negative base size returns base itself, not a copy.
        if (width <= 0 || height <= 0) {
            return base;
        }

        int w = (int) Math.ceil(width);
        int h = (int) Math.ceil(height);

        int alpha = 255;

        // create image
        Bitmap des_img = Bitmap.createBitmap( w, h, android.graphics.Bitmap.Config.ARGB_8888);

        // draw to image
        Canvas c = new Canvas(des_img);

        // initial x, y
        float x0 = base.x;
        float y0 = base.y;

        Paint p = new Paint();
        p.setAlpha(alpha);
        p.setAntiAlias(true);

        boolean bDrawBottomLayer = false;
        if (background != null && needBackground) {
            bDrawBottomLayer = true;
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            // Positions are relative to base: a layer at x = 10 over a base at x = 4 is drawn at 6
            // in the output.
            float tx = -(x0 - background.x);
            float ty = -(y0 - background.y);

            c.drawBitmap(background.bitmap, tx, ty, p);
        }

        boolean bDrawSecondBottom = bDrawBottomLayer;
        // Example with all layers present, only needSD3 set and no background: layer1 is drawn
        // with SRC_OVER, layer2 then cuts its shape out with DST_OUT, and layer3 cuts again. What
        // remains is the part of layer1 outside the other two.
        if ((layer1 != null) && (needSD3 || bDrawBottomLayer)) {
            bDrawSecondBottom = true;
            if (needSD3) {
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            } else {
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            }

            float tx = -(x0 - layer1.x);
            float ty = -(y0 - layer1.y);

            c.drawBitmap(layer1.bitmap, tx, ty, p);
        }

        boolean bDrawThirdBottom = bDrawSecondBottom;
        if ((layer2 != null) && (needSD2 || bDrawSecondBottom)) {
            bDrawThirdBottom = true;
            if (needSD2) {
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            } else {
                if (bDrawSecondBottom || bDrawBottomLayer) {
                    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                } else {
                    bDrawThirdBottom = false;
                }
            }

            float tx = -(x0 - layer2.x);
            float ty = -(y0 - layer2.y);

            c.drawBitmap(layer2.bitmap, tx, ty, p);
        }

        if (layer3 != null && (needSD1 || bDrawThirdBottom)) {
            if (needSD1) {
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            } else {
                if (bDrawThirdBottom || bDrawSecondBottom || bDrawBottomLayer) {
                    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                }
            }

            // layer3 is placed relative to base using its own x and y, like the other layers.
            float tx = -(x0 - layer3.x);
            float ty = -(y0 - layer3.y);

            c.drawBitmap(layer3.bitmap, tx, ty, p);
        }

        // The returned size is the rounded-up pixel size rather than base's float size, while
        // base's offsets are kept.
        return new BitmapInfo(x0, y0, w, h, des_img, base.offsetX, base.offsetY);
    }

    /*
     * Apply color information to a copy of the given layers.
     */
    public static TitleLayers applyColorLayers(
            TitleLayers srcLayers,
            float scaleX,
            float scaleY,
            TitleData.TitleColor baseColors,
            boolean applyColor,
            TitleData.TitleColor outerGlowColors,
            TitleData.TitleColor innerGlowColors,
            TitleData.TitleColor outerBorderColors,
            float outerGlowWidthRatio,
            float innerGlowWidthRatio,
            float outerBorderWidth,
            RectF fontBound,
            Rect canvasBound,
            RectF clipBound) {
        // Works on a deep copy from the TitleLayers copy constructor, so the bitmaps in srcLayers
        // keep their pixels and can be recolored again; base must be non-null. Each present layer
        // is recolored in place by an SRC_IN fill, which keeps the layer's alpha and replaces its
        // color with the paint color or gradient at the paint's alpha.
        if (srcLayers == null) { // nothing to do
            return null;
        }

        // apply path color here
        int baseColor_alpha = (int) (255.0f * baseColors.opacity);
        int outerGlowColor_alpha = (int) (255.0f * outerGlowColors.opacity);
        int innerGlowColor_alpha = (int) (255.0f * innerGlowColors.opacity);
        int outerBorderColor_alpha = (int) (255.0f * outerBorderColors.opacity);

        TitleLayers newLayers = new TitleLayers(srcLayers);

        // A fully transparent base is raised to alpha 5 whenever any of the three effect colors
        // has opacity. For example, base opacity 0 with glow opacity 0.3 draws the base at 5/255.
        if (baseColor_alpha == 0 && (outerGlowColor_alpha > 0 || innerGlowColor_alpha > 0 || outerBorderColor_alpha > 0)) {
            baseColor_alpha = 5; // apply small value
        }

        Paint p = new Paint();
        p.setAlpha(baseColor_alpha);

        Canvas c = new Canvas(newLayers.base.bitmap);

        // The inset passed for the gradient bound shrinks layer by layer. The base uses the sum of
        // all three widths, the outer glow the rounded inner glow plus border, the inner glow the
        // rounded border, and the border layer zero.
        if (applyColor) {
            // setup colors
            applyPaintColor(p, baseColors,
                    false,
                    scaleX, scaleY,
                    fontBound, canvasBound, outerGlowWidthRatio + innerGlowWidthRatio + outerBorderWidth, clipBound);
            // The alpha is set again because applyPaintColor with isSolidColor false sets it from
            // the opacity, which would undo the minimum of 5.
            p.setAlpha(baseColor_alpha);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            c.drawPaint(p);
        } else {
            // clear full canvas with transparent color
            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // draw bitmap directly
            c.drawBitmap(srcLayers.base.bitmap, 0, 0, p);
        }

        // apply outerglow color here
        if (srcLayers.layer1 != null) {
            p = new Paint();
            applyPaintColor(p,
                    outerGlowColors,
                    false,
                    scaleX, scaleY,
                    fontBound, canvasBound, Math.round(innerGlowWidthRatio + outerBorderWidth), clipBound);
            // The outer glow gets the same minimum of 5 when the inner glow or border has opacity.
            // The alpha set here overrides the one applyPaintColor derived from the opacity.
            if (outerGlowColor_alpha == 0 && (innerGlowColor_alpha > 0 || outerBorderColor_alpha > 0)) {
                p.setAlpha(5);
            } else {
                p.setAlpha(outerGlowColor_alpha);
            }
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            c = new Canvas(newLayers.layer1.bitmap);

            c.drawPaint(p);
        }

        // apply innerGlow color here
        if (srcLayers.layer2 != null) {
            p = new Paint();
            applyPaintColor(p,
                    innerGlowColors,
                    false,
                    scaleX, scaleY,
                    fontBound, canvasBound, Math.round(outerBorderWidth), clipBound);
            // The inner glow gets the minimum of 5 only when the border has opacity.
            if (innerGlowColor_alpha == 0 && outerBorderColor_alpha > 0) {
                p.setAlpha(5);
            } else {
                p.setAlpha(innerGlowColor_alpha);
            }
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            c = new Canvas(newLayers.layer2.bitmap);

            c.drawPaint(p);
        }

        // apply line color here
        if (srcLayers.layer3 != null) {
            p = new Paint();
            // The border layer keeps the alpha that applyPaintColor derives from its opacity, with
            // no minimum.
            applyPaintColor(p,
                    outerBorderColors,
                    false,
                    scaleX, scaleY,
                    fontBound, canvasBound, 0, clipBound);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            c = new Canvas(newLayers.layer3.bitmap);

            c.drawPaint(p);
        }

        return newLayers;
    }

    /*
     * Make path and apply border and color information.
     */
    public static TitleLayers renderPathLayers(Path path,
            float scaleX,
            float scaleY,
            float orig_x,
            float orig_y,
            float offsetY,
            int degree,
            float rotation,
            float outerBorderWidth,
            float outerGlowWidth,
            boolean bOuterGlowOn,
            float innerGlowWidth,
            float innerGlowWidth2,
            boolean bInnerGlowOn,
            float outerBorderShadowWidth,
            float outerBorderShadowWidth2,
            boolean bOuterBorderShadowOn,
            TitleData.TitleColor baseColors,
            TitleData.TitleColor outerGlowColors,
            TitleData.TitleColor innerGlowColors,
            TitleData.TitleColor outerBorderColors,
            RectF fontBound,
            Rect canvasBound,
            RectF clipBound) {
        // calculate boundary
        RectF rt = new RectF();
        // Fills the path into the base bitmap in the base color at full alpha, because
        // isSolidColor is true, so the base opacity is not applied here. It then renders three
        // white silhouettes through renderPathBitmap; all three are rendered whatever the on flags
        // say, and the flags only decide whether each alpha is the color's opacity or zero.
        path.computeBounds(rt, true);

        float path_w = rt.width();
        float path_h = rt.height();

        RectF rt2 = scaleRectAroundCenter(rt, scaleX, scaleY);
        path_w = rt2.width();
        path_h = rt2.height();

        // padding
        float padding = (innerGlowWidth * scaleY + outerBorderWidth * scaleY + outerBorderShadowWidth) * 2.0f;

        float width = rt2.width() + padding;

        float height = rt2.height() + padding;

        // create image
        int w = Math.max(1, (int) Math.ceil(width));
        int h = Math.max(1, (int) Math.ceil(height));

        int alpha1 = 0;
        if (bOuterGlowOn)
            alpha1 = (int) (255.0f * outerGlowColors.opacity);

        int alpha2 = 0;
        if (bInnerGlowOn)
            alpha2 = (int) (255.0f * innerGlowColors.opacity);

        int alpha3 = 0;
        if (bOuterBorderShadowOn)
            alpha3 = (int) (255.0f * outerBorderColors.opacity);

        int baseColor_alpha = (int) (255.0f * baseColors.opacity);

        TitleLayers titleLayers = new TitleLayers();

        /*
         * Start to make path
         */
        Bitmap des_img = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );

        BitmapInfo base = new BitmapInfo(0.0f, 0.0f, width, height, des_img);

        // draw to image
        Canvas c = new Canvas(des_img);

        Paint p = new Paint();

        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);

        Matrix mx = new Matrix();
        mx.setTranslate(-orig_x, -orig_y + offsetY);
        mx.postScale(scaleX, scaleY);

        Path scaled_path = new Path();
        path.transform(mx, scaled_path);

        // Stroke widths nest: the outer glow silhouette uses the border width, the inner glow adds
        // the inner glow width, and the shadow adds the shadow width on top. For non-negative
        // widths, each stroke is therefore at least as wide as the one before.
        float innerBorder = outerBorderWidth + innerGlowWidth;
        float outerBorder = innerBorder + outerBorderShadowWidth;

        // setup colors
        applyPaintColor(p,
                baseColors,
                true,
                scaleX, scaleY,
                fontBound, canvasBound, outerBorder, clipBound);

        c.drawPath(scaled_path, p);

        des_img.getWidth();
        des_img.getHeight();

        // Offsets nest the same way. The outer glow shifts by outerGlowWidth, the inner glow by
        // outerGlowWidth + innerGlowWidth2, and the shadow by that plus outerBorderShadowWidth2.
        // Each call passes the base's float size, so the silhouettes start from the base's
        // dimensions before growing.
        float innerDes = outerGlowWidth + innerGlowWidth2;

        BitmapInfo tmpLayer3 = renderPathBitmap(width, height,
                path, scaleX, scaleY, orig_x, orig_y, offsetY, innerDes + outerBorderShadowWidth2, degree, rotation,
                outerBorder);

        tmpLayer3.bitmap.getWidth();
        tmpLayer3.bitmap.getHeight();

        BitmapInfo tmpLayer2 = renderPathBitmap(width, height,
                path, scaleX, scaleY, orig_x, orig_y, offsetY, innerDes, degree, rotation,
                innerBorder);

        tmpLayer2.bitmap.getWidth();
        tmpLayer2.bitmap.getHeight();

        BitmapInfo tmpLayer1 = renderPathBitmap(width, height,
                path, scaleX, scaleY, orig_x, orig_y, offsetY, outerGlowWidth, degree, rotation,
                outerBorderWidth);

        tmpLayer1.bitmap.getWidth();
        tmpLayer1.bitmap.getHeight();

        assignLayers(titleLayers, base, baseColor_alpha, tmpLayer1, alpha1, tmpLayer2, alpha2, tmpLayer3, alpha3);

        return titleLayers;
    }

    /*
     * Make text layers and apply border and color information.
     */
    public static TitleLayers renderTextLayers(
            String text,
            Typeface tf,
            float textSize,
            float spacing,
            int mTextAlignment,
            float scaleX,
            float scaleY,
            Paint.Align textAlign,
            RectF mTextBoundRt,
            float offsetY,
            int degree,
            float rotation,
            float outerBorderWidth,
            float outerGlowWidth,
            boolean bOuterGlowOn,
            float innerGlowWidth,
            float innerGlowWidth2,
            boolean bInnerGlowOn,
            float outerBorderShadowWidth,
            float outerBorderShadowWidth2,
            boolean bOuterBorderShadowOn,
            TitleData.TitleColor baseColors,
            TitleData.TitleColor outerGlowColors,
            TitleData.TitleColor innerGlowColors,
            TitleData.TitleColor outerBorderColors,
            RectF fontBound,
            Rect canvasBound,
            RectF clipBound) {
        // Text counterpart of renderPathLayers, with two differences. Each silhouette is rendered
        // only when its flag is on and stays null otherwise, and all three widths, the shadow
        // included, are scaled by scaleY in the padding.
        RectF rt = mTextBoundRt;

        float path_w = rt.width();
        float path_h = rt.height();

        RectF rt2 = scaleRectAroundCenter(rt, scaleX, scaleY);

        float textSize1 = (textSize * scaleY);

        float newOffsetY = (offsetY * scaleY);

        // create paint
        Paint p = TextUtil.createPaint(tf, textSize1, spacing,
                0.0f, mTextAlignment);
        p.setTextAlign(textAlign);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);

        path_w = rt2.width();
        path_h = rt2.height();

        // padding
        float padding = outerBorderWidth * scaleY + innerGlowWidth * scaleY + outerBorderShadowWidth * scaleY;

        float width = path_w + padding * 2;

        float height = path_h + padding * 2;

        // create image
        int w = Math.max(1, (int) Math.ceil(width));
        int h = Math.max(1, (int) Math.ceil(height));

        int alpha1 = 0;
        if (bOuterGlowOn)
            alpha1 = (int) (255.0f * outerGlowColors.opacity);

        int alpha2 = 0;
        if (bInnerGlowOn)
            alpha2 = (int) (255.0f * innerGlowColors.opacity);

        int alpha3 = 0;
        if (bOuterBorderShadowOn)
            alpha3 = (int) (255.0f * outerBorderColors.opacity);

        int baseColor_alpha = (int) (255.0f * baseColors.opacity);

        TitleLayers titleLayers = new TitleLayers();

        /*
         * Start to make base layer
         */
        Bitmap des_img = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
        BitmapInfo base = new BitmapInfo(0.0f, 0.0f, width, height, des_img);

        // draw to image
        Canvas c = new Canvas(des_img);

        int letterSpacingLen = 0;
        if (spacing > 0) {
            letterSpacingLen = (int) (textSize1 * spacing * 0.5f);
            letterSpacingLen = -letterSpacingLen;
        }

        float innerBorder = outerBorderWidth + innerGlowWidth;
        float outerBorder = innerBorder + outerBorderShadowWidth;

        // setup colors
        applyPaintColor(p,
                baseColors,
                true,
                scaleX, scaleY,
                fontBound, canvasBound, Math.round(outerBorder), clipBound);

        // The base text is filled at full alpha because isSolidColor is true, and its gradient
        // bound is inset by the rounded outerBorder. This baseline position matches the dstX and
        // dstY that renderTextBitmap computes from the same bounds, with padding passed as orig_x
        // and orig_y.
        c.drawText(text, letterSpacingLen + -rt2.left + padding, -rt2.top + newOffsetY + padding, p);

        des_img.getWidth();
        des_img.getHeight();

        Paint tmpPaint = new Paint();
        BitmapInfo tmpLayer3 = null;
        if (bOuterBorderShadowOn) {
            // renderTextBitmap receives the unscaled textSize and offsetY because it scales them
            // itself. The stroke widths are passed as given and are used unscaled there.
            tmpLayer3 = renderTextBitmap(width, height,
                    text, tf, textSize, spacing, outerBorder, mTextAlignment, scaleX, scaleY, padding, padding,
                    textAlign, mTextBoundRt, offsetY, outerGlowWidth + innerGlowWidth2 + outerBorderShadowWidth2, degree, rotation);

            tmpLayer3.bitmap.getWidth();
            tmpLayer3.bitmap.getHeight();
        }

        BitmapInfo tmpLayer2 = null;
        if (bInnerGlowOn) {
            tmpLayer2 = renderTextBitmap(width, height,
                    text, tf, textSize, spacing, innerBorder, mTextAlignment, scaleX, scaleY, padding, padding,
                    textAlign, mTextBoundRt, offsetY, outerGlowWidth + innerGlowWidth2, degree, rotation);

            tmpLayer2.bitmap.getWidth();
            tmpLayer2.bitmap.getHeight();
        }

        BitmapInfo tmpLayer1 = null;
        if (bOuterGlowOn) {
            tmpLayer1 = renderTextBitmap(width, height,
                    text, tf, textSize, spacing, outerBorderWidth, mTextAlignment, scaleX, scaleY, padding, padding,
                    textAlign, mTextBoundRt, offsetY, outerGlowWidth, degree, rotation);

            tmpLayer1.bitmap.getWidth();
            tmpLayer1.bitmap.getHeight();
        }

        assignLayers(titleLayers, base, baseColor_alpha, tmpLayer1, alpha1, tmpLayer2, alpha2, tmpLayer3, alpha3);

        return titleLayers;
    }

    /**
     * Builds the outline of the text with the baseline at y = 0 and the start shifted left by the
     * same letter-spacing amount the render methods use. textSize is used as given, with no scale
     * applied.
     */
    public static Path getTextPath(String text, Typeface tf, float textSize,
            float spacing, int mTextAlignment, Paint.Align horizontalAlign) {
        Paint p = TextUtil.createPaint(tf, textSize,
                spacing, 0.0f, mTextAlignment);
        p.setTextAlign(horizontalAlign);

        int letterSpacingLen = 0;
        if (spacing > 0) {
            letterSpacingLen = (int) (textSize * spacing * 0.5f);
            letterSpacingLen = -letterSpacingLen;
        }

        Path textPath = new Path();
        p.getTextPath(text, 0, text.length(), letterSpacingLen, 0.0f, textPath);

        return textPath;
    }

    /**
     * Stamps src onto target at every integer step from (dx, dy) to (dx + des_dx, dy + des_dy),
     * using repeated doubling so the number of draws grows with log2 of the distance rather than
     * linearly. Example: a 7 px offset draws once, doubles at shifts 1 and 2 (covering 0..3), then
     * adds a final copy shifted by 4, covering 0..7.
     */
    public static void accumulateOffsetCopies(Bitmap target, Bitmap src, float dx, float dy, float des_dx, float des_dy) {
        // steps is the larger absolute component of the offset, rounded, and dx2, dy2 are the
        // shift for one step; an offset of (3, 7) gives 7 steps of about (0.43, 1). Each doubling
        // copies target as it stands, so anything already drawn in target is stamped along with
        // src.
        float w1 = target.getWidth();
        float h1 = target.getHeight();

        float w2 = src.getWidth();
        float h2 = src.getHeight();

        int steps = Math.round(Math.max(Math.abs(des_dx), Math.abs(des_dy)));

        Paint p = new Paint();
        Canvas c = new Canvas(target);

        // When the offset rounds to zero steps, a single copy is drawn at the start plus the
        // offset; an offset of 0.4 draws once, shifted by 0.4.
        if (steps == 0) {
            c.drawBitmap(src,
                    dx + des_dx, dy + des_dy, p);
        } else {
            // calculate addition steps;
            int step = 1;
            float dx2 = (step * des_dx) / steps;
            float dy2 = (step * des_dy) / steps;

            long ts = System.nanoTime();
            c.drawBitmap(src,
                    dx, dy, p);

            while (step * 2 <= steps) {
                // double the accumulated copies
                Bitmap imgTmp = target.copy(target.getConfig(), false);

                c.drawBitmap(imgTmp,
                        dx2 * step, step * dy2, p);

                step = 2 * step;
            }

            // The doubling stops at the largest power of two not above steps. The leftover shift
            // of steps - step + 1 fills the rest up to steps, and the overlap with already covered
            // positions is harmless because copies are drawn over each other.
            if (step <= steps) {
                Bitmap imgTmp = target.copy(target.getConfig(), false);

                float remaining = steps - step + 1;

                c.drawBitmap(imgTmp,
                        dx2 * remaining, dy2 * remaining, p);
            }

            long ts2 = System.nanoTime();
        }
    }

    /**
     * Turns a distance and a direction into an (x, y) shift. degree is normalised into 0..360 and
     * turns toward +y, and the resulting vector is then rotated by minus rotation degrees. For
     * example, des_x 10 at 90 degrees gives (0, 10), and with rotation 90 it becomes (10, 0).
     */
    public static float[] rotateOffset(float des_x, float rotation, int degree) {
        int degree1 = degree;

        while (degree1 < 0) {
            degree1 += 360;
        }

        while (degree1 > 360) {
            degree1 -= 360;
        }

        // calculate offset
        float des_dx = (float) ((des_x) * Math.cos(Math.toRadians(1.0f * degree1)));
        float des_dy = (float) ((des_x) * Math.sin(Math.toRadians(1.0f * degree1)));

        // rotate for title degree
        if (rotation != 0) {
            float x;
            float y;
            double theta = -rotation * Math.PI / 180.0;
            float cosTheta = (float)Math.cos(theta);
            float sinTheta = (float)Math.sin(theta);
            x = des_dx * cosTheta - des_dy * sinTheta;
            y = des_dx * sinTheta + des_dy * cosTheta;

            return new float[]{x, y};
        }

        return new float[]{des_dx, des_dy};
    }

    /**
     * merged is set only while it is still null, to a deep copy of the first non-null among
     * layer3, layer2, layer1 and finally base. base and the three layers are stored by reference,
     * replacing whatever newLayers held before.
     */
    public static void assignLayers(TitleLayers newLayers,
            BitmapInfo base, int baseAlpha,
            BitmapInfo layer1, int alpha1,
            BitmapInfo layer2, int alpha2,
            BitmapInfo layer3, int alpha3) {
        Paint p = new Paint();

        if (layer3 != null) {
            if (newLayers.merged == null) {
                newLayers.merged = new BitmapInfo(layer3);
            }
        }

        if (layer2 != null) {
            if (newLayers.merged == null) {
                newLayers.merged = new BitmapInfo(layer2);
            }
        }

        if (layer1 != null) {
            if (newLayers.merged == null) {
                newLayers.merged = new BitmapInfo(layer1);
            }
        }

        if (newLayers.merged == null) {
            newLayers.merged = new BitmapInfo(base);
        }

        newLayers.base = base;
        newLayers.layer1 = layer1;
        newLayers.layer2 = layer2;
        newLayers.layer3 = layer3;
    }

    /**
     * Returns a new RectF whose edges are each passed through GlfxUtils.scaleOffset, with the
     * rect's own centre as both reference arguments and the scale for that axis. rt itself is not
     * modified.
     */
    public static RectF scaleRectAroundCenter(RectF rt, float scaleX, float scaleY) {
        float cx = rt.centerX();
        float cy = rt.centerY();

        RectF newRect = new RectF();

        newRect.left = GlfxUtils.scaleOffset(rt.left, cx, scaleX, cx);
        newRect.top = GlfxUtils.scaleOffset(rt.top, cy, scaleY, cy);
        newRect.right = GlfxUtils.scaleOffset(rt.right, cx, scaleX, cx);
        newRect.bottom = GlfxUtils.scaleOffset(rt.bottom, cy, scaleY, cy);

        return newRect;
    }

    /**
     * Sets either a solid color or a gradient shader on p. A single color is set directly, no
     * colors fall back to white, and two or more build a gradient over a bound chosen by
     * gradRange: clipBound per character, canvasBound per line, fontBound otherwise. Alpha becomes
     * 255 when isSolidColor is set and the color's opacity otherwise. A null color logs an error
     * and sets opaque white.
     */
    public static void applyPaintColor(Paint p,
            TitleData.TitleColor color,
            boolean isSolidColor,
            float scaleX,
            float scaleY,
            RectF fontBound,
            Rect canvasBound, // drawing area
            float maxPadding,
            RectF clipBound) {
        if (color != null) {
            if (color.colorList.length == 1) {
                p.setColor(color.colorList[0]);
            } else if (color.colorList.length > 1) {
                RectF newFontBound;

                if (TitleData.TitleColor.GRADIENT_RANGE_PER_CHAR == color.gradRange) {
                    newFontBound = new RectF(clipBound);
                } else if (TitleData.TitleColor.GRADIENT_RANGE_PER_LINE == color.gradRange) {
                    newFontBound = new RectF(canvasBound);
                } else {
                    newFontBound = new RectF(fontBound);
                }

                float padding = maxPadding;

                // inset shrinks the bound by maxPadding on every side, so a 0..200 bound with
                // padding 10 becomes 10..190.
                newFontBound.inset(padding, padding);

                float cx = newFontBound.centerX();
                float cy = newFontBound.centerY();

                float new_x0 = GlfxUtils.scaleOffset(newFontBound.left, cx, scaleX, cx);
                float new_x1 = GlfxUtils.scaleOffset(newFontBound.right, cx, scaleX, cx);
                float new_y0 = GlfxUtils.scaleOffset(newFontBound.top, cy, scaleY, cy);
                float new_y1 = GlfxUtils.scaleOffset(newFontBound.bottom, cy, scaleY, cy);

                // calculate difference between dirtyRect.top
                float clip_x0 = GlfxUtils.scaleOffset(clipBound.left, cx, scaleX, cx);
                float clip_y0 = GlfxUtils.scaleOffset(clipBound.top, cy, scaleY, cy);

                new_x0 = new_x0 - clip_x0;
                new_y0 = new_y0 - clip_y0;

                new_x1 = new_x1 - clip_x0;
                new_y1 = new_y1 - clip_y0;

                p.setShader(createGradient(new_x0, new_y0, new_x1, new_y1,
                        color.colorList, color.positionList, color.gradDirection));
            } else {
                p.setColor(Color.WHITE);
            }

            if (isSolidColor)
                p.setAlpha(255);
            else
                p.setAlpha((int) (255.0f * color.opacity));
        } else {
            Log.e("a", "setupPaintColor, null color, using white");

            p.setColor(Color.WHITE);
        }
    }
}
