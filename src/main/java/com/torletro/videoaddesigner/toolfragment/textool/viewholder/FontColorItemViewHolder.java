/*
 * Binds one font colour swatch. It shows the item's icon and, when the item has a shape resource,
 * replaces that icon with a bitmap in which the shape is filled with the item's flat colour or
 * gradient. The output size comes from the text_tool_color_ffffff drawable, which is decoded only
 * to read its width and height.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.databinding.ItemViewFontColorBinding;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2;

public class FontColorItemViewHolder extends RecyclerView.ViewHolder {
    private ItemViewFontColorBinding binding;

    public FontColorItemViewHolder(@NonNull ItemViewFontColorBinding itemViewFontColorBinding) {
        super(itemViewFontColorBinding.getRoot());
        this.binding = itemViewFontColorBinding;
    }

    /**
     * Builds the swatch in three layers: a colour layer at the reference size, the shape mask
     * scaled to that size, and a result bitmap. The colour is drawn over the mask with SRC_IN, so
     * the colour appears only where the mask is opaque.
     */
    private void processMask(TextStyleItem2 fontColorItem) {
        Bitmap bitmapColor = null;
        Bitmap bitmap = BitmapFactory.decodeResource(itemView.getResources(), R.drawable.text_tool_color_ffffff);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The reference bitmap is needed only for its size, so it is freed right away.
        bitmap.recycle();
        bitmapColor = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A type of 0 or 1 gives a flat color. Otherwise a gradient is drawn from the
        // bottom-left corner (color) to the top-right corner (gradientColor).
        if (fontColorItem.type < 2) {
            bitmapColor.eraseColor(fontColorItem.color);
        } else {
            Canvas canvas = new Canvas(bitmapColor);
            LinearGradient linearGradient = new LinearGradient(0, height, width, 0, fontColorItem.color, fontColorItem.gradientColor, Shader.TileMode.CLAMP);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(linearGradient);
            canvas.drawRect(0, 0, width, height, paint);
        }
        Bitmap mask = BitmapFactory.decodeResource(itemView.getResources(), fontColorItem.backgroundResId);
        // The mask is scaled to the reference size so that its pixels line up one-to-one with the
        // colour layer drawn at 0,0.
        mask = Bitmap.createScaledBitmap(mask, width, height, true);
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(resultBitmap);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCanvas.drawBitmap(mask, 0, 0, mPaint);
        // With SRC_IN, a mask pixel at alpha 0 stays transparent, and a fully opaque mask pixel
        // takes the colour layer's pixel.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mCanvas.drawBitmap(bitmapColor, 0, 0, mPaint);
        // Clears the transfer mode so the Paint is left in its default drawing mode.
        mPaint.setXfermode(null);
        bitmapColor.recycle();
        mask.recycle();
        binding.colorImageView.setImageBitmap(resultBitmap);
    }

    /**
     * The icon is set first and is only replaced when the swatch has a shape (its background
     * resource) for its colour to fill.
     */
    public void bindFontColorItem(TextStyleItem2 fontColorItem) {
        binding.colorImageView.setImageResource(fontColorItem.iconResId);
        if (fontColorItem.backgroundResId > 0) {
            processMask(fontColorItem);
        }
    }

    /**
     * Updates both the view's selected state and the overlay image, so the selector styling and
     * the check mark stay in step.
     */
    public void setSelected(boolean selected) {
        itemView.setSelected(selected);
        binding.selectedImageView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}
