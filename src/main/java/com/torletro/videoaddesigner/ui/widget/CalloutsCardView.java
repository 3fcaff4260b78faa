package com.torletro.videoaddesigner.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * Card that holds the info callouts of a screen. Callers show and hide it by animating its scale
 * from 0 to 1 and back, so it is laid out like any card and only its scale changes.
 */
public class CalloutsCardView extends CardView {

    public CalloutsCardView(Context context) {
        super(context);
    }

    public CalloutsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalloutsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
