package app.background;

import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.RealtimeTextRenderer;

/**
 * Source info for the text tool.
 */
public final class TextToolState extends SourceInfo {

    public boolean hasChanged;
    public RealtimeTextRenderer textToolViewModel;

    public TextToolState() {
    }

}
