/*
 * Dialog fragment that shows a single message with an OK button, using a view binding inflated in
 * onCreateView. The message field has to be set before onStart, which copies it into the text
 * view. A click on the OK button goes to MultiActionClickListener with code 1.
 */
package com.torletro.videoaddesigner.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torletro.videoaddesigner.databinding.FragmentOkMessageDialogBinding;

public class MessageDialogFragment extends BaseDismissableDialogFragment {
    public FragmentOkMessageDialogBinding binding;
    public String message;

    @Override // androidx.fragment.app.DialogFragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL, and the translucent no-title theme gives the dialog a
        // see-through window.
        setStyle(0, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentOkMessageDialogBinding.inflate(inflater);
        this.binding.okButton.setOnClickListener(new MultiActionClickListener(this, 1));
        return this.binding.getRoot();
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onStart() {
        super.onStart();
        this.binding.messageTextView.setText(this.message);
    }
}
