package app.text;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.compose.ui.text.LinkInteractionListener;
import androidx.compose.ui.text.i_2;

import org.jetbrains.annotations.NotNull;

public final class LinkClickableSpan extends ClickableSpan {
    public final i_2 link;

    public LinkClickableSpan(@NotNull i_2 link) {
        this.link = link;
    }

    @Override
    public final void onClick(View widget) {
        i_2 link = this.link;
        LinkInteractionListener listener = link.a();
        if (listener != null) {
            listener.onClick(link);
        }
    }
}
