/*
 * Inflates the hor_video_link_item layout with no parent and requires four views by ID: a link
 * text, a guideline, a WebView and a progress bar. inflate checks them in that order inside a
 * labeled block and throws, naming the first ID not found. On success the views become public
 * final fields of a binding rooted at the inflated ConstraintLayout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class WebPageBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final Guideline URLguideline;

    /**
     * Read from R.id.alpha_text.
     */
    public final TextView linkText;

    public final ProgressBar progressbar;

    /**
     * Read from R.id.webcache_hor; inflate only locates it and applies no WebView settings, so any
     * configuration rests with the caller.
     */
    public final WebView webView;

    private WebPageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView linkText,
            @NonNull Guideline URLguideline, @NonNull WebView webView, @NonNull ProgressBar progressbar) {
        this.rootView = rootView;
        this.URLguideline = URLguideline;
        this.linkText = linkText;
        this.progressbar = progressbar;
        this.webView = webView;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static WebPageBinding inflate(LayoutInflater inflater) {
        // With a null parent the root's layout_ attributes are dropped until the caller adds the
        // view to a container.
        View rootView = inflater.inflate(R.layout.hor_video_link_item, null, false);
        int id;
        missingId: {
            id = R.id.alpha_text;
            TextView linkText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (linkText == null) {
                break missingId;
            }

            id = R.id.URLguideline;
            Guideline URLguideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (URLguideline == null) {
                break missingId;
            }

            id = R.id.webcache_hor;
            WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            id = R.id.progressbar;
            ProgressBar progressbar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressbar == null) {
                break missingId;
            }

            return new WebPageBinding((ConstraintLayout) rootView, linkText, URLguideline, 
                    webView, progressbar);
        }
        // For example, a missing progressbar leaves id at R.id.progressbar for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
