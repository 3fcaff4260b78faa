/*
 * A full-screen translucent dialog that shows a title and a message, with two buttons that both
 * dismiss it. newInstance resolves the text from string resource ids into public fields.
 * onSaveInstanceState writes those fields and onCreate reads them back, so they survive
 * recreation. onCreateView binds the layout's views and fills in the text. onStart then optionally
 * narrows the card to a percentage width and stretches the window to the whole screen.
 */
package com.torletro.videoaddesigner.ui.ClipSelection;

import app.common.core.databinding.FragmentCustomDialogBinding;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.App;

public class CustomDialogFragment extends DialogFragment {
    public FragmentCustomDialogBinding binding;
    public String title;
    public String content;
    // The dialog view's width as a fraction of the screen, applied to its constraint in onStart;
    // -1 means unset
    public float dialogViewLayoutValue = -1f;

    public interface Listener { void onClick(); }

    /**
     * Both ids become strings here, so the fragment holds text rather than ids; nothing goes into
     * fragment arguments, which is why the state must be saved by hand.
     */
    public static CustomDialogFragment newInstance(int t, int c) {
        CustomDialogFragment f = new CustomDialogFragment();
        f.title = App.getResString(t);
        f.content = App.getResString(c);
        return f;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        // The bundle is non-null only on recreation; a missing width key falls back to -1, meaning
        // unset.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            content = savedInstanceState.getString("content");
            dialogViewLayoutValue = savedInstanceState.getFloat("dialogViewLayoutValue", -1f);
        }
    }

    /**
     * Keys must match the ones onCreate reads, or that value is silently lost on recreation.
     */
    @Override public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("content", content);
        outState.putFloat("dialogViewLayoutValue", dialogViewLayoutValue);
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's own layout_ attributes from XML are not applied;
        // onStart's window sizing sets the dialog's extent instead.
        View v = inflater.inflate(R.layout.fragment_custom_dialog, null, false);
        // Bind the views by hand; the id of the first missing one is reported
        int missingId = R.id.cancel_btn;
        TextView cancelBtn = (TextView) v.findViewById(R.id.cancel_btn);
        if (cancelBtn != null) {
            missingId = R.id.close_btn;
            TextView closeBtn = (TextView) v.findViewById(R.id.close_btn);
            if (closeBtn != null) {
                missingId = R.id.dialog_content;
                TextView dialogContent = (TextView) v.findViewById(R.id.dialog_content);
                if (dialogContent != null) {
                    missingId = R.id.dialog_split;
                    View dialogSplit = v.findViewById(R.id.dialog_split);
                    if (dialogSplit != null) {
                        missingId = R.id.dialog_title;
                        TextView dialogTitle = (TextView) v.findViewById(R.id.dialog_title);
                        if (dialogTitle != null) {
                            missingId = R.id.dialog_view;
                            CardView dialogView = (CardView) v.findViewById(R.id.dialog_view);
                            if (dialogView != null) {
                                // The cast requires the layout's root to be a ConstraintLayout,
                                // which onStart's ConstraintSet also relies on.
                                binding = new FragmentCustomDialogBinding((ConstraintLayout) v, cancelBtn, closeBtn,
                                        dialogContent, dialogSplit, dialogTitle, dialogView);
                                closeBtn.setOnClickListener(v1 -> dismiss());
                                binding.cancelBtn.setOnClickListener(v1 -> dismiss());
                                // Made visible whatever the layout's default is.
                                binding.cancelBtn.setVisibility(View.VISIBLE);
                                binding.dialogTitle.setText(title);
                                binding.dialogContent.setText(content);
                                return binding.rootView;
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; getResourceName gives the full package:type/name
        // form.
        String resourceName = v.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override public void onStart() {
        super.onStart();
        // Any value above -1 applies, including 0; e.g. 0.75f gives the card 75% of the root's
        // width.
        if (dialogViewLayoutValue > -1f) {
            androidx.constraintlayout.widget.ConstraintSet c = new androidx.constraintlayout.widget.ConstraintSet();
            c.clone(binding.rootView);
            int id = binding.dialogView.getId();
            // A percent width only takes effect when the width is MATCH_CONSTRAINT.
            c.constrainWidth(id, androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT);
            c.constrainPercentWidth(id, dialogViewLayoutValue);
            c.applyTo(binding.rootView);
        }
        // The window fills the screen, so the root and its percentage span the full screen width.
        Dialog d = getDialog();
        if (d != null && d.getWindow() != null)
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Sizes the dialog view to this fraction of the screen's width, e.g. 0.75f. */
    public void setDialogWidthPercent(float percent) {
        // Takes effect at the next onStart; the value is not range-checked.
        dialogViewLayoutValue = percent;
    }
}
