/*
 * Measures the soft keyboard's height with an invisible, full-height popup and reports it to
 * keyboardListener. On each global layout pass, a listener compares the screen height with the
 * bottom of the popup's visible frame. showAtAnchor must be called once the content view is
 * attached. The listener must be set before heights are delivered. Reports are not filtered, so
 * repeated layouts repeat the same value.
 */
package app.ui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.torletro.videoaddesigner.util.keyboardheight.KeyboardHeightObserver;

public class KeyboardHeightPopup extends PopupWindow {
    public final Activity activity;
    public KeyboardHeightObserver keyboardListener;
    public final View popupView;
    public final View anchorView;

    public KeyboardHeightPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        Object inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.popupView = ((LayoutInflater)inflater).inflate(2131427754, (ViewGroup) null, false);
        this.setContentView(this.popupView);
        this.setSoftInputMode(21);
        // Mode 1 is PopupWindow.INPUT_METHOD_NEEDED.
        this.setInputMethodMode(1);
        // 16908290 is android.R.id.content, the activity's content root, which serves as the
        // anchor.
        View contentView = activity.findViewById(16908290);
        this.anchorView = contentView;
        // Zero width with match-parent height (-1) keeps the popup invisible while its window
        // spans the screen height.
        this.setWidth(0);
        this.setHeight(-1);
        this.popupView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    if (KeyboardHeightPopup.this.popupView != null) {
                        Point screenSize = new Point();
                        KeyboardHeightPopup.this.activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
                        Rect visibleFrame = new Rect();
                        KeyboardHeightPopup.this.popupView.getWindowVisibleDisplayFrame(visibleFrame);
                        int orientation = KeyboardHeightPopup.this.activity.getResources().getConfiguration().orientation;
                        // The keyboard covers whatever lies below the visible frame
                        int keyboardHeight = screenSize.y - visibleFrame.bottom;
                        // Example: a screen height of 2000 with a visible bottom of 1200 gives
                        // 800; with the keyboard hidden the bottom reaches 2000 and 0 is reported.
                        if (keyboardHeight == 0) {
                            KeyboardHeightObserver listener = KeyboardHeightPopup.this.keyboardListener;
                            if (listener != null) {
                                listener.onKeyboardHeightChanged(0, orientation);
                            }
                        } else if (orientation == 1) {
                            KeyboardHeightObserver portraitListener = KeyboardHeightPopup.this.keyboardListener;
                            if (portraitListener != null) {
                                portraitListener.onKeyboardHeightChanged(keyboardHeight, orientation);
                            }
                        } else {
                            KeyboardHeightObserver landscapeListener = KeyboardHeightPopup.this.keyboardListener;
                            if (landscapeListener != null) {
                                landscapeListener.onKeyboardHeightChanged(keyboardHeight, orientation);
                            }
                        }

                    }
                }
            }
        );
    }

    public final void showAtAnchor() {
        // showAtLocation needs a window token, so calling this before the anchor is attached, or
        // while already showing, does nothing.
        if (!this.isShowing() && this.anchorView.getWindowToken() != null) {
            // Color 0 is fully transparent.
            this.setBackgroundDrawable(new ColorDrawable(0));
            this.showAtLocation(this.anchorView, 0, 0, 0);
        }

    }
}
