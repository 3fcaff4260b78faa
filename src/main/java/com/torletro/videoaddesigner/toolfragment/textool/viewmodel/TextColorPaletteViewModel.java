/*
 * Builds a fixed palette of text colour swatches once, in the constructor, and publishes it
 * through the styles LiveData so a list UI can observe it. The constructor fills presetStyles with
 * one no-colour entry, 28 solid colours and 15 two-colour gradients, in that order. setCustomColor
 * later republishes a longer list that puts a colour picker entry, the chosen custom swatch and,
 * if present, pinnedStyle ahead of the same preset objects. presetStyles, customStyle and
 * pinnedStyle are the state the two methods share; pinnedStyle is only read here and reaches the
 * list only when setCustomColor runs.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel;

import android.graphics.Color;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torletro.videoaddesigner.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the text style palette: 44 preset swatches built once, plus an optional custom swatch and
 * an optional pinned swatch. The full list is published through styles.
 */
public class TextColorPaletteViewModel extends ViewModel {
    /**
     * Assigned once in the constructor and never replaced, but the list itself stays mutable. It
     * is the same object the constructor first publishes through styles, so any change to it also
     * shows in that first published value. Every list that setCustomColor builds copies its
     * entries, and so refers to these same item objects.
     */
    public final ArrayList<TextStyleItem2> presetStyles;
    /**
     * Null until the first setCustomColor call. Each call then replaces it with a new item and
     * leaves the old item unchanged.
     */
    public TextStyleItem2 customStyle;
    /**
     * Null means the rebuilt list has no pinned entry. setCustomColor reads it once per call, so a
     * value set later shows only after the next call.
     */
    public TextStyleItem2 pinnedStyle;
    /**
     * Created in the constructor because the field is final. Its setValue is the LiveData
     * main-thread setter, so the constructor and setCustomColor must both run on the main thread,
     * or LiveData throws.
     */
    public final MutableLiveData<List<TextStyleItem2>> styles;

    public TextColorPaletteViewModel() {
        // The array size must match the number of presets filled in below. Indices 0 to 43 are all
        // assigned, so no slot stays null.
        TextStyleItem2[] textStyleItemArr = new TextStyleItem2[44];
        // The LiveData must exist before the setValue at the end of the constructor. Creating it
        // first keeps that order safe if steps in between are moved.
        styles = new MutableLiveData<List<TextStyleItem2>>();
        TextStyleItem2 textStyleItem = new TextStyleItem2();
        // Slot 0 has only an icon and no colour or type set, so it stays at the int defaults of
        // zero.
        textStyleItem.iconResId = R.drawable.t_one_no_color_background;
        textStyleItemArr[0] = textStyleItem;
        TextStyleItem2 textStyleItem2 = new TextStyleItem2();
        // Slots 1 to 28 are solid swatches (type 1) that share the one-colour background drawable.
        textStyleItem2.color = Color.parseColor("#ffffff");
        // Type 1 marks a solid swatch. Gradient entries below get type 2 from setGradient, and
        // slot 0 keeps type 0.
        textStyleItem2.type = 1;
        textStyleItem2.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[1] = textStyleItem2;
        TextStyleItem2 textStyleItem3 = new TextStyleItem2();
        textStyleItem3.color = Color.parseColor("#c7c7c7");
        textStyleItem3.type = 1;
        textStyleItem3.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[2] = textStyleItem3;
        TextStyleItem2 textStyleItem4 = new TextStyleItem2();
        textStyleItem4.color = Color.parseColor("#6d6d6d");
        textStyleItem4.type = 1;
        textStyleItem4.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[3] = textStyleItem4;
        TextStyleItem2 textStyleItem5 = new TextStyleItem2();
        // Color.parseColor turns "#rrggbb" into an opaque ARGB int with alpha 0xff. For example,
        // "#000000" becomes 0xFF000000 and "#ffffff" becomes 0xFFFFFFFF, which is -1 as an int. A
        // string it cannot parse throws IllegalArgumentException, which would make the whole
        // constructor fail.
        textStyleItem5.color = Color.parseColor("#000000");
        textStyleItem5.type = 1;
        textStyleItem5.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[4] = textStyleItem5;
        TextStyleItem2 textStyleItem6 = new TextStyleItem2();
        textStyleItem6.color = Color.parseColor("#7dcfff");
        textStyleItem6.type = 1;
        textStyleItem6.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[5] = textStyleItem6;
        TextStyleItem2 textStyleItem7 = new TextStyleItem2();
        textStyleItem7.color = Color.parseColor("#0083ce");
        textStyleItem7.type = 1;
        textStyleItem7.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[6] = textStyleItem7;
        TextStyleItem2 textStyleItem8 = new TextStyleItem2();
        textStyleItem8.color = Color.parseColor("#003060");
        textStyleItem8.type = 1;
        textStyleItem8.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[7] = textStyleItem8;
        TextStyleItem2 textStyleItem9 = new TextStyleItem2();
        textStyleItem9.color = Color.parseColor("#4cefe9");
        textStyleItem9.type = 1;
        textStyleItem9.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[8] = textStyleItem9;
        TextStyleItem2 textStyleItem10 = new TextStyleItem2();
        textStyleItem10.color = Color.parseColor("#00a1ab");
        textStyleItem10.type = 1;
        textStyleItem10.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[9] = textStyleItem10;
        TextStyleItem2 textStyleItem11 = new TextStyleItem2();
        textStyleItem11.color = Color.parseColor("#007d85");
        textStyleItem11.type = 1;
        textStyleItem11.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[10] = textStyleItem11;
        TextStyleItem2 textStyleItem12 = new TextStyleItem2();
        textStyleItem12.color = Color.parseColor("#003b3f");
        textStyleItem12.type = 1;
        textStyleItem12.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[11] = textStyleItem12;
        TextStyleItem2 textStyleItem13 = new TextStyleItem2();
        textStyleItem13.color = Color.parseColor("#8adf79");
        textStyleItem13.type = 1;
        textStyleItem13.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[12] = textStyleItem13;
        TextStyleItem2 textStyleItem14 = new TextStyleItem2();
        textStyleItem14.color = Color.parseColor("#39b91f");
        textStyleItem14.type = 1;
        textStyleItem14.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[13] = textStyleItem14;
        TextStyleItem2 textStyleItem15 = new TextStyleItem2();
        textStyleItem15.color = Color.parseColor("#007000");
        textStyleItem15.type = 1;
        textStyleItem15.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[14] = textStyleItem15;
        TextStyleItem2 textStyleItem16 = new TextStyleItem2();
        textStyleItem16.color = Color.parseColor("#044d06");
        textStyleItem16.type = 1;
        textStyleItem16.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[15] = textStyleItem16;
        TextStyleItem2 textStyleItem17 = new TextStyleItem2();
        textStyleItem17.color = Color.parseColor("#ffff72");
        textStyleItem17.type = 1;
        textStyleItem17.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[16] = textStyleItem17;
        TextStyleItem2 textStyleItem18 = new TextStyleItem2();
        textStyleItem18.color = Color.parseColor("#f9e230");
        textStyleItem18.type = 1;
        textStyleItem18.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[17] = textStyleItem18;
        TextStyleItem2 textStyleItem19 = new TextStyleItem2();
        textStyleItem19.color = Color.parseColor("#f7ba00");
        textStyleItem19.type = 1;
        textStyleItem19.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[18] = textStyleItem19;
        TextStyleItem2 textStyleItem20 = new TextStyleItem2();
        textStyleItem20.color = Color.parseColor("#ff9101");
        textStyleItem20.type = 1;
        textStyleItem20.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[19] = textStyleItem20;
        TextStyleItem2 textStyleItem21 = new TextStyleItem2();
        textStyleItem21.color = Color.parseColor("#e3690c");
        textStyleItem21.type = 1;
        textStyleItem21.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[20] = textStyleItem21;
        TextStyleItem2 textStyleItem22 = new TextStyleItem2();
        textStyleItem22.color = Color.parseColor("#ed503a");
        textStyleItem22.type = 1;
        textStyleItem22.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[21] = textStyleItem22;
        TextStyleItem2 textStyleItem23 = new TextStyleItem2();
        textStyleItem23.color = Color.parseColor("#e71700");
        textStyleItem23.type = 1;
        textStyleItem23.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[22] = textStyleItem23;
        TextStyleItem2 textStyleItem24 = new TextStyleItem2();
        textStyleItem24.color = Color.parseColor("#b61701");
        textStyleItem24.type = 1;
        textStyleItem24.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[23] = textStyleItem24;
        TextStyleItem2 textStyleItem25 = new TextStyleItem2();
        textStyleItem25.color = Color.parseColor("#7b0a00");
        textStyleItem25.type = 1;
        textStyleItem25.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[24] = textStyleItem25;
        TextStyleItem2 textStyleItem26 = new TextStyleItem2();
        textStyleItem26.color = Color.parseColor("#f571b3");
        textStyleItem26.type = 1;
        textStyleItem26.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[25] = textStyleItem26;
        TextStyleItem2 textStyleItem27 = new TextStyleItem2();
        textStyleItem27.color = Color.parseColor("#cb2a78");
        textStyleItem27.type = 1;
        textStyleItem27.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[26] = textStyleItem27;
        TextStyleItem2 textStyleItem28 = new TextStyleItem2();
        textStyleItem28.color = Color.parseColor("#98195c");
        textStyleItem28.type = 1;
        textStyleItem28.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[27] = textStyleItem28;
        TextStyleItem2 textStyleItem29 = new TextStyleItem2();
        textStyleItem29.color = Color.parseColor("#660e48");
        textStyleItem29.type = 1;
        textStyleItem29.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[28] = textStyleItem29;
        TextStyleItem2 textStyleItem30 = new TextStyleItem2();
        // Slots 29 to 43 are two-colour gradients. setGradient sets the type to 2, so no separate
        // type assignment is needed here.
        textStyleItem30.setGradient(Color.parseColor("#ffb31f"), Color.parseColor("#fff8ac"));
        // Gradient swatches use the same one-colour background drawable as the solid ones, so only
        // type and the colour pair set their look. The colours are stored in the order they are
        // passed to setGradient.
        textStyleItem30.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[29] = textStyleItem30;
        TextStyleItem2 textStyleItem31 = new TextStyleItem2();
        textStyleItem31.setGradient(Color.parseColor("#fa1f29"), Color.parseColor("#ffe635"));
        textStyleItem31.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[30] = textStyleItem31;
        TextStyleItem2 textStyleItem32 = new TextStyleItem2();
        textStyleItem32.setGradient(Color.parseColor("#fa025d"), Color.parseColor("#f6e1c2"));
        textStyleItem32.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[31] = textStyleItem32;
        TextStyleItem2 textStyleItem33 = new TextStyleItem2();
        textStyleItem33.setGradient(Color.parseColor("#da40ec"), Color.parseColor("#ff8a9a"));
        textStyleItem33.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[32] = textStyleItem33;
        TextStyleItem2 textStyleItem34 = new TextStyleItem2();
        textStyleItem34.setGradient(Color.parseColor("#ff9654"), Color.parseColor("#c83bdb"));
        textStyleItem34.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[33] = textStyleItem34;
        TextStyleItem2 textStyleItem35 = new TextStyleItem2();
        textStyleItem35.setGradient(Color.parseColor("#00b4ff"), Color.parseColor("#d6fcff"));
        textStyleItem35.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[34] = textStyleItem35;
        TextStyleItem2 textStyleItem36 = new TextStyleItem2();
        textStyleItem36.setGradient(Color.parseColor("#f483e7"), Color.parseColor("#3ff5f5"));
        textStyleItem36.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[35] = textStyleItem36;
        TextStyleItem2 textStyleItem37 = new TextStyleItem2();
        textStyleItem37.setGradient(Color.parseColor("#8c40ff"), Color.parseColor("#d8d0fb"));
        textStyleItem37.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[36] = textStyleItem37;
        TextStyleItem2 textStyleItem38 = new TextStyleItem2();
        textStyleItem38.setGradient(Color.parseColor("#7027dc"), Color.parseColor("#52e5e5"));
        textStyleItem38.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[37] = textStyleItem38;
        TextStyleItem2 textStyleItem39 = new TextStyleItem2();
        textStyleItem39.setGradient(Color.parseColor("#09cbe8"), Color.parseColor("#56ea6b"));
        textStyleItem39.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[38] = textStyleItem39;
        TextStyleItem2 textStyleItem40 = new TextStyleItem2();
        textStyleItem40.setGradient(Color.parseColor("#f60477"), Color.parseColor("#07d8fb"));
        textStyleItem40.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[39] = textStyleItem40;
        TextStyleItem2 textStyleItem41 = new TextStyleItem2();
        textStyleItem41.setGradient(Color.parseColor("#0014ff"), Color.parseColor("#ff1af0"));
        textStyleItem41.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[40] = textStyleItem41;
        TextStyleItem2 textStyleItem42 = new TextStyleItem2();
        textStyleItem42.setGradient(Color.parseColor("#08165a"), Color.parseColor("#001e94"));
        textStyleItem42.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[41] = textStyleItem42;
        TextStyleItem2 textStyleItem43 = new TextStyleItem2();
        textStyleItem43.setGradient(Color.parseColor("#626262"), Color.parseColor("#000000"));
        textStyleItem43.backgroundResId = R.drawable.t_one_color_background;
        textStyleItemArr[42] = textStyleItem43;
        TextStyleItem2 textStyleItem44 = new TextStyleItem2();
        textStyleItem44.setGradient(Color.parseColor("#b3b3b3"), Color.parseColor("#ffffff"));
        textStyleItem44.backgroundResId = R.drawable.t_one_color_background;
        // Slot 43 is the last index of the 44-element array. Adding a preset means growing the
        // array and using the next index, or the assignment throws ArrayIndexOutOfBoundsException.
        textStyleItemArr[43] = textStyleItem44;
        // The list is copied into a new ArrayList because Arrays.asList is fixed-size. A mutable
        // list lets later code add to presetStyles or read from it.
        ArrayList arrayList = new ArrayList<>(Arrays.asList(textStyleItemArr));
        // From here on the published list and presetStyles are one object. The first styles value
        // is therefore exactly the presets, with no picker entry and no pinned entry.
        this.presetStyles = arrayList;
        // The preset list is published straight away, so observers see the palette before any
        // custom colour is picked.
        this.styles.setValue(arrayList);
    }

    /**
     * Rebuilds the visible list with the custom colour at the front. The order is the picker icon,
     * then the new custom swatch, then the pinned swatch if one is set, then all 44 presets. Each
     * call replaces the previous custom swatch, so at most one custom swatch ever appears.
     */
    public final void setCustomColor(int i) {
        // A new item is created on every call instead of recolouring the old one. Observers
        // holding the previous list still see the colour it had when it was published.
        TextStyleItem2 textStyleItem = new TextStyleItem2();
        this.customStyle = textStyleItem;
        // The int is stored as given, with no check, alpha included. For example, 0x80FF0000 gives
        // a half-transparent red swatch, and 0 gives a fully transparent one.
        textStyleItem.color = i;
        textStyleItem.type = 1;
        textStyleItem.backgroundResId = R.drawable.t_one_color_background;
        // A new list is built on each call, so the value posted to styles is never the
        // presetStyles object itself. Later changes to this list cannot reach presetStyles.
        ArrayList arrayList = new ArrayList();
        // A fresh picker item is created on every call. Only its icon is set, so its colour and
        // type are zero.
        TextStyleItem2 textStyleItem2 = new TextStyleItem2();
        textStyleItem2.iconResId = R.drawable.t_one_icon_color_picker_needl;
        // The picker entry always comes first and the custom swatch second. A consumer that treats
        // index 0 as the picker and index 1 as the latest custom colour depends on this order.
        arrayList.add(textStyleItem2);
        arrayList.add(this.customStyle);
        TextStyleItem2 textStyleItem3 = this.pinnedStyle;
        // With no pinned style the list holds 46 items: the picker, the custom swatch and the 44
        // presets. The no-colour preset then sits at index 2 instead of index 0.
        if (textStyleItem3 != null) {
            arrayList.add(textStyleItem3);
        }
        // The presets are appended after the custom and pinned entries. A list with a pinned style
        // therefore holds 47 items: 1 + 1 + 1 + 44.
        arrayList.addAll(this.presetStyles);
        // Replaces the whole published list, and any observer gets the new list. The preset
        // entries in it are the same objects as before, so an observer can match them by reference
        // across updates.
        this.styles.setValue(arrayList);
    }
}
