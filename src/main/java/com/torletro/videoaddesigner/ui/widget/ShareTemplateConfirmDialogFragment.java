/*
 * A full-screen translucent dialog that offers to share a template, export an image, export a
 * video or dismiss. onAttach requires the host context to implement the nested listener interface
 * and keeps it as that listener. onCreateView inflates the layout and binds its views by hand.
 * onViewCreated then shows or hides the video export button from the "isOneScene" argument and
 * gives each click listener this fragment.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.main.databinding.ShareTemplateConfirmDialogBinding;
import app.core.main.ui.dialog.ExportImageClickListener;
import app.core.main.ui.dialog.ExportVideoClickListener;
import app.core.main.ui.dialog.NotNowClickListener;
import app.core.main.ui.dialog.RootClickListener;
import app.core.main.ui.dialog.ShareClickListener;
import app.core.main.ui.dialog.ShareTemplateBaseDialogFragment;

import com.torletro.videoaddesigner.R;

import kotlin.jvm.internal.Intrinsics;

public final class ShareTemplateConfirmDialogFragment extends ShareTemplateBaseDialogFragment {
    public static final int defaultStyle = 0;

    /**
     * Stays null until onCreateView binds every view, and onViewCreated dereferences it without a
     * check.
     */
    public ShareTemplateConfirmDialogBinding binding;
    /**
     * Holds the attaching context itself, cast to the listener type.
     */
    public ShareTemplateConfirmDialogListener listener;

    @Override
    public void onAttach(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        try {
            // Any context that does not implement the interface fails here, and the rethrown
            // exception names that context.
            listener = (ShareTemplateConfirmDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement ShareTemplateConfirmDialogListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies a translucent, title-less theme to the dialog window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        final Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the layout's own drawing show, and the
            // null check covers a dialog without a window.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // With a null parent and attachToRoot false, no container layout params are applied, and
        // the layout's root must be a ConstraintLayout for the cast further down.
        final View view = inflater.inflate(R.layout.fragment_share_template_confirm_dialog, null, false);
        // Binds the inflated layout's views; any missing view fails with its resource name.
        int missingId = R.id.export_image_button;
        final TextView exportImageButton = (TextView) view.findViewById(R.id.export_image_button);
        if (exportImageButton != null) {
            missingId = R.id.export_video_button;
            final TextView exportVideoButton = (TextView) view.findViewById(R.id.export_video_button);
            if (exportVideoButton != null) {
                missingId = R.id.material_image_view;
                final ImageView materialImageView = (ImageView) view.findViewById(R.id.material_image_view);
                if (materialImageView != null) {
                    missingId = R.id.message_text_view;
                    final TextView messageTextView = (TextView) view.findViewById(R.id.message_text_view);
                    if (messageTextView != null) {
                        missingId = R.id.not_now_button;
                        final TextView notNowButton = (TextView) view.findViewById(R.id.not_now_button);
                        if (notNowButton != null) {
                            missingId = R.id.share_button;
                            final TextView shareButton = (TextView) view.findViewById(R.id.share_button);
                            if (shareButton != null) {
                                missingId = R.id.title_text_view;
                                final TextView titleTextView = (TextView) view.findViewById(R.id.title_text_view);
                                if (titleTextView != null) {
                                    // Returning this root means the dialog shows exactly the
                                    // inflated layout.
                                    final ConstraintLayout root = (ConstraintLayout) view;
                                    binding = new ShareTemplateConfirmDialogBinding(root, exportImageButton,
                                            exportVideoButton, materialImageView, messageTextView, notNowButton,
                                            shareButton, titleTextView);
                                    return root;
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if not_now_button is absent, missingId is still R.id.not_now_button here
        // and its full resource name goes into the message.
        final String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            // getBoolean yields false for an absent key, so arguments without "isOneScene" hide
            // the video button.
            final boolean isOneScene = arguments.getBoolean("isOneScene");

            // With no arguments bundle at all, the button keeps the visibility set in the layout.
            binding.exportVideoButton.setVisibility(isOneScene ? View.VISIBLE : View.GONE);
        }

        binding.notNowButton.setOnClickListener(new NotNowClickListener(this));
        binding.shareButton.setOnClickListener(new ShareClickListener(this));
        binding.exportImageButton.setOnClickListener(new ExportImageClickListener(this));
        binding.exportVideoButton.setOnClickListener(new ExportVideoClickListener(this));
        // A click on the root, outside the buttons, gets its own listener.
        binding.rootView.setOnClickListener(new RootClickListener(this));
    }

    /**
     * Host contexts implement these four callbacks, and onAttach rejects any context that does
     * not.
     */
    public interface ShareTemplateConfirmDialogListener {
        void onShareTemplateConfirmDialogCancel();
        void onShareTemplateConfirmDialogShareTemplate();
        void onShareTemplateConfirmDialogExportImage();
        void onShareTemplateConfirmDialogExportVideo();
    }

}
