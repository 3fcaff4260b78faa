/*
 * Shows a translucent full-screen card with fixed content. onCreate sets the theme, onCreateDialog
 * clears the window background, onCreateView inflates the binding, and onViewCreated attaches the
 * click handlers.
 */
package com.torletro.videoaddesigner.ui.widget

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.CardItemBinding13
import app.quaverio.NavigationClickListener

class IntroDialogFragment : BaseDismissableDialogFragment() {

    private lateinit var binding: CardItemBinding13

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit and is only usable from here on; reading it before onCreateView
        // throws.
        binding = CardItemBinding13.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The divider and the title share DialogDismissClickListener and are told apart by codes 0
        // and 1. The card gets NavigationClickListener instead.
        binding.divider.setOnClickListener(
            DialogDismissClickListener(
                this,
                0
            )
        )
        binding.cardView.setOnClickListener(
            NavigationClickListener(
                9
            )
        )
        binding.titleText.setOnClickListener(
            DialogDismissClickListener(
                this,
                1
            )
        )
    }

    companion object {

    }
}
