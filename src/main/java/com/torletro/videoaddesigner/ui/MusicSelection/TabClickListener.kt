/*
 * Handles a tab tap on the music stream screen. Index 0 opens the genre sheet, 1 the mood sheet
 * and any other value the tempo sheet, each shown through the owner's child fragment manager.
 */
package com.torletro.videoaddesigner.ui.MusicSelection

import android.view.View

class TabClickListener(val owner:MusicStreamFragment, val index : Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(index){
            0 ->{
                MusicSelectionSheet.newInstance("MUSIC_CATEGORY_META_GENRE").show(owner.childFragmentManager, "")
                // Genre scrolls sideways to the first panel's left edge; mood and tempo both
                // scroll to its right edge.
                owner.binding.scrollView.smoothScrollTo(owner.binding.firstPanel.left,0)
            }
            1 ->{
                MusicSelectionSheet.newInstance("MUSIC_CATEGORY_META_MOOD").show(owner.childFragmentManager, "")
                owner.binding.scrollView.smoothScrollTo(owner.binding.firstPanel.right,0)
            }
            else ->{
                MusicSelectionSheet.newInstance("MUSIC_CATEGORY_META_TEMPO").show(owner.childFragmentManager, "")
                owner.binding.scrollView.smoothScrollTo(owner.binding.firstPanel.right,0)
            }
        }
    }
}
