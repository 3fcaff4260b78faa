/*
 * One touch listener type serves many screens, with its behavior chosen by an index fixed at
 * construction. Indexes 6, 9 and 17 return false so the view still gets the event. Index 6 stops
 * the parent from intercepting until the finger lifts, and index 9 gives press feedback through
 * alpha. Every other index consumes the event.
 */
package app.telrenor;

import android.view.MotionEvent;
import android.view.View;

import com.torletro.videoaddesigner.activity.ClipSelectionActivity;
import com.torletro.videoaddesigner.activity.VADEditActivity;
import com.torletro.videoaddesigner.eltetia.fragment.ElteTiaDescribeFragment;
import com.torletro.videoaddesigner.zaltavik.fragment.ZaltaVikSampleFragment;
import com.torletro.videoaddesigner.alderix.DescriptionFragment;
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment;
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPAnimationToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.peldetix.PiPMaskCropFragment;
import com.torletro.videoaddesigner.toolfragment.sceneduration.SceneDurationFragment;
import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.textool.AIZenvinoFragment;
import com.torletro.videoaddesigner.toolfragment.textool.MotionGraphicsTextToolFragment;
import com.torletro.videoaddesigner.toolfragment.textool.TextAnimationToolSubFragment;
import com.torletro.videoaddesigner.toolfragment.textool.TextToolFragment;

import renrozo.AiZenvinoFragment;
import renrozo.EventDescriptionFragment;

public final class ToolTouchListener implements View.OnTouchListener {
    /**
     * Chosen at construction and never changed. Values 0 to 17 pick a case, and any other value
     * falls to the default, which consumes the event.
     */
    public final int toolIndex;

    public ToolTouchListener(int toolIndex) {
        this.toolIndex = toolIndex;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning true means the event is handled here, so the view's own onTouchEvent,
        // including click detection, does not run for it.
        switch (toolIndex) {
            case 0:
                // ElteTiaDescribeFragment
                return true;

            case 1:
                // ElteTiaTemplateFragment
                return true;

            case 2:
                // PiPAnimationToolSubFragment
                return true;

            case 3:
                // PiPMaskCropFragment
                return true;

            case 4:
                // SceneDurationFragment
                return true;

            case 5:
                // StyleToolSubFragment
                return true;

            case 6:
                // ZaltaVikSampleFragment
                // special: don't consume the event, just request no intercept
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // ACTION_MASK strips the pointer index, so this matches ACTION_UP for the main
                // pointer. On up the parent may intercept again.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // False lets the view still handle the touch itself.
                return false;

            case 7:
                // ClipSelectionActivity
                return true;

            case 8:
                // VADEditActivity
                return true;

            case 9:
                // AIZenvinoFragment
                AIZenvinoFragment.Companion state = AIZenvinoFragment.Companion;

                int action = event.getActionMasked();
                // Down on an enabled view dims it to 0.9 as press feedback. Move events leave
                // alpha unchanged.
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        // Up or cancel restores the resting alpha: 0.75 when selected, 0.3 when
                        // disabled, else 1.0. Selection is checked first, so a selected disabled
                        // view shows 0.75.
                        if (view.isSelected()) {
                            view.setAlpha(0.75f);
                        } else if (!view.isEnabled()) {
                            view.setAlpha(0.3f);
                        } else {
                            view.setAlpha(1.0f);
                        }
                    }
                } else if (view.isEnabled()) {
                    view.setAlpha(0.9f);
                }
                // False lets click handling go on after the alpha change.
                return false;

            case 10:
                // AIZenvinoFragment
                return true;

            case 11:
                // MotionGraphicsTextToolFragment
                return true;

            case 12:
                // TextAnimationToolSubFragment
                return true;

            case 13:
                // TextToolFragment
                return true;

            case 14:
                // EventDescriptionFragment
                return true;

            case 15:
                // AiZenvinoFragment
                return true;

            case 16:
                // DescriptionFragment
                return true;

            case 17:
                // DescriptionFragment
                event.getActionMasked();
                // False leaves the event to the view's own handling.
                return false;

            default:
                // AldeRixResultFragment
                return true;
        }
    }
}
