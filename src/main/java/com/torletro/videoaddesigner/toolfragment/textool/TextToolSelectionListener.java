/*
 * Handles TextToolFragment's tool strip and its color lists. onFontColorSelected routes a swatch
 * by type to a style color or to the backdrop. onItemClicked records the tool id in
 * FragmentHelper.selectedToolId, runs the chosen tool's action, and for tools that own a sub panel
 * prepares it, hides the soft keyboard, adjusts the expanded state and swaps panels: a different
 * open panel animates out first and SwitchPanelAnimatorListener carries the new one, while the
 * same panel toggles. Several panels also push a DummyToolSubFragment onto the back stack.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;

import app.background.BlurBitmap;
import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.cheetah.movie.TextClip;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontColorAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextToolAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleItem2;
import com.torletro.videoaddesigner.util.NewIconSharedPreferenceUtil;
import editpanels.FragmentHelper;

/**
 * One listener class serves both the tool strip and the color list; type only matters to
 * onFontColorSelected, where 1..3 pick a style, 5 the backdrop, and any other value falls to
 * SECOND_SHADOW.
 */
public final class TextToolSelectionListener implements TextToolAdapter.TextToolItemListener, FontColorAdapter.FontColorItemListener {

    public final int type;
    public final TextToolFragment fragment;

    public TextToolSelectionListener(TextToolFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onFontColorSelected(TextStyleItem2 item, int position) {
        switch (type) {
            case 1:
                fragment.applyStyleColor(TextToolFragment.StyleType.BORDER, item);
                break;
            case 2:
                fragment.applyStyleColor(TextToolFragment.StyleType.SECOND_BORDER, item);
                break;
            case 3:
                fragment.applyStyleColor(TextToolFragment.StyleType.SHADOW, item);
                break;
            case 5:
                // The backdrop list: the swatch is the text's backdrop, fully opaque.
                fragment.textToolListener.onBackdropColorChange((TextClip) fragment.timelineUnit.getTimelineClip(), item, 1f);
                break;
            default:
                fragment.applyStyleColor(TextToolFragment.StyleType.SECOND_SHADOW, item);
                break;
        }
    }

    @Override
    public void onItemClicked(int itemId, boolean isVisible) {
        View newSubView = null;
        // A click with isVisible false stores -1, the same value the edit listeners' onCancel and
        // onTextApply use for no selected tool.
        FragmentHelper.selectedToolId = isVisible ? itemId : -1;
        // Captured before any branch deselects the adapter, so the secondary list can scroll back
        // to the previously selected position further down.
        final int previous_position = fragment.toolAdapter.selectedPosition;
        // Edit text and AI zenvino tools clear the strip selection and run their callback after
        // the current panel animates out, or at once with a null animator when no panel is open.
        if (itemId == R.string.tool_item_click_listener_3) {
            fragment.toolAdapter.setSelectedPosition(-1);
            TextToolFragment.EditTextAnimatorListener callback = new TextToolFragment.EditTextAnimatorListener(fragment);
            if (fragment.currentSubView != null) {
               fragment.animatePanel(fragment.currentSubView, false, callback);
            } else {
                callback.onAnimationEnd(null);
            }
        } else if (itemId == R.string.tool_item_click_listener) {
            NewIconSharedPreferenceUtil.markSeen(NewIconSharedPreferenceUtil.IconBadgeType.AI_ZENVINO);
            fragment.toolAdapter.setSelectedPosition(-1);
            TextToolFragment.AIZenvinoLauncher callback = new TextToolFragment.AIZenvinoLauncher(fragment);
            if (fragment.currentSubView != null) {
                fragment.animatePanel(fragment.currentSubView, false, callback);
            } else {
                callback.onAnimationEnd(null);
            }
        } else if (itemId == R.string.tool_item_click_listener_5) {
            // The detail panel is set up immediately rather than through a deferred callable.
            newSubView = fragment.binding.detailPanel.getRoot();
            fragment.setupDetailPanel();
        } else if (itemId == R.string.tool_item_click_listener_4) {
            newSubView = fragment.binding.sortPanel.getRoot();
            // Only a visible click reselects the current font.
            if (isVisible) {
                fragment.selectFont(fragment.currentFont, null);
            }
            // Hands DeferredToolCallable type 0, which calls setupFontPanel, to runWhenLaidOut
            // even when isVisible is false.
            FontPanelFragment.runWhenLaidOut(newSubView, new DeferredToolCallable(fragment, 0));
            // prepare font dummy panel
            if (fragment.getActivity() != null && isVisible) {
                // The dummy sub fragment, added to R.id.compose and pushed under a back stack
                // name, has this fragment set as its back-pressed listener;
                // commitAllowingStateLoss commits even if the activity state was already saved.
                DummyToolSubFragment dummyToolSubFragment = new DummyToolSubFragment();
                dummyToolSubFragment.setBackPressedListener(fragment);
                FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction fragmentTransaction = GlfxUtils.createTransaction(fragmentManager, R.anim.freeze_animation_fade_in_150, R.anim.freeze_animation_fade_out_150, R.anim.freeze_animation_fade_in_150, R.anim.freeze_animation_fade_out_150);
                fragmentTransaction.add(R.id.compose, dummyToolSubFragment, null);
                fragmentTransaction.addToBackStack("FontDummyToolSubFragment");
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else if (itemId == R.string.tool_item_click_listener_2) {
            newSubView = fragment.binding.sectionThree.getRoot();
            // Style panels fill only on a visible click, each through a DeferredToolCallable whose
            // type selects the setup; e.g. border uses 4, which may also click the first border
            // color.
            if (isVisible) {
                FontPanelFragment.runWhenLaidOut(newSubView, new DeferredToolCallable(fragment, 1));
            }
        } else if (itemId == R.string.text_tool_view_model) {
            newSubView = fragment.binding.sectionOne.getRoot();
            if (isVisible) {
                FontPanelFragment.runWhenLaidOut(newSubView, new DeferredToolCallable(fragment, 2));
            }
        } else if (itemId == R.string.text_tool_view_model_create_item) {
            newSubView = fragment.binding.header.getRoot();
            // The alignment header is set up at once, with no deferred callable.
            fragment.setupAlignmentPanel();
        } else if (itemId == R.string.dispatch_listener_9) {
            // Delete reports the unit and returns before any panel switching.
            if (fragment.textToolListener != null) {
                fragment.textToolListener.onDeleted(fragment.timelineUnit);
            }
            return;
        } else if (itemId == R.string.dispatch_listener_7) {
            newSubView = fragment.binding.actionBar.getRoot();
            if (isVisible) {
                FontPanelFragment.runWhenLaidOut(newSubView, new DeferredToolCallable(fragment, 3));
            }
        } else if (itemId == R.string.dispatch_listener_3) {
            // Duplicate closes the open panel with DuplicateAnimatorListener, reports the unit
            // right away without waiting for the animation, and returns.
            fragment.toolAdapter.setSelectedPosition(-1);
            if (fragment.currentSubView != null) {
                fragment.animatePanel(fragment.currentSubView, false, new TextToolFragment.DuplicateAnimatorListener(fragment));
            }
            if (fragment.textToolListener != null) {
                fragment.textToolListener.onDuplicated(fragment.timelineUnit);
            }
            return;
        } else if (itemId == R.string.text_tool_options_fragment) {
            newSubView = fragment.binding.sectionTwo.getRoot();
            if (isVisible) {
                FontPanelFragment.runWhenLaidOut(newSubView, new DeferredToolCallable(fragment, 4));
            }
        } else if (itemId == R.string.text_tool_options_fragment_13) {
            newSubView = fragment.binding.sectionFour.getRoot();
            if (isVisible) {
                FontPanelFragment.runWhenLaidOut(newSubView, new DeferredToolCallable(fragment, 5));
            }
        } else if (itemId == R.string.text_tool_view_model_2) {
            // TEXT_EFFECT is marked seen only when all three sub-feature values are nonzero; a
            // single zero keeps it unmarked.
            if (((Integer) NewIconSharedPreferenceUtil.getValue(NewIconSharedPreferenceUtil.NewIconFeature.DOUBLE_BORDER)).intValue() != 0 &&
                    ((Integer) NewIconSharedPreferenceUtil.getValue(NewIconSharedPreferenceUtil.NewIconFeature.HOLLOW_SHADOW)).intValue() != 0 &&
                    ((Integer) NewIconSharedPreferenceUtil.getValue(NewIconSharedPreferenceUtil.NewIconFeature.DOUBLE_SHADOW)).intValue() != 0)
            {
                NewIconSharedPreferenceUtil.markSeen(NewIconSharedPreferenceUtil.NewIconFeature.TEXT_EFFECT);
            }
            newSubView = fragment.binding.filterPanel.getRoot();
            if (isVisible) {
                FontPanelFragment.runWhenLaidOut(newSubView, new DeferredToolCallable(fragment, 6));
                // captureBlurredBackground runs only for a visible click, before the effect
                // panel's dummy sub fragment is pushed.
                BlurBitmap.captureBlurredBackground(fragment.requireActivity());
                if (fragment.getActivity() != null) {
                    DummyToolSubFragment dummyToolSubFragment = new DummyToolSubFragment();
                    dummyToolSubFragment.setBackPressedListener(fragment);
                    FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction fragmentTransaction = GlfxUtils.createTransaction(fragmentManager, R.anim.freeze_animation_fade_in_150, R.anim.freeze_animation_fade_out_150, R.anim.freeze_animation_fade_in_150, R.anim.freeze_animation_fade_out_150);
                    fragmentTransaction.add(R.id.compose, dummyToolSubFragment, null);
                    fragmentTransaction.addToBackStack("EffectDummyToolSubFragment");
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        } else if (itemId == R.string.text_tool_view_model_3) {
            newSubView = fragment.binding.bottomPanel.getRoot();
            if (isVisible) {
                FontPanelFragment.runWhenLaidOut(newSubView, new DeferredToolCallable(fragment, 7));
                if (fragment.getActivity() != null) {
                    DummyToolSubFragment dummyToolSubFragment = new DummyToolSubFragment();
                    dummyToolSubFragment.setBackPressedListener(fragment);
                    FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction fragmentTransaction = GlfxUtils.createTransaction(fragmentManager, R.anim.freeze_animation_fade_in_150, R.anim.freeze_animation_fade_out_150, R.anim.freeze_animation_fade_in_150, R.anim.freeze_animation_fade_out_150);
                    fragmentTransaction.add(R.id.compose, dummyToolSubFragment, null);
                    fragmentTransaction.addToBackStack("SpacingDummyToolSubFragment");
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        } else if (itemId == R.string.dispatch_listener_4) {
            // Layer and animation tools only notify the listener; newSubView stays null, so the
            // method returns at the null check below.
            if (fragment.textToolListener != null) {
                fragment.textToolListener.onLayerClicked();
            }
        } else if (itemId == R.string.resource_id_filter_6) {
            NewIconSharedPreferenceUtil.markSeen(NewIconSharedPreferenceUtil.AnimationKey.TEXT_IN_OUT_ANIMATION);
            if (fragment.textToolListener != null) {
                fragment.textToolListener.onAnimationClicked(fragment.timelineUnit);
            }
        } else {
            // Unknown ids change nothing beyond selectedToolId, which was already set above.
            return;
        }

        // Only tools that own a sub panel go past this point.
        if (newSubView == null) {
            return;
        }
        // hide the soft keyboard
        InputMethodManager imm = (InputMethodManager) fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(fragment.binding.getRoot().getWindowToken(), 0);
        }
        // Scrolls the secondary list to the position captured before the click, not to the newly
        // chosen one.
        fragment.binding.secondaryList.smoothScrollToPosition(previous_position);
        // An expanded panel collapses for any tool except font; otherwise font, spacing and
        // animation expand, but only on a visible click. E.g. tapping spacing while expanded
        // collapses the panel, since the first branch wins.
        if (fragment.isPanelExpanded() && itemId != R.string.tool_item_click_listener_4) {
            fragment.setPanelExpanded(false);
        } else if (itemId == R.string.tool_item_click_listener_4 || itemId == R.string.text_tool_view_model_3 || itemId == R.string.resource_id_filter_6) {
            if (isVisible) {
                fragment.setPanelExpanded(true);
            }
        }
        boolean show = true;
        // Switching: the old panel animates out with a SwitchPanelAnimatorListener holding the new
        // panel, and this method returns without touching currentSubView.
        if (fragment.currentSubView != null && fragment.currentSubView != newSubView) {
            fragment.animatePanel(fragment.currentSubView, false, new TextToolFragment.SwitchPanelAnimatorListener(fragment, newSubView));
            return;
        }
        // A panel that isn't GONE is animated closed, so tapping the open tool again hides it; a
        // GONE panel is shown instead.
        if (newSubView.getVisibility() != View.GONE) {
            show = false;
        }
        fragment.animatePanel(newSubView, show, null);
        // currentSubView tracks the one open panel; null means none, so the next click shows its
        // panel directly.
        fragment.currentSubView = show ? newSubView : null;
    }
}
