/*
 * Gives callers typed references to the children of one inflated layout, so they never look views
 * up themselves. inflate builds the layout without attaching it, then looks up each required child
 * id in turn inside a labeled block. The first id that cannot be found breaks out of the block and
 * is reported by resource name in a NullPointerException. Children that have their own binding
 * classes are wrapped by those classes' bind methods as soon as they are found. When every lookup
 * succeeds, the private constructor copies the results into public final fields, so instances come
 * only from inflate and their references never change.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3;
import com.google.android.material.checkbox.MaterialCheckBox;


public final class CreditEditorBinding implements ViewBinding {
   /**
    * Root of the inflated layout and the object getRoot returns. inflate casts it to
    * ConstraintLayout only after every child lookup has passed, so a missing child is reported
    * before a root of the wrong type would be.
    */
   @NonNull
   public final ConstraintLayout rootView;

   @NonNull
   public final TextView actionText;

   @NonNull
   public final CardView cardView;

   @NonNull
   public final MaterialCheckBox checkBox;

   /**
    * Holds the object that ImageTextBinding.bind built over the found child view, not the view
    * itself; sectionC, sectionA and the StickerEditBinding fields follow the same pattern, each
    * wrapping the view found under its own id.
    */
   @NonNull
   public final ImageTextBinding sectionB;

   @NonNull
   public final CreditPanelBinding2 sectionC;

   @NonNull
   public final TextView captionText;

   @NonNull
   public final ConstraintLayout container;

   @NonNull
   public final ConstraintLayout contentLayout;

   @NonNull
   public final ConstraintLayout startLayout;

   @NonNull
   public final StickerEditBinding startDialogTitle;

   @NonNull
   public final StickerEditBinding endDialogTitle;

   @NonNull
   public final NumberPicker startPicker;

   @NonNull
   public final NumberPicker endPicker;

   @NonNull
   public final NumberPicker rowB;

   @NonNull
   public final RecyclerView recyclerView;

   @NonNull
   public final ConstraintLayout cancelConfirmLayout;

   @NonNull
   public final ConstraintLayout headerLayout;

   @NonNull
   public final ConstraintLayout footerLayout;

   /**
    * Built from the view found by the last literal id in inflate, so a layout missing this child
    * fails only after every earlier child was found.
    */
   @NonNull
   public final CalendarPickerBinding sectionA;

   @NonNull
   public final StickerEditBinding rowG;

   @NonNull
   public final StickerEditBinding rowF;

   @NonNull
   public final TextView centerText;

   @NonNull
   public final StickerEditBinding rowH;

   @NonNull
   public final CreditButtonV3 creditButton;

   @NonNull
   public final StickerEditBinding rowD;

   @NonNull
   public final StickerEditBinding rowE;

   /**
    * Typed as NestedScrollView, so inflate fails with ClassCastException if the view carrying this
    * id is any other type.
    */
   @NonNull
   public final NestedScrollView scrollView;

   @NonNull
   public final ImageView iconImage;

   /** The other-event-information panel that expands under iconImage. */
   @NonNull
   public final ConstraintLayout otherEventInformationContainer;

   @NonNull
   public final TextView subtitleText;

   @NonNull
   public final TextView valueText;

   @NonNull
   public final NumberPicker minPicker;

   /**
    * Kept as a plain View because inflate looks it up without a cast, so any view type under this
    * id is accepted.
    */
   @NonNull
   public final View divider;

   @NonNull
   public final ConstraintLayout bottomConstraint;

   @NonNull
   public final TextView summaryText;

   @NonNull
   public final LinearLayout bottomLayout;

   @NonNull
   public final TextView noteText;

   @NonNull
   public final LinearLayout choicesLayout;

   @NonNull
   public final TextView endDateLabel;

   @NonNull
   public final TextView labelText;

   /**
    * The parameter order matches the lookup order in inflate, not the field declaration order.
    * Many neighbouring parameters share a type such as TextView, ConstraintLayout or
    * StickerEditBinding, so a change that swaps two arguments still compiles and silently binds
    * the wrong views; add new parameters and arguments at matching positions.
    */
   private CreditEditorBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView extraImage,
      @NonNull CreditButtonV3 creditButton, @NonNull ImageTextBinding sectionB,
      @NonNull ConstraintLayout container, @NonNull TextView actionText,
      @NonNull TextView captionText, @NonNull StickerEditBinding startDialogTitle,
      @NonNull TextView centerText, @NonNull MaterialCheckBox checkBox,
      @NonNull NumberPicker startPicker, @NonNull NumberPicker endPicker,
      @NonNull LinearLayout choicesLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView subtitleText, @NonNull ConstraintLayout headerLayout,
      @NonNull TextView valueText, @NonNull TextView summaryText,
      @NonNull ConstraintLayout viewLayout, @NonNull StickerEditBinding endDialogTitle,
      @NonNull StickerEditBinding rowD, @NonNull TextView noteText, @NonNull ImageView iconImage,
      @NonNull Guideline startTopGuide, @NonNull View divider, @NonNull StickerEditBinding rowE,
      @NonNull TextView extraText1, @NonNull StickerEditBinding rowF, @NonNull TextView extraText2,
      @NonNull StickerEditBinding rowG, @NonNull TextView extraText3,
      @NonNull Guideline centerRightGuide, @NonNull Guideline startCenterGuide,
      @NonNull RecyclerView recyclerView, @NonNull Guideline endTopGuide,
      @NonNull Guideline endCenterGuide, @NonNull ConstraintLayout startLayout,
      @NonNull CardView cardView, @NonNull CreditPanelBinding2 sectionC,
      @NonNull NumberPicker minPicker, @NonNull NumberPicker rowB,
      @NonNull ConstraintLayout footerLayout, @NonNull TextView labelText,
      @NonNull StickerEditBinding rowH, @NonNull TextView extraText4, @NonNull TextView extraText5,
      @NonNull NestedScrollView scrollView, @NonNull ConstraintLayout subtitleLayout,
      @NonNull TextView groupSpinner, @NonNull LinearLayout bottomLayout,
      @NonNull ConstraintLayout bottomConstraint, @NonNull TextView endDateLabel,
      @NonNull ConstraintLayout cancelConfirmLayout, @NonNull CalendarPickerBinding sectionA,
      @NonNull ConstraintLayout otherEventInformationContainer) {
      // Each final field is assigned exactly once here; Java rejects a constructor that leaves a
      // final field unassigned, so a new field needs a matching assignment in this list.
      this.rootView = rootView;
      this.otherEventInformationContainer = otherEventInformationContainer;
      this.creditButton = creditButton;
      this.sectionB = sectionB;
      this.container = container;
      this.actionText = actionText;
      this.captionText = captionText;
      this.startDialogTitle = startDialogTitle;
      this.centerText = centerText;
      this.checkBox = checkBox;
      this.startPicker = startPicker;
      this.endPicker = endPicker;
      this.choicesLayout = choicesLayout;
      this.contentLayout = contentLayout;
      this.subtitleText = subtitleText;
      this.headerLayout = headerLayout;
      this.valueText = valueText;
      this.summaryText = summaryText;
      this.endDialogTitle = endDialogTitle;
      this.rowD = rowD;
      this.noteText = noteText;
      this.iconImage = iconImage;
      this.divider = divider;
      this.rowE = rowE;
      this.rowF = rowF;
      this.rowG = rowG;
      this.recyclerView = recyclerView;
      this.startLayout = startLayout;
      this.cardView = cardView;
      this.sectionC = sectionC;
      this.minPicker = minPicker;
      this.rowB = rowB;
      this.footerLayout = footerLayout;
      this.labelText = labelText;
      this.rowH = rowH;
      this.scrollView = scrollView;
      this.bottomLayout = bottomLayout;
      this.bottomConstraint = bottomConstraint;
      this.endDateLabel = endDateLabel;
      this.cancelConfirmLayout = cancelConfirmLayout;
      this.sectionA = sectionA;
   }

   @Override
   @NonNull
   public final View getRoot() {
      return rootView;
   }

   @NonNull
   public static CreditEditorBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
      // With attachToRoot false the root is not added to parent; parent only supplies LayoutParams
      // for the root, and the caller must add the returned root to a container to show it. A null
      // parent is accepted, in which case the root's layout_ attributes are not turned into
      // LayoutParams.
      View rootView = inflater.inflate(2131427483, parent, false);
      // Each required child is looked up in turn; the id of the first missing one is reported.
      int id;
      // break missingId jumps past this block while id still holds the id that failed. The success
      // path returns from inside the block, so the code after it runs only after a break.
      missingId: {
        // The literal ids are checked in ascending numeric order. For example, if both the
        // checkBox id and the recyclerView id were absent, the checkBox lookup comes first, so its
        // name is the one reported.
        id = 2131231129;
        // findChildViewById searches the views below rootView, not rootView itself, and returns
        // null when no descendant has the id. The cast throws ClassCastException if the id belongs
        // to a view of another type.
        ImageView extraImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (extraImage == null) {
          break missingId;
        }

        id = 2131231281;
        CreditButtonV3 creditButton = (CreditButtonV3) ViewBindings.findChildViewById(rootView, id);
        if (creditButton == null) {
          break missingId;
        }

        id = 2131231314;
        // Looked up as a plain View because only the nested binding's bind method needs it; the
        // constructor receives the binding built on the next line.
        View sectionB = ViewBindings.findChildViewById(rootView, id);
        if (sectionB == null) {
          break missingId;
        }
        // Bound immediately after its lookup, so an exception thrown inside bind propagates from
        // here and the remaining ids are never checked.
        ImageTextBinding binding_sectionB = ImageTextBinding.bind(sectionB);

        id = 2131231315;
        ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (container == null) {
          break missingId;
        }

        id = 2131231316;
        TextView actionText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (actionText == null) {
          break missingId;
        }

        id = 2131231338;
        TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (captionText == null) {
          break missingId;
        }

        id = 2131231339;
        View startDialogTitle = ViewBindings.findChildViewById(rootView, id);
        if (startDialogTitle == null) {
          break missingId;
        }
        StickerEditBinding binding_startDialogTitle = StickerEditBinding.bind(startDialogTitle);

        id = 2131231340;
        TextView centerText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (centerText == null) {
          break missingId;
        }

        id = 2131231478;
        MaterialCheckBox checkBox = (MaterialCheckBox) ViewBindings.findChildViewById(rootView, id);
        if (checkBox == null) {
          break missingId;
        }

        id = 2131231479;
        NumberPicker startPicker = (NumberPicker) ViewBindings.findChildViewById(rootView, id);
        if (startPicker == null) {
          break missingId;
        }

        id = 2131231480;
        NumberPicker endPicker = (NumberPicker) ViewBindings.findChildViewById(rootView, id);
        if (endPicker == null) {
          break missingId;
        }

        id = 2131231481;
        LinearLayout choicesLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (choicesLayout == null) {
          break missingId;
        }

        id = 2131231482;
        ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (contentLayout == null) {
          break missingId;
        }

        id = 2131231483;
        TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) {
          break missingId;
        }

        id = 2131231484;
        ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (headerLayout == null) {
          break missingId;
        }

        id = 2131231495;
        TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (valueText == null) {
          break missingId;
        }

        id = 2131231496;
        TextView summaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (summaryText == null) {
          break missingId;
        }

        id = 2131231497;
        ConstraintLayout viewLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (viewLayout == null) {
          break missingId;
        }

        id = 2131231498;
        View endDialogTitle = ViewBindings.findChildViewById(rootView, id);
        if (endDialogTitle == null) {
          break missingId;
        }
        // Same pattern as the other StickerEditBinding children: the view is found first, then
        // wrapped, and only the wrapper reaches the constructor.
        StickerEditBinding binding_endDialogTitle = StickerEditBinding.bind(endDialogTitle);

        id = 2131231499;
        View rowD = ViewBindings.findChildViewById(rootView, id);
        if (rowD == null) {
          break missingId;
        }
        StickerEditBinding binding_rowD = StickerEditBinding.bind(rowD);

        id = 2131231500;
        TextView noteText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (noteText == null) {
          break missingId;
        }

        id = 2131231505;
        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (iconImage == null) {
          break missingId;
        }

        id = 2131231718;
        Guideline startTopGuide = (Guideline) ViewBindings.findChildViewById(rootView, id);
        if (startTopGuide == null) {
          break missingId;
        }

        id = 2131231740;
        // No cast here, so whatever view type carries this id passes the check.
        View divider = ViewBindings.findChildViewById(rootView, id);
        if (divider == null) {
          break missingId;
        }

        id = 2131231769;
        View rowE = ViewBindings.findChildViewById(rootView, id);
        if (rowE == null) {
          break missingId;
        }
        StickerEditBinding binding_rowE = StickerEditBinding.bind(rowE);

        id = 2131231770;
        TextView extraText1 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (extraText1 == null) {
          break missingId;
        }

        id = 2131231771;
        View rowF = ViewBindings.findChildViewById(rootView, id);
        if (rowF == null) {
          break missingId;
        }
        StickerEditBinding binding_rowF = StickerEditBinding.bind(rowF);

        id = 2131231772;
        TextView extraText2 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (extraText2 == null) {
          break missingId;
        }

        id = 2131231773;
        View rowG = ViewBindings.findChildViewById(rootView, id);
        if (rowG == null) {
          break missingId;
        }
        StickerEditBinding binding_rowG = StickerEditBinding.bind(rowG);

        id = 2131231774;
        TextView extraText3 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (extraText3 == null) {
          break missingId;
        }

        id = 2131231915;
        Guideline centerRightGuide = (Guideline) ViewBindings.findChildViewById(rootView, id);
        if (centerRightGuide == null) {
          break missingId;
        }

        id = 2131231917;
        Guideline startCenterGuide = (Guideline) ViewBindings.findChildViewById(rootView, id);
        if (startCenterGuide == null) {
          break missingId;
        }

        id = 2131231918;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
          break missingId;
        }

        id = 2131231919;
        Guideline endTopGuide = (Guideline) ViewBindings.findChildViewById(rootView, id);
        if (endTopGuide == null) {
          break missingId;
        }

        id = 2131231921;
        Guideline endCenterGuide = (Guideline) ViewBindings.findChildViewById(rootView, id);
        if (endCenterGuide == null) {
          break missingId;
        }

        id = 2131231922;
        ConstraintLayout startLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (startLayout == null) {
          break missingId;
        }

        id = 2131231923;
        CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
        if (cardView == null) {
          break missingId;
        }

        id = 2131232033;
        View sectionC = ViewBindings.findChildViewById(rootView, id);
        if (sectionC == null) {
          break missingId;
        }
        CreditPanelBinding2 binding_sectionC = CreditPanelBinding2.bind(sectionC);

        id = 2131232232;
        NumberPicker minPicker = (NumberPicker) ViewBindings.findChildViewById(rootView, id);
        if (minPicker == null) {
          break missingId;
        }

        id = 2131232233;
        NumberPicker rowB = (NumberPicker) ViewBindings.findChildViewById(rootView, id);
        if (rowB == null) {
          break missingId;
        }

        id = 2131232276;
        ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (footerLayout == null) {
          break missingId;
        }

        id = 2131232277;
        TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (labelText == null) {
          break missingId;
        }

        id = 2131232278;
        View rowH = ViewBindings.findChildViewById(rootView, id);
        if (rowH == null) {
          break missingId;
        }
        StickerEditBinding binding_rowH = StickerEditBinding.bind(rowH);

        id = 2131232279;
        TextView extraText4 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (extraText4 == null) {
          break missingId;
        }

        id = 2131232343;
        TextView extraText5 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (extraText5 == null) {
          break missingId;
        }

        id = 2131232620;
        NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
        if (scrollView == null) {
          break missingId;
        }

        id = 2131232662;
        ConstraintLayout subtitleLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (subtitleLayout == null) {
          break missingId;
        }

        id = 2131232663;
        TextView groupSpinner = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (groupSpinner == null) {
          break missingId;
        }

        id = 2131232983;
        LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (bottomLayout == null) {
          break missingId;
        }

        id = 2131232984;
        ConstraintLayout bottomConstraint = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (bottomConstraint == null) {
          break missingId;
        }

        id = 2131232985;
        TextView endDateLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (endDateLabel == null) {
          break missingId;
        }

        id = 2131232986;
        ConstraintLayout cancelConfirmLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (cancelConfirmLayout == null) {
          break missingId;
        }

        id = 2131233182;
        View sectionA = ViewBindings.findChildViewById(rootView, id);
        if (sectionA == null) {
          break missingId;
        }
        CalendarPickerBinding binding_sectionA = CalendarPickerBinding.bind(sectionA);

        // Resolved through the R.id constant rather than a literal. Because it is checked last, it
        // is reported only when every earlier child was found.
        id = com.torletro.videoaddesigner.R.id.otherEventInformationContainer;
        // findChildViewById is generic and infers ConstraintLayout from the assignment, so a view
        // of another type still throws ClassCastException at this line despite no written cast.
        ConstraintLayout otherEventInformationContainer = ViewBindings.findChildViewById(rootView, id);
        if (otherEventInformationContainer == null) {
          break missingId;
        }

        // rootView is cast only here, after all children were found. The arguments follow the
        // constructor's parameter order one for one; nested children are passed as their binding_
        // objects, not as raw views.
        return new CreditEditorBinding((ConstraintLayout) rootView, extraImage, creditButton,
            binding_sectionB, container, actionText, captionText, binding_startDialogTitle,
            centerText, checkBox, startPicker, endPicker, choicesLayout, contentLayout,
            subtitleText, headerLayout, valueText, summaryText, viewLayout, binding_endDialogTitle,
            binding_rowD, noteText, iconImage, startTopGuide, divider, binding_rowE, extraText1,
            binding_rowF, extraText2, binding_rowG, extraText3, centerRightGuide,
            startCenterGuide, recyclerView, endTopGuide, endCenterGuide, startLayout, cardView,
            binding_sectionC, minPicker, rowB, footerLayout, labelText, binding_rowH, extraText4,
            extraText5, scrollView, subtitleLayout, groupSpinner, bottomLayout, bottomConstraint,
            endDateLabel, cancelConfirmLayout, binding_sectionA, otherEventInformationContainer);
      }
      // Reached only through a break. getResourceName expands id to its full name in
      // package:type/entry form, so a missing otherEventInformationContainer yields a message
      // ending in id/otherEventInformationContainer.
      String missingId = rootView.getResources().getResourceName(id);
      // Callers that want to recover from a layout lacking a required child must catch this
      // NullPointerException around inflate.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
