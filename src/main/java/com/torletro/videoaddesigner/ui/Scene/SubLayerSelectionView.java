package com.torletro.videoaddesigner.ui.Scene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torletro.videoaddesigner.R;

/**
 * Draws the outline of the selected sub-layer of a highlighted item (HighlightItemController
 * passes its path in the container's coordinates); with no path it draws nothing.
 */
public class SubLayerSelectionView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path;

    public SubLayerSelectionView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(context, R.color.highlight_color));
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.Scene_HighlightControllerOutlineStrokeWidth) / 2f);
    }

    public void setPath(Path path) {
        this.path = path;
        invalidate();
    }

    public Path getPath() {
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }
}
