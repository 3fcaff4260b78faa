package app.common.core.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * The views of fragment_custom_dialog: a card (dialogView) with a title, a message, a divider and
 * cancel and close buttons. CustomDialogFragment looks the views up itself and builds this holder.
 */
public final class FragmentCustomDialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView cancelBtn;
    @NonNull
    public final TextView closeBtn;
    @NonNull
    public final TextView dialogContent;
    @NonNull
    public final View dialogSplit;
    @NonNull
    public final TextView dialogTitle;
    @NonNull
    public final CardView dialogView;

    public FragmentCustomDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancelBtn,
            @NonNull TextView closeBtn, @NonNull TextView dialogContent, @NonNull View dialogSplit,
            @NonNull TextView dialogTitle, @NonNull CardView dialogView) {
        this.rootView = rootView;
        this.cancelBtn = cancelBtn;
        this.closeBtn = closeBtn;
        this.dialogContent = dialogContent;
        this.dialogSplit = dialogSplit;
        this.dialogTitle = dialogTitle;
        this.dialogView = dialogView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
