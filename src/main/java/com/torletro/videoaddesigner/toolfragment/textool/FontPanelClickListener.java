/*
 * One click handler type serves several font panel buttons, with action choosing the behaviour:
 * open an overlay, close it, jump to the second font page, or leave the tool. Opening shows the
 * panel content and pushes a placeholder sub-fragment onto the back stack under a fixed name, so a
 * later close pops it by that same name.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.torletro.cesar.glfxwrapper.GlfxUtils;

import com.torletro.videoaddesigner.R;
import editpanels.FragmentHelper;

public final class FontPanelClickListener implements View.OnClickListener {
    public final /* synthetic */ int action;
    public final /* synthetic */ FontPanelFragment fragment;

    public /* synthetic */ FontPanelClickListener(FontPanelFragment textToolFragment2, int action) {
        this.action = action;
        this.fragment = textToolFragment2;
    }

    @Override
    public final void onClick(View view) {
        FragmentManager supportFragmentManager;
        FragmentTransaction transaction;
        FontPanelFragment textToolFragment2 = this.fragment;
        switch (action) {
            case 0:
                textToolFragment2.setContentVisible(true);
                DummyToolSubFragment dummyToolSubFragment = new DummyToolSubFragment();
                // The placeholder gets a back-press listener bound to this panel.
                dummyToolSubFragment.setBackPressedListener(new FontPanelFragment.TextToolBackPressListener(textToolFragment2));
                supportFragmentManager = textToolFragment2.requireActivity().getSupportFragmentManager();
                supportFragmentManager.getClass();
                transaction = GlfxUtils.createTransaction(supportFragmentManager, R.anim.overlay_enter, R.anim.overlay_exit, R.anim.overlay_enter, R.anim.overlay_exit);
                transaction.add(2131233034, dummyToolSubFragment, null);
                // This back-stack name must match the one popped in action 1.
                transaction.addToBackStack("FontFilterDummyToolSubFragment");
                transaction.commitAllowingStateLoss();
                return;
            case 1:
                textToolFragment2.setContentVisible(false);
                // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the named placeholder
                // entry is removed together with anything above it.
                textToolFragment2.requireActivity().getSupportFragmentManager().popBackStack("FontFilterDummyToolSubFragment", 1);
                return;
            case 2:
                textToolFragment2.getBinding().sortPanel.fontPager.setCurrentItem(1);
                return;
            default:
                // Clears the selected tool id to -1 before leaving the panel through a back press.
                FragmentHelper.selectedToolId = -1;
                textToolFragment2.requireActivity().onBackPressed();
                return;
        }
    }
}
