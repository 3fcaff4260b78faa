/*
 * Platform ClickableSpan that forwards clicks to the interaction listener of the link annotation.
 */
package app.text;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.compose.ui.text.LinkInteractionListener;
import androidx.compose.ui.text.LinkAnnotation;

import org.jetbrains.annotations.NotNull;

public final class LinkClickableSpan extends ClickableSpan {
    public final LinkAnnotation link;

    public LinkClickableSpan(@NotNull LinkAnnotation link) {
        this.link = link;
    }

    @Override
    public final void onClick(View widget) {
        LinkAnnotation link = this.link;
        LinkInteractionListener listener = link.getLinkInteractionListener();
        // Links without a listener do nothing on click, and the clicked view is never passed on.
        if (listener != null) {
            listener.onClick(link);
        }
    }
}
