/*
 * Builds a fixed palette of 28 text color choices once, in the constructor. Each choice is a
 * TextStyleItem2 with an opaque color parsed from a six-digit hex string, a type of 1 and one
 * shared backgroundResId. The entries are then copied into a resizable list, which is exposed next
 * to a selection index that starts at -1 and stays there.
 */
package app.background;

import android.graphics.Color;

import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;

public class TextColorViewModel extends androidx.lifecycle.ViewModel {
    /**
     * Final and set to -1 in the constructor, so it is -1 for every instance, which lies outside
     * the valid 0 to 27 index range of colors.
     */
    public final int selectedIndex;

    /**
     * Holds the 28 palette entries in the order they are built; the field cannot be reassigned,
     * but as an ArrayList its contents can still be added to or removed.
     */
    public final ArrayList<TextStyleItem2> colors;

    public TextColorViewModel() {
        this.selectedIndex = -1;
        // Slots 0-3 run white to black, 4-6 are blues, 7-10 teals, 11-14 greens, 15-19 yellow
        // through orange, 20-23 reds and 24-27 pinks to plum, each group going light to dark.
        TextStyleItem2[] items = new TextStyleItem2[28];
        items[0] = new TextStyleItem2();
        // Color.parseColor turns a #rrggbb string into an ARGB int with alpha 0xff, so every entry
        // is fully opaque; a malformed string would throw IllegalArgumentException.
        items[0].color = Color.parseColor("#ffffff");
        items[0].type = 1;
        // Every entry gets this same value and type 1, so entries differ only by color.
        items[0].backgroundResId = 2131167155;
        items[1] = new TextStyleItem2();
        items[1].color = Color.parseColor("#c7c7c7");
        items[1].type = 1;
        items[1].backgroundResId = 2131167155;
        items[2] = new TextStyleItem2();
        items[2].color = Color.parseColor("#6d6d6d");
        items[2].type = 1;
        items[2].backgroundResId = 2131167155;
        items[3] = new TextStyleItem2();
        items[3].color = Color.parseColor("#000000");
        items[3].type = 1;
        items[3].backgroundResId = 2131167155;
        items[4] = new TextStyleItem2();
        items[4].color = Color.parseColor("#7dcfff");
        items[4].type = 1;
        items[4].backgroundResId = 2131167155;
        items[5] = new TextStyleItem2();
        items[5].color = Color.parseColor("#0083ce");
        items[5].type = 1;
        items[5].backgroundResId = 2131167155;
        items[6] = new TextStyleItem2();
        items[6].color = Color.parseColor("#003060");
        items[6].type = 1;
        items[6].backgroundResId = 2131167155;
        items[7] = new TextStyleItem2();
        items[7].color = Color.parseColor("#4cefe9");
        items[7].type = 1;
        items[7].backgroundResId = 2131167155;
        items[8] = new TextStyleItem2();
        items[8].color = Color.parseColor("#00a1ab");
        items[8].type = 1;
        items[8].backgroundResId = 2131167155;
        items[9] = new TextStyleItem2();
        items[9].color = Color.parseColor("#007d85");
        items[9].type = 1;
        items[9].backgroundResId = 2131167155;
        items[10] = new TextStyleItem2();
        items[10].color = Color.parseColor("#003b3f");
        items[10].type = 1;
        items[10].backgroundResId = 2131167155;
        items[11] = new TextStyleItem2();
        items[11].color = Color.parseColor("#8adf79");
        items[11].type = 1;
        items[11].backgroundResId = 2131167155;
        items[12] = new TextStyleItem2();
        items[12].color = Color.parseColor("#39b91f");
        items[12].type = 1;
        items[12].backgroundResId = 2131167155;
        items[13] = new TextStyleItem2();
        items[13].color = Color.parseColor("#007000");
        items[13].type = 1;
        items[13].backgroundResId = 2131167155;
        items[14] = new TextStyleItem2();
        items[14].color = Color.parseColor("#044d06");
        items[14].type = 1;
        items[14].backgroundResId = 2131167155;
        items[15] = new TextStyleItem2();
        items[15].color = Color.parseColor("#ffff72");
        items[15].type = 1;
        items[15].backgroundResId = 2131167155;
        items[16] = new TextStyleItem2();
        items[16].color = Color.parseColor("#f9e230");
        items[16].type = 1;
        items[16].backgroundResId = 2131167155;
        items[17] = new TextStyleItem2();
        items[17].color = Color.parseColor("#f7ba00");
        items[17].type = 1;
        items[17].backgroundResId = 2131167155;
        items[18] = new TextStyleItem2();
        items[18].color = Color.parseColor("#ff9101");
        items[18].type = 1;
        items[18].backgroundResId = 2131167155;
        items[19] = new TextStyleItem2();
        items[19].color = Color.parseColor("#e3690c");
        items[19].type = 1;
        items[19].backgroundResId = 2131167155;
        items[20] = new TextStyleItem2();
        items[20].color = Color.parseColor("#ed503a");
        items[20].type = 1;
        items[20].backgroundResId = 2131167155;
        items[21] = new TextStyleItem2();
        items[21].color = Color.parseColor("#e71700");
        items[21].type = 1;
        items[21].backgroundResId = 2131167155;
        items[22] = new TextStyleItem2();
        items[22].color = Color.parseColor("#b61701");
        items[22].type = 1;
        items[22].backgroundResId = 2131167155;
        items[23] = new TextStyleItem2();
        items[23].color = Color.parseColor("#7b0a00");
        items[23].type = 1;
        items[23].backgroundResId = 2131167155;
        items[24] = new TextStyleItem2();
        items[24].color = Color.parseColor("#f571b3");
        items[24].type = 1;
        items[24].backgroundResId = 2131167155;
        items[25] = new TextStyleItem2();
        items[25].color = Color.parseColor("#cb2a78");
        items[25].type = 1;
        items[25].backgroundResId = 2131167155;
        items[26] = new TextStyleItem2();
        items[26].color = Color.parseColor("#98195c");
        items[26].type = 1;
        items[26].backgroundResId = 2131167155;
        items[27] = new TextStyleItem2();
        items[27].color = Color.parseColor("#660e48");
        items[27].type = 1;
        items[27].backgroundResId = 2131167155;
        // listOf over the array gives a fixed-size list; copying it into an ArrayList yields the
        // resizable list held in colors, while the TextStyleItem2 objects themselves are shared,
        // not duplicated.
        Collection<TextStyleItem2> collection = CollectionsKt.listOf(items);
        this.colors = new ArrayList<>(collection);
    }
}
