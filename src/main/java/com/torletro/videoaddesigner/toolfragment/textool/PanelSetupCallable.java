/*
 * Runs one panel setup step on a MotionGraphicsTextToolFragment, chosen by type: 0 sets up the
 * font panel, 1 the color panel, and any other value rebuilds the shape color list.
 * ToolItemClickListener hands these objects to FontPanelFragment.runWhenLaidOut together with the
 * panel view they belong to. The shape branch sizes its items from the root view's current width,
 * so it must run once that width is known. call() always returns null.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.telrenor.ToolTouchListener;
import com.torletro.videoaddesigner.toolfragment.textool.TextDraggableFragment.SpacingItemDecoration;

import com.torletro.cheetah.movie.MotionGraphicsClip;
import com.torletro.cheetah.movie.MovieEffectClip;
import com.torletro.videoaddesigner.toolfragment.recyclerview.widget.VisibleItemsLinearLayoutManager;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.ShapeColorAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.ShapeColorItem;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class PanelSetupCallable implements Callable {
    public final int type;
    public final MotionGraphicsTextToolFragment fragment;

    public PanelSetupCallable(MotionGraphicsTextToolFragment motionGraphicsTextToolFragment, int type) {
        this.type = type;
        this.fragment = motionGraphicsTextToolFragment;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        MotionGraphicsTextToolFragment motionGraphicsTextToolFragment = this.fragment;
        switch (this.type) {
            case 0:
                motionGraphicsTextToolFragment.setupFontPanel();
                break;
            case 1:
                motionGraphicsTextToolFragment.setupColorPanel();
                break;
            default:
                // Shape 0 is passed to selectShapeColor before the list is built; when the
                // fragment has no clip, this call is all the branch does.
                motionGraphicsTextToolFragment.selectShapeColor(0);
                MovieEffectClip clip = motionGraphicsTextToolFragment.clip;
                if (clip != null) {
                    // The cast needs the clip's timeline clip to be a MotionGraphicsClip; any
                    // other kind throws ClassCastException.
                    MotionGraphicsClip motionGraphicsClip = (MotionGraphicsClip) clip.getTimelineClip();
                    int shapeCount = motionGraphicsClip.getShapeCount();
                    ArrayList arrayList = new ArrayList();
                    for (int index = 0; index < shapeCount; index++) {
                        // A shape with a fill shows its fill color, otherwise its stroke color;
                        // both arrays are indexed by shape, so each needs at least shapeCount
                        // entries.
                        int color = motionGraphicsClip.hasShapeFill(index) ? motionGraphicsClip.getShapeFillColors()[index] : motionGraphicsClip.getShapeStrokeColors()[index];
                        // Titles number shapes from 1, so index 0 gets the resource string
                        // followed by " 1".
                        String shapeTitle = motionGraphicsTextToolFragment.getString(2131757541) + " " + (index + 1);
                        ShapeColorItem colorItemModel = new ShapeColorItem();
                        colorItemModel.setImageRes(2131167183);
                        colorItemModel.setMaskImageRes(2131167184);
                        colorItemModel.setTitle(shapeTitle);
                        colorItemModel.setColor(color);
                        arrayList.add(colorItemModel);
                    }
                    ShapeColorAdapter shapeColorAdapter = new ShapeColorAdapter();
                    shapeColorAdapter.setToolItems(arrayList);
                    shapeColorAdapter.notifyDataSetChanged();
                    // A click on an item comes back through ToolItemClickListener type 0, which
                    // passes the item's position to selectShapeColor.
                    shapeColorAdapter.listener = new ToolItemClickListener(motionGraphicsTextToolFragment, 0);
                    motionGraphicsTextToolFragment.binding.bodyLayout.setOnTouchListener(new ToolTouchListener(11));
                    // Each color item takes a fifth of the width; the list is centered.
                    int width = (int) (motionGraphicsTextToolFragment.binding.getRoot().getWidth() / 5.0f);
                    // Example: a 1000 px root gives width 200; with 3 shapes each margin is (1000
                    // - 600) / 2 = 200, and with 6 shapes it is (1000 - 1200) / 2 = -100.
                    int sideMargin = (motionGraphicsTextToolFragment.binding.getRoot().getWidth() - (width * shapeCount)) / 2;
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) motionGraphicsTextToolFragment.binding.mainList.getLayoutParams();
                    layoutParams.leftMargin = sideMargin;
                    layoutParams.rightMargin = sideMargin;
                    motionGraphicsTextToolFragment.binding.mainList.setLayoutParams(layoutParams);
                    // Each run adds another SpacingItemDecoration to mainList, on top of any added
                    // by earlier runs.
                    motionGraphicsTextToolFragment.binding.mainList.addItemDecoration(new SpacingItemDecoration());
                    motionGraphicsTextToolFragment.binding.mainList.setAdapter(shapeColorAdapter);
                    motionGraphicsTextToolFragment.binding.mainList.setLayoutManager(new VisibleItemsLinearLayoutManager(motionGraphicsTextToolFragment.getContext(), 0, false, shapeCount));
                    break;
                }
                break;
        }
        return null;
    }
}
