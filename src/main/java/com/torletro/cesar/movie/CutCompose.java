/*
 * Represents a composite cut whose representation bitmap is built by drawing its children's
 * bitmaps on top of one another. addChild links each child back to this cut. When a child's bitmap
 * changes, notifyRepresentationBitmapChanged rebuilds the composite, but only once every child has
 * a bitmap, and then passes the result on to the linked group. Clearing this cut's bitmap to null
 * also clears every child's bitmap.
 */
package com.torletro.cesar.movie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * “組合”型別的Cut片段物件。
 */
public class CutCompose extends Cut
{
    private static final String TAG = CutCompose.class.getSimpleName();
    private static final boolean DEBUG_LOG = false;

    private void debugLog(String format, Object... args) { if(DEBUG_LOG) Log.i(TAG+"["+hashCode()+"]", String.format(Locale.US, format, args)); }
    private void debugError(String format, Object... args) { Log.e(TAG+"["+hashCode()+"]", String.format(Locale.US, format, args)); }

    /**
     * 加入子Cut片段物件，並將其代表圖連結到此CutCompose。
     * @param aCut 要加入的Cut片段物件。
     */
    @Override
    public void addChild(Cut aCut)
    {
        mChildList.add(aCut);
        // Links the child to this compose, so the child's bitmap can be gathered when the
        // composite is rebuilt.
        aCut.setRepresentationLinkedCut(this);
    }

    /**
     * @param aId  目前無用。
     * @return  空的list（無任何元素）。
     */

    @Override
    public List<String> detailedInformation(int aId)
    {
        return new ArrayList<String>();
    }

    @Override
    public void notifyRepresentationBitmapChanged()
    {
        boolean isAllChildrenRepresentationBitmapReady = true;
        // The loop stops at the first child without a bitmap, because one missing child blocks the
        // whole rebuild.
        for(Cut iteratingCut : mChildList)
        {
            if(iteratingCut.getRepresentationBitmap() == null)
            {
                isAllChildrenRepresentationBitmapReady = false;
                break;
            }
        }

        if(isAllChildrenRepresentationBitmapReady)
        {
            if(mChildList.size()>0)
            {
                Bitmap firstRepresentationBitmap = mChildList.get(0).getRepresentationBitmap();

                // The old bitmap is recycled before it is replaced, so its native memory is freed.
                if(mRepresentationBitmap != null)
                {
                    mRepresentationBitmap.recycle();
                    mRepresentationBitmap = null;
                }

                // The composite takes the size of the first child, and every child is drawn at the
                // origin in list order, so later children cover earlier ones.
                mRepresentationBitmap = Bitmap.createBitmap(firstRepresentationBitmap.getWidth(), firstRepresentationBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mRepresentationBitmap);
                canvas.drawBitmap(firstRepresentationBitmap, 0.0F, 0.0F, null);
                for(int cutIndex=1; cutIndex<mChildList.size(); cutIndex++)
                {
                    canvas.drawBitmap(mChildList.get(cutIndex).getRepresentationBitmap(), 0.0F, 0.0F, null);
                }
            }
        }

        // This runs even when no rebuild happened. For example, if the second child's bitmap is
        // still null, the group receives the previous composite, or null if none was built yet.
        if(mRepresentationLinkedGroup != null)
        {
            mRepresentationLinkedGroup.setRepresentationBitmap(mRepresentationBitmap);
        }
    }

    @Override
    public void setRepresentationBitmap(Bitmap aRepresentationBitmap)
    {
        super.setRepresentationBitmap(aRepresentationBitmap);
        // Only a null bitmap cascades to the children. A non-null one is stored here alone.
        if(aRepresentationBitmap == null)
        {
            for(Cut iteratingCut : mChildList)
            {
                iteratingCut.setRepresentationBitmap(null);
            }
        }
    }

    @Override
    public String toString()
    {
        return "[CutCompose "+hashCode()+"]";
    }
}
