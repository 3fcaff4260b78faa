/*
 * Routes clicks from the text tool list and the shape color list to the owning fragment. For tool
 * items, the clicked id picks a branch. Some branches only call the fragment's listener (delete,
 * duplicate, layer). Others close the open panel and run the next step from an animator listener.
 * The rest prepare a panel view that the shared tail then opens, closes or swaps with the one
 * already shown. The fragment's openedPanel field is the state these steps share, and the tail
 * sets it whenever it toggles a panel itself. Every tool click also updates
 * FragmentHelper.selectedToolId.
 */
package com.torletro.videoaddesigner.toolfragment.textool;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import editpanels.FragmentHelper;

import com.torletro.cesar.glfxwrapper.GlfxUtils;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.log.AppLogEvent;
import com.torletro.videoaddesigner.log.LogAgentUtils;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.ShapeColorAdapter;
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextToolAdapter;
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider;
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment;
import com.torletro.videoaddesigner.util.NewIconSharedPreferenceUtil;

/**
 * Click handler shared by two adapters: type 0 forwards shape color clicks to a
 * MotionGraphicsTextToolFragment, other types to a ShapeColorToolSubFragment. Tool item clicks always
 * assume a MotionGraphicsTextToolFragment.
 */
public final class ToolItemClickListener implements ShapeColorAdapter.ShapeColorGroupItemListener, TextToolAdapter.TextToolItemListener {
    public final int type;
    public final ViewDestroyingFragment fragment;

    public ToolItemClickListener(ViewDestroyingFragment viewDestroyingFragment, int type) {
        this.type = type;
        this.fragment = viewDestroyingFragment;
    }

    @Override // com.torletro.videoaddesigner.toolfragment.textool.adapter.ShapeColorAdapter.ShapeColorGroupItemListener
    public void onItemClicked(int position, int color) {
        ViewDestroyingFragment viewDestroyingFragment = this.fragment;
        switch (this.type) {
            case 0:
                int initMarker = MotionGraphicsTextToolFragment.INIT_MARKER;
                ((MotionGraphicsTextToolFragment) viewDestroyingFragment).selectShapeColor(position);
                return;
            default:
                ((ShapeColorToolSubFragment) viewDestroyingFragment).selectColorItem(position);
                return;
        }
    }

    @Override // com.torletro.videoaddesigner.toolfragment.textool.adapter.TextToolAdapter.TextToolItemListener
    public void onItemClicked(int itemId, boolean selected) {
        int initMarker = MotionGraphicsTextToolFragment.INIT_MARKER;
        MotionGraphicsTextToolFragment motionGraphicsTextToolFragment = (MotionGraphicsTextToolFragment) this.fragment;
        // selectedToolId holds the clicked id while selected and -1 after any deselect, so
        // onItemClicked(id, false) clears it even when a different id is stored there.
        FragmentHelper.selectedToolId = selected ? itemId : -1;
        // Read before any branch runs; the shared tail scrolls secondaryList to this position.
        int selectedPosition = motionGraphicsTextToolFragment.toolAdapter.selectedPosition;
        // view stays null for actions that prepare no panel of their own, which skips the shared
        // tail.
        View view = null;
        // Edit and AI zenvino deselect the tool and first close any open panel; their listener
        // runs at once when no panel is open, so the action never waits on an animation that will
        // not start.
        if (itemId == 2131757523) {
            LogAgentUtils.logEventWithTapAction(AppLogEvent.EditMGT, "mgtEdit");
            motionGraphicsTextToolFragment.toolAdapter.setSelectedPosition(-1);
            MotionGraphicsTextToolFragment.EditAnimatorListener editListener = new MotionGraphicsTextToolFragment.EditAnimatorListener(motionGraphicsTextToolFragment);
            View openedPanel = motionGraphicsTextToolFragment.openedPanel;
            if (openedPanel != null) {
                motionGraphicsTextToolFragment.animatePanel(openedPanel, false, editListener);
            } else {
                editListener.onAnimationEnd(null);
            }
        } else if (itemId == 2131757514) {
            LogAgentUtils.logEventWithTapAction(AppLogEvent.EditMGT, "mgtAIZenvino");
            NewIconSharedPreferenceUtil.markSeen(NewIconSharedPreferenceUtil.IconBadgeType.AI_ZENVINO);
            motionGraphicsTextToolFragment.toolAdapter.setSelectedPosition(-1);
            MotionGraphicsTextToolFragment.AIZenvinoLauncher aiZenvinoListener = new MotionGraphicsTextToolFragment.AIZenvinoLauncher(motionGraphicsTextToolFragment);
            View openedPanel = motionGraphicsTextToolFragment.openedPanel;
            if (openedPanel != null) {
                motionGraphicsTextToolFragment.animatePanel(openedPanel, false, aiZenvinoListener);
            } else {
                aiZenvinoListener.onAnimationEnd(null);
            }
        } else {
            if (itemId == 2131757547) {
                LogAgentUtils.logEventWithTapAction(AppLogEvent.EditMGT, "mgtSize");
                view = motionGraphicsTextToolFragment.binding.detailPanel.getRoot();
                // The size panel is set up at once, not queued through runWhenLaidOut as font and
                // color are.
                motionGraphicsTextToolFragment.setupSizePanel();
            } else if (itemId == 2131757534) {
                LogAgentUtils.logEventWithTapAction(AppLogEvent.EditMGT, "mgtFont");
                view = motionGraphicsTextToolFragment.binding.sortPanel.getRoot();
                // The font list is refreshed only when the tool becomes selected, while the font
                // panel setup is queued on every click, selected or not.
                if (selected) {
                    motionGraphicsTextToolFragment.refreshFontList(motionGraphicsTextToolFragment.fontSource, null);
                }
                FontPanelFragment.runWhenLaidOut(view, new PanelSetupCallable(motionGraphicsTextToolFragment, 0));
                // Only on selection and only while attached to an activity, a DummyToolSubFragment
                // is pushed onto the back stack with this fragment as its back-pressed listener;
                // commitAllowingStateLoss lets the commit proceed even after the activity's state
                // is saved.
                if (!(motionGraphicsTextToolFragment.getActivity() == null || !selected)) {
                    DummyToolSubFragment dummyToolSubFragment = new DummyToolSubFragment();
                    dummyToolSubFragment.setBackPressedListener(motionGraphicsTextToolFragment);
                    FragmentManager supportFragmentManager = motionGraphicsTextToolFragment.getActivity().getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction createTransaction = GlfxUtils.createTransaction(supportFragmentManager, R.anim.overlay_enter, R.anim.overlay_exit, R.anim.overlay_enter, R.anim.overlay_exit);
                    createTransaction.add(2131233034, dummyToolSubFragment, null);
                    createTransaction.addToBackStack("FontDummyToolSubFragment");
                    createTransaction.commitAllowingStateLoss();
                }
            } else if (itemId == 2131757519) {
                LogAgentUtils.logEventWithTapAction(AppLogEvent.EditMGT, "mgtColor");
                view = motionGraphicsTextToolFragment.binding.sectionThree.getRoot();
                // Color panel setup is queued only on selection; a deselect just lets the tail
                // toggle the panel.
                if (selected) {
                    FontPanelFragment.runWhenLaidOut(view, new PanelSetupCallable(motionGraphicsTextToolFragment, 1));
                }
            } else if (itemId == 2131757540) {
                // This branch handles its own panels and leaves view null, so the tail does not
                // run for it.
                motionGraphicsTextToolFragment.toolAdapter.setSelectedPosition(-1);
                View colorPanel = motionGraphicsTextToolFragment.binding.sectionThree.getRoot();
                // The color panel is opened only when hidden, and
                // any other open panel is closed first, with the listener then showing the color
                // panel.
                if (colorPanel.getVisibility() != View.VISIBLE) {
                    // Logged only on the path where the color panel is about to open.
                    LogAgentUtils.logEventWithTapAction(AppLogEvent.EditMGT, "graphicsColor");
                    View openedPanel = motionGraphicsTextToolFragment.openedPanel;
                    // If the color panel is itself recorded as open but not visible, it is shown
                    // directly rather than through a close-then-open listener.
                    if (openedPanel == null || openedPanel == colorPanel) {
                        motionGraphicsTextToolFragment.animatePanel(colorPanel, true, null);
                    } else {
                        motionGraphicsTextToolFragment.animatePanel(openedPanel, false, new MotionGraphicsTextToolFragment.ShapeColorAnimatorListener(motionGraphicsTextToolFragment, colorPanel));
                    }
                }
                // bodyLayout is animated in whether or not the color panel opened, and the shape
                // list setup (PanelSetupCallable type 2) is queued on it.
                motionGraphicsTextToolFragment.animatePanel(motionGraphicsTextToolFragment.binding.bodyLayout, true, null);
                FontPanelFragment.runWhenLaidOut(motionGraphicsTextToolFragment.binding.bodyLayout, new PanelSetupCallable(motionGraphicsTextToolFragment, 2));
                ToolListenerSceneProvider toolListenerSceneProvider = motionGraphicsTextToolFragment.sceneProvider;
                // The highlight removal and the lastIndex reset run only when a scene provider and
                // its highlight controller are both present.
                if (!(toolListenerSceneProvider == null || toolListenerSceneProvider.getHighlightItemController() == null)) {
                    motionGraphicsTextToolFragment.sceneProvider.getHighlightItemController().removeHighlight();
                    motionGraphicsTextToolFragment.sceneProvider.getCurrentSceneInfo().lastIndex = -2;
                }
            } else if (itemId == 2131757520) {
                LogAgentUtils.logEventWithTapAction(AppLogEvent.EditMGT, "mgtDelete");
                // Delete goes straight to the listener and is dropped when none is attached; it
                // opens and closes no panel.
                MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener listener = motionGraphicsTextToolFragment.listener;
                if (listener != null) {
                    listener.onDeleted(motionGraphicsTextToolFragment.clip);
                }
            } else if (itemId == 2131757074) {
                view = motionGraphicsTextToolFragment.binding.sectionTwo.getRoot();
                motionGraphicsTextToolFragment.setupAnimationPanel();
            } else if (itemId == 2131757064) {
                motionGraphicsTextToolFragment.toolAdapter.setSelectedPosition(-1);
                View openedPanel = motionGraphicsTextToolFragment.openedPanel;
                if (openedPanel != null) {
                    // onDuplicated below is called as soon as animatePanel returns, not from this
                    // listener, whether or not a panel was open.
                    motionGraphicsTextToolFragment.animatePanel(openedPanel, false, new MotionGraphicsTextToolFragment.DuplicateAnimatorListener(motionGraphicsTextToolFragment));
                }
                MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener listener = motionGraphicsTextToolFragment.listener;
                if (listener != null) {
                    listener.onDuplicated(motionGraphicsTextToolFragment.clip);
                }
            } else if (itemId == 2131757069) {
                motionGraphicsTextToolFragment.toolAdapter.setSelectedPosition(-1);
                MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener listener = motionGraphicsTextToolFragment.listener;
                if (listener != null) {
                    listener.onLayerClicked();
                }
            }
        }
        // Shared tail for the size, font, color and animation branches, the ones that set view.
        if (view != null) {
            motionGraphicsTextToolFragment.binding.secondaryList.smoothScrollToPosition(selectedPosition);
            // An expanded panel is always collapsed first; only a font selection while collapsed
            // expands it, so clicking font while expanded collapses it.
            if (motionGraphicsTextToolFragment.isPanelExpanded()) {
                motionGraphicsTextToolFragment.setPanelExpanded(false);
            } else if (itemId == 2131757534 && selected) {
                motionGraphicsTextToolFragment.setPanelExpanded(true);
            }
            View openedPanel = motionGraphicsTextToolFragment.openedPanel;
            if (openedPanel == null || openedPanel == view) {
                // A hidden panel opens and a shown one closes, and
                // openedPanel follows that state.
                boolean show = view.getVisibility() == View.GONE;
                // show is true only for GONE, so a panel that is INVISIBLE counts as shown and is
                // closed here.
                motionGraphicsTextToolFragment.animatePanel(view, show, null);
                motionGraphicsTextToolFragment.openedPanel = show ? view : null;
                return;
            }
            // A different panel is open: it is closed, and PanelSwitchAnimatorListener receives
            // view as the panel to show next; openedPanel is not changed on this path.
            motionGraphicsTextToolFragment.animatePanel(openedPanel, false, new MotionGraphicsTextToolFragment.PanelSwitchAnimatorListener(motionGraphicsTextToolFragment, view));
        }
    }
}
