/*
 * Binds a shape colour option in a basic list row. It sets the row's title, hides the new badge,
 * and builds an icon in which the mask shape is filled with the item's colour, with the item's
 * image drawn on top.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.torletro.videoaddesigner.databinding.ItemViewBasicBinding;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.ShapeColorItem;
import com.torletro.videoaddesigner.ui.widget.viewholder.BasicItemViewHolder;

public class ShapeColorViewHolder extends BasicItemViewHolder {

    ItemViewBasicBinding binding;

    public ShapeColorViewHolder(ItemViewBasicBinding binding) {
        super(binding);
        this.binding = binding;
    }

    private void processIcon(ShapeColorItem item) {
        // Only the size of the image resource is needed here
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource allocates no pixels. It only fills outWidth
        // and outHeight, and the image is decoded again in full further down.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(itemView.getResources(), item.getImageRes(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        Bitmap bitmapColor = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap shapeBitmap = BitmapFactory.decodeResource(itemView.getResources(), item.getMaskImageRes());
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Bitmap textBitmap = BitmapFactory.decodeResource(itemView.getResources(), item.getImageRes());

        bitmapColor.eraseColor(item.getColor());
        Canvas mCanvas = new Canvas(resultBitmap);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The mask is drawn unscaled at 0,0, so it lines up with the image only when both
        // resources have the same size. Any part larger than the image is clipped.
        mCanvas.drawBitmap(shapeBitmap, 0, 0, mPaint);
        // SRC_IN keeps the flat colour only where the mask already has alpha, which tints the
        // shape.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mCanvas.drawBitmap(bitmapColor, 0, 0, mPaint);
        mPaint.setXfermode(null);
        // With the transfer mode cleared, the item's image is drawn normally over the tinted
        // shape.
        mCanvas.drawBitmap(textBitmap, 0, 0, mPaint);
        bitmapColor.recycle();
        shapeBitmap.recycle();
        textBitmap.recycle();
        binding.iconImageView.setImageBitmap(resultBitmap);
    }

    public void bindShapeColorItem(ShapeColorItem item) {
        binding.titleTextView.setText(item.getTitle());
        binding.newBadgeImageView.setVisibility(View.INVISIBLE);
        processIcon(item);
    }
}
