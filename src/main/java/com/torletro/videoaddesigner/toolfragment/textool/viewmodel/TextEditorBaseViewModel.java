/*
 * Builds the swatch list shown by the text style editor and publishes it, together with the index
 * of its last fixed entry. Each list starts with a colour picker entry. Then come the fixed
 * entries of the current call, followed by the shared colours list inherited from the parent.
 * setStyles and setSingleStyle replace the pending styles. setCurrentStyle and setColor put one
 * current style before the pending styles and add the fallback swatch after them.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import app.background.TextColorViewModel;

import androidx.lifecycle.MutableLiveData;

import com.torletro.videoaddesigner.R;

import java.util.ArrayList;
import java.util.List;

public class TextEditorBaseViewModel extends TextColorViewModel {
    public TextStyleItem2 currentStyle;
    /**
     * The fallback swatch is solid, colour 0, on the colour background, and it appears only in
     * lists built by setCurrentStyle.
     */
    public final TextStyleItem2 fallbackStyle;
    public final MutableLiveData<Integer> lastIndexLiveData;
    public final ArrayList<TextStyleItem2> pendingStyles;
    public final MutableLiveData<List<TextStyleItem2>> styleLiveData;

    public TextEditorBaseViewModel() {
        TextStyleItem2 textStyleItem = new TextStyleItem2();
        this.fallbackStyle = textStyleItem;
        this.styleLiveData = new MutableLiveData<>();
        this.lastIndexLiveData = new MutableLiveData<>();
        this.pendingStyles = new ArrayList<>();
        textStyleItem.color = 0;
        textStyleItem.type = 1;
        textStyleItem.backgroundResId = R.drawable.t_one_color_background;
        MutableLiveData<List<TextStyleItem2>> liveData = this.styleLiveData;
        ArrayList<TextStyleItem2> arrayList = this.colors;
        // Until a setter runs, observers see only the inherited colours, with no picker entry.
        liveData.setValue(arrayList);
    }

    /**
     * Replaces every pending style with the one given, then republishes the picker, that style and
     * the colours.
     */
    public final void setSingleStyle(TextStyleItem2 textStyleItem) {
        this.pendingStyles.clear();
        this.pendingStyles.add(textStyleItem);
        ArrayList arrayList = new ArrayList();
        // The picker entry carries selectedIndex in its color field and shows an icon instead of a
        // background.
        TextStyleItem2 textStyleItem2 = new TextStyleItem2();
        textStyleItem2.color = this.selectedIndex;
        textStyleItem2.type = 1;
        textStyleItem2.iconResId = R.drawable.t_one_icon_color_picker_needl;
        arrayList.add(textStyleItem2);
        arrayList.addAll(this.pendingStyles);
        ArrayList<TextStyleItem2> arrayList2 = this.colors;
        arrayList.addAll(arrayList2);
        this.styleLiveData.setValue(arrayList);
        // The picker and the pending styles are the fixed entries before the colours, so the last
        // fixed entry is the last pending style.
        this.lastIndexLiveData.setValue(this.pendingStyles.size());
    }

    public final void setStyles(ArrayList<TextStyleItem2> arrayList) {
        this.pendingStyles.clear();
        this.pendingStyles.addAll(arrayList);
        ArrayList arrayList2 = new ArrayList();
        TextStyleItem2 textStyleItem = new TextStyleItem2();
        textStyleItem.color = this.selectedIndex;
        textStyleItem.type = 1;
        textStyleItem.iconResId = R.drawable.t_one_icon_color_picker_needl;
        arrayList2.add(textStyleItem);
        arrayList2.addAll(this.pendingStyles);
        ArrayList<TextStyleItem2> arrayList3 = this.colors;
        arrayList2.addAll(arrayList3);
        this.styleLiveData.setValue(arrayList2);
        // With an empty list the last fixed index is 0, which is the picker itself.
        this.lastIndexLiveData.setValue(this.pendingStyles.size());
    }

    /**
     * The value counts the picker, the current style if non-null, each pending style and the
     * fallback, so the last index is that of the fallback in the list from setCurrentStyle.
     */
    public final int getItemCount() {
        // For example, a current style and two pending styles give 1 + 2 + 1 + 1 = 5. Index 4 is
        // then the fallback: picker 0, current 1, pending 2 and 3, fallback 4.
        int i = 1;
        if (this.pendingStyles != null) {
            i += this.pendingStyles.size();
        }
        if (this.currentStyle != null) {
            i++;
        }
        if (this.fallbackStyle != null) {
            return i + 1;
        }
        return i;
    }

    public final void setColor(int i) {
        // Wraps a plain colour in a solid swatch on the colour background and makes it the current
        // style, which rebuilds the list.
        TextStyleItem2 textStyleItem2 = new TextStyleItem2();
        textStyleItem2.color = i;
        textStyleItem2.type = 1;
        textStyleItem2.backgroundResId = R.drawable.t_one_color_background;
        setCurrentStyle(textStyleItem2);
    }

    public final void setCurrentStyle(TextStyleItem2 textStyleItem) {
        this.currentStyle = textStyleItem;
        ArrayList arrayList = new ArrayList();
        TextStyleItem2 textStyleItem2 = new TextStyleItem2();
        textStyleItem2.color = this.selectedIndex;
        textStyleItem2.type = 1;
        textStyleItem2.iconResId = R.drawable.t_one_icon_color_picker_needl;
        arrayList.add(textStyleItem2);
        TextStyleItem2 textStyleItem3 = this.currentStyle;
        if (textStyleItem3 != null) {
            arrayList.add(textStyleItem3);
        }
        ArrayList<TextStyleItem2> arrayList2 = this.pendingStyles;
        if (arrayList2 != null) {
            arrayList.addAll(arrayList2);
        }
        arrayList.add(this.fallbackStyle);
        ArrayList<TextStyleItem2> arrayList3 = this.colors;
        arrayList.addAll(arrayList3);
        this.styleLiveData.setValue(arrayList);
        this.lastIndexLiveData.setValue(getItemCount() - 1);
    }
}
