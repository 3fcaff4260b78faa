/*
 * Sizes the fragment's description scroll view once real measurements exist. It reads on-screen
 * positions and heights from the fragment's view binding: the header, the option group, the button
 * row and the description's own margins. It then removes itself from the root view's tree observer
 * and applies the new height. Both positions come from getLocationOnScreen, so the screen offset
 * cancels out when one is subtracted from the other.
 */
package com.torletro.videoaddesigner.ui.InAppPurchase;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class HeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final InAppPurchaseDialogFragment fragment;

    public HeightLayoutListener(InAppPurchaseDialogFragment fragment) {
        this.fragment = fragment;
    }

    // Limits the description height to the space between the header and the options, once: the
    // new height asks for another layout, which would call this again.
    @Override
    public void onGlobalLayout() {
        InAppPurchaseDialogFragment fragment = this.fragment;
        int buttonRowHeight = fragment.binding.buttonRow.getHeight();
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) fragment.binding.descriptionScroll.getLayoutParams();
        // Only the description's own top and bottom margins are subtracted, so the header and
        // option group margins do not reduce the space.
        int verticalMargins = marginParams.topMargin + marginParams.bottomMargin;
        int[] headerLocation = new int[2];
        int[] optionLocation = new int[2];
        fragment.binding.headerLayout.getLocationOnScreen(headerLocation);
        fragment.binding.optionGroup.getLocationOnScreen(optionLocation);
        int headerTop = headerLocation[1];
        int headerBottom = fragment.binding.headerLayout.getHeight() + headerTop;
        // Example: header top 100 and height 200 put its bottom at 300; options at 900 and margins
        // 16+16 give 900-300-32 = 568. With a button row of 600, the height becomes min(600, 568)
        // = 568.
        int availableHeight = optionLocation[1] - headerBottom - verticalMargins;
        ViewGroup.LayoutParams layoutParams = fragment.binding.descriptionScroll.getLayoutParams();
        layoutParams.height = Math.min(buttonRowHeight, availableHeight);
        fragment.binding.root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        fragment.binding.descriptionScroll.setLayoutParams(layoutParams);
    }
}
