/*
 * Inflates a settings sheet whose root is a NestedScrollView, requires eighteen child views to
 * exist, and turns six of them into nested ThumbnailItemBinding2 row bindings. inflate looks up
 * each child in a fixed order; for a row, it first checks that the view exists, then passes it to
 * ThumbnailItemBinding2.bind and keeps the binding that comes back. The private constructor stores
 * the rows, the two dividers, the action button, the check box and the options layout as fields,
 * assigned by argument position rather than by name.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class SettingsSheetBinding implements ViewBinding {
    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final LinearLayout optionsLayout;

    /**
     * Here the top element is a NestedScrollView, so getRoot() returns the scroll container and
     * every other view in this binding sits inside it.
     */
    @NonNull
    public final NestedScrollView rootView;

    /**
     * Each row field is a ThumbnailItemBinding2 returned by its bind method, not a raw View.
     */
    @NonNull
    public final ThumbnailItemBinding2 rowFive;

    @NonNull
    public final ThumbnailItemBinding2 rowFour;

    @NonNull
    public final ThumbnailItemBinding2 rowOne;

    @NonNull
    public final ThumbnailItemBinding2 rowSix;

    @NonNull
    public final ThumbnailItemBinding2 rowThree;

    @NonNull
    public final ThumbnailItemBinding2 rowTwo;

    @NonNull
    public final View topDivider;

    /**
     * The six row parameters arrive in this order: effectsRow, smartEnhanceRow, saveToRollRow,
     * then quickEditRow, renameRow and blurRow. The constructor assigns them to rowOne through
     * rowSix.
     */
    private SettingsSheetBinding(@NonNull NestedScrollView rootView, @NonNull View bottomDivider,
            @NonNull ThumbnailItemBinding2 effectsRow, @NonNull ThumbnailItemBinding2 smartEnhanceRow,
            @NonNull ThumbnailItemBinding2 saveToRollRow, @NonNull Space spacerTop,
            @NonNull Space spacerBottom, @NonNull TextView churnLabel, @NonNull MaterialButton actionButton,
            @NonNull CheckBox checkBox, @NonNull LinearLayout optionsLayout, @NonNull View topDivider,
            @NonNull ThumbnailItemBinding2 quickEditRow, @NonNull ThumbnailItemBinding2 renameRow,
            @NonNull ThumbnailItemBinding2 blurRow, @NonNull Space midSpacerTop,
            @NonNull Space midSpacerBottom, @NonNull TextView echoesLabel, @NonNull TextView versionLabel) {
        this.rootView = rootView;
        this.bottomDivider = bottomDivider;
        this.rowOne = effectsRow;
        this.rowTwo = smartEnhanceRow;
        this.rowThree = saveToRollRow;
        this.actionButton = actionButton;
        this.checkBox = checkBox;
        this.optionsLayout = optionsLayout;
        // topDivider takes the view that inflate held as preBottomAreaDivider, while bottomDivider
        // above takes bottomAreaDivider.
        this.topDivider = topDivider;
        this.rowFour = quickEditRow;
        this.rowFive = renameRow;
        this.rowSix = blurRow;
    }

    @NonNull
    public static SettingsSheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // attachToRoot is false, so the returned sheet is not yet part of parent; parent only
        // contributes layout parameters.
        View root = inflater.inflate(2131427407, parent, false);
        int i = 2131230930;
        View bottomAreaDivider = ViewBindings.findChildViewById(root, i);
        if (bottomAreaDivider == null) {
            throw missingId(root, i);
        }
        i = 2131230935;
        // The row is fetched as a plain View and null-checked before bind runs, so a missing row
        // ID is reported here with its resource name rather than from inside the nested binding.
        View effectsRowView = ViewBindings.findChildViewById(root, i);
        if (effectsRowView == null) {
            throw missingId(root, i);
        }
        ThumbnailItemBinding2 effectsRow = ThumbnailItemBinding2.bind(effectsRowView);
        i = 2131230936;
        View smartEnhanceRowView = ViewBindings.findChildViewById(root, i);
        if (smartEnhanceRowView == null) {
            throw missingId(root, i);
        }
        ThumbnailItemBinding2 smartEnhanceRow = ThumbnailItemBinding2.bind(smartEnhanceRowView);
        i = 2131230937;
        View saveToRollRowView = ViewBindings.findChildViewById(root, i);
        if (saveToRollRowView == null) {
            throw missingId(root, i);
        }
        ThumbnailItemBinding2 saveToRollRow = ThumbnailItemBinding2.bind(saveToRollRowView);
        i = 2131230938;
        Space spacer1 = (Space) ViewBindings.findChildViewById(root, i);
        if (spacer1 == null) {
            throw missingId(root, i);
        }
        i = 2131230939;
        Space spacer2 = (Space) ViewBindings.findChildViewById(root, i);
        if (spacer2 == null) {
            throw missingId(root, i);
        }
        i = 2131230940;
        TextView churnText = (TextView) ViewBindings.findChildViewById(root, i);
        if (churnText == null) {
            throw missingId(root, i);
        }
        // The cast to MaterialButton fails with ClassCastException if the view with this ID is of
        // another type.
        i = 2131231043;
        MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(root, i);
        if (actionButton == null) {
            throw missingId(root, i);
        }
        i = 2131231177;
        CheckBox checkbox = (CheckBox) ViewBindings.findChildViewById(root, i);
        if (checkbox == null) {
            throw missingId(root, i);
        }
        i = 2131231395;
        LinearLayout optionsLayout = (LinearLayout) ViewBindings.findChildViewById(root, i);
        if (optionsLayout == null) {
            throw missingId(root, i);
        }
        i = 2131232469;
        View preBottomAreaDivider = ViewBindings.findChildViewById(root, i);
        if (preBottomAreaDivider == null) {
            throw missingId(root, i);
        }
        i = 2131232470;
        // The second group of three rows is handled the same way as the first and fills rowFour to
        // rowSix.
        View quickEditRowView = ViewBindings.findChildViewById(root, i);
        if (quickEditRowView == null) {
            throw missingId(root, i);
        }
        ThumbnailItemBinding2 quickEditRow = ThumbnailItemBinding2.bind(quickEditRowView);
        i = 2131232471;
        View renameRowView = ViewBindings.findChildViewById(root, i);
        if (renameRowView == null) {
            throw missingId(root, i);
        }
        ThumbnailItemBinding2 renameRow = ThumbnailItemBinding2.bind(renameRowView);
        i = 2131232472;
        View blurRowView = ViewBindings.findChildViewById(root, i);
        if (blurRowView == null) {
            throw missingId(root, i);
        }
        ThumbnailItemBinding2 blurRow = ThumbnailItemBinding2.bind(blurRowView);
        i = 2131232473;
        Space spacer3 = (Space) ViewBindings.findChildViewById(root, i);
        if (spacer3 == null) {
            throw missingId(root, i);
        }
        i = 2131232474;
        Space spacer4 = (Space) ViewBindings.findChildViewById(root, i);
        if (spacer4 == null) {
            throw missingId(root, i);
        }
        i = 2131232475;
        TextView versionText = (TextView) ViewBindings.findChildViewById(root, i);
        if (versionText == null) {
            throw missingId(root, i);
        }
        i = 2131232993;
        TextView echoesText = (TextView) ViewBindings.findChildViewById(root, i);
        if (echoesText == null) {
            throw missingId(root, i);
        }
        // The root is cast to NestedScrollView, which fails if the layout's top element is another
        // type. The nineteen arguments must stay in the constructor's parameter order, because the
        // compiler checks only types and many slots share a type.
        return new SettingsSheetBinding((NestedScrollView) root, bottomAreaDivider, effectsRow,
                smartEnhanceRow, saveToRollRow, spacer1, spacer2, churnText, actionButton, checkbox,
                optionsLayout, preBottomAreaDivider, quickEditRow, renameRow, blurRow, spacer3,
                spacer4, versionText, echoesText);
    }

    /**
     * Returns rather than throws, so each branch can read throw missingId(...). getResourceName
     * gives a package:type/entry string and itself throws Resources.NotFoundException if the ID is
     * unknown.
     */
    private static NullPointerException missingId(View root, int id) {
        String resourceName = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
