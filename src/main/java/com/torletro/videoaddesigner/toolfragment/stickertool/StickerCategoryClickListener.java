/*
 * Handles a click that jumps to the "new" sticker category: it finds that category's index among
 * the fragment's category keys and simulates a click on that position in the category view. If no
 * keys are loaded it uses position 1 instead.
 */
package com.torletro.videoaddesigner.toolfragment.stickertool;

import android.view.View;

public class StickerCategoryClickListener implements View.OnClickListener {
    public final StickerSingleCategoryFragment fragment;

    public StickerCategoryClickListener(StickerSingleCategoryFragment stickerSingleCategoryFragment) {
        this.fragment = stickerSingleCategoryFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i;
        StickerSingleCategoryFragment stickerSingleCategoryFragment = this.fragment;
        if (stickerSingleCategoryFragment.categoryKeys != null) {
            // Find the position of the "new" sticker category
            i = 0;
            // If neither key is present, the loop ends with i equal to the key count; for four
            // keys, i is 4.
            while (i < stickerSingleCategoryFragment.categoryKeys.size()) {
                // The first key exactly equal to either string wins, and the comparison is
                // case-sensitive.
                if (stickerSingleCategoryFragment.categoryKeys.toArray()[i].equals("special_New") || stickerSingleCategoryFragment.categoryKeys.toArray()[i].equals("phdm_sticker_new")) {
                    break;
                } else {
                    i++;
                }
            }
        } else {
            // With no key collection at all, position 1 is clicked without any search.
            i = 1;
        }
        stickerSingleCategoryFragment.categoryView.callOnClick(i);
    }
}
