/*
 * Binds a layout whose root is itself a TextView, so the binding holds just that one view and
 * getRoot returns it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MessageItemBinding implements ViewBinding {

    @NonNull
    public final TextView messageText;

    private MessageItemBinding(@NonNull TextView textView) {
        this.messageText = textView;
    }

    @NonNull
    public static MessageItemBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(2131427614, viewGroup, false);
        if (inflate == null) {
            throw new NullPointerException("rootView");
        }
        // The inflated root is cast straight to TextView, so a layout whose root is any other
        // class makes inflate throw ClassCastException.
        return new MessageItemBinding((TextView) inflate);
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.messageText;
    }
}
