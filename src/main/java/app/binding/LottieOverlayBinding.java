/*
 * Inflates an overlay layout with no parent, checks that a container, a Lottie animation view and
 * a text view exist under the root, and exposes only the root through rootView and getRoot. A
 * missing child ends inflate with a NullPointerException from missingId.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieOverlayBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    private LottieOverlayBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout containerLayout, @NonNull LottieAnimationView animView,
            @NonNull TextView labelText) {
        this.rootView = rootView;
    }

    @NonNull
    public static LottieOverlayBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater has nothing to build layout parameters from, so the
        // layout_ attributes of the top element are dropped until the caller adds the root to a
        // container.
        View root = inflater.inflate(2131427841, null, false);
        int i = 2131230943;
        ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(root, i);
        if (container == null) {
            throw missingId(root, i);
        }
        i = 2131232523;
        LottieAnimationView lottie = (LottieAnimationView) ViewBindings.findChildViewById(root, i);
        if (lottie == null) {
            throw missingId(root, i);
        }
        i = 2131233030;
        TextView text = (TextView) ViewBindings.findChildViewById(root, i);
        if (text == null) {
            throw missingId(root, i);
        }
        // The cast needs the layout's top element to be a ConstraintLayout.
        return new LottieOverlayBinding((ConstraintLayout) root, container, lottie, text);
    }

    private static NullPointerException missingId(View root, int id) {
        String resourceName = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
