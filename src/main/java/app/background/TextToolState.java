/*
 * SourceInfo subtype holding a text style item and a flag for whether it has changed.
 */
package app.background;

import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2;

public final class TextToolState extends SourceInfo {

    public boolean hasChanged;
    public TextStyleItem2 textToolViewModel;

    public TextToolState() {
    }

}
