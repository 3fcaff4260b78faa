/*
 * Wraps an already inflated date-picker layout and gives typed, non-null handles to its child
 * views. The static bind method looks up each required child by resource id in a fixed order and
 * stops at the first one that is absent. If every lookup succeeds, it passes the found views to
 * the private constructor, which copies them into final fields. Because the constructor is
 * private, bind is the only way to get an instance, so every field of a returned binding points to
 * a view that was present at bind time.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;


/**
 * Holds references into one existing view tree and does no inflation itself, so the caller owns
 * the root and decides where it is attached.
 */
public final class CalendarPickerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout calendar;

    @NonNull
    public final ImageView calendarNextHighlight;

    @NonNull
    public final ImageView calendarPrevHighlight;

    @NonNull
    public final CalendarView calendarView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView label;

    @NonNull
    public final NumberPicker monthPicker;

    @NonNull
    public final ConstraintLayout monthPickerContainer;

    @NonNull
    public final ConstraintLayout picker;

    @NonNull
    public final NumberPicker yearPicker;

    /** The collapsible date section's warning, and the summary and hint shown while it is collapsed. */
    @NonNull
    public final TextView warningText;

    @NonNull
    public final TextView collapsedSummary;

    @NonNull
    public final TextView collapsedHint;

    /**
     * Fields are assigned from parameters by position in this signature, and several parameters
     * share a type (two ImageView highlights, two NumberPickers, several ConstraintLayouts).
     * Reordering the arguments in bind would still compile but would bind the wrong views.
     */
    private CalendarPickerBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView image, @NonNull CalendarView calendarView,
            @NonNull ConstraintLayout calendar, @NonNull ConstraintLayout monthPickerContainer,
            @NonNull ConstraintLayout picker, @NonNull TextView label,
            @NonNull ConstraintLayout yearPicker1, @NonNull NumberPicker monthPicker,
            @NonNull ImageView calendarNextHighlight, @NonNull ImageView calendarPrevHighlight,
            @NonNull NumberPicker yearPicker, @NonNull TextView warningText,
            @NonNull TextView collapsedSummary, @NonNull TextView collapsedHint) {
        this.rootView = rootView;
        this.image = image;
        this.calendarView = calendarView;
        this.calendar = calendar;
        this.monthPickerContainer = monthPickerContainer;
        this.picker = picker;
        this.label = label;
        this.monthPicker = monthPicker;
        this.calendarNextHighlight = calendarNextHighlight;
        this.calendarPrevHighlight = calendarPrevHighlight;
        this.yearPicker = yearPicker;
        this.warningText = warningText;
        this.collapsedSummary = collapsedSummary;
        this.collapsedHint = collapsedHint;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the root passed to bind, which is the same object stored in picker.
        return rootView;
    }

    /**
     * rootView must be a ConstraintLayout whose descendants carry every id looked up below. A root
     * of another type fails with ClassCastException only after the first four lookups succeed,
     * because the cast comes after them.
     */
    @NonNull
    public static CalendarPickerBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup being tried, so when a break leaves the labeled
        // block, the error path names exactly that view.
        int id = 2131231315;
        // Each null check breaks out of this block instead of returning, which skips the
        // constructor call and drops to the shared throw below. For example, if the image and
        // calendar views are found but the third lookup returns null, id still holds the third id
        // when the throw runs.
        missingId: {
            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, 2131231315);
            if (image == null) {
                break missingId;
            }

            id = 2131231317;
            CalendarView calendarView = (CalendarView) ViewBindings.findChildViewById(rootView, 2131231317);
            if (calendarView == null) {
                break missingId;
            }

            id = 2131231318;
            ConstraintLayout calendar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231318);
            if (calendar == null) {
                break missingId;
            }

            id = 2131231319;
            ConstraintLayout monthPickerContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231319);
            if (monthPickerContainer == null) {
                break missingId;
            }

            // The root layout also serves as the picker container
            ConstraintLayout root = (ConstraintLayout) rootView;

            id = 2131231321;
            TextView label = (TextView) ViewBindings.findChildViewById(rootView, 2131231321);
            if (label == null) {
                break missingId;
            }

            id = 2131231730;
            ConstraintLayout yearPicker1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231730);
            if (yearPicker1 == null) {
                break missingId;
            }

            id = 2131232089;
            NumberPicker monthPicker = (NumberPicker) ViewBindings.findChildViewById(rootView, 2131232089);
            if (monthPicker == null) {
                break missingId;
            }

            id = 2131232212;
            ImageView calendarNextHighlight = (ImageView) ViewBindings.findChildViewById(rootView, 2131232212);
            if (calendarNextHighlight == null) {
                break missingId;
            }

            id = 2131232355;
            ImageView calendarPrevHighlight = (ImageView) ViewBindings.findChildViewById(rootView, 2131232355);
            if (calendarPrevHighlight == null) {
                break missingId;
            }

            id = 2131233227;
            NumberPicker yearPicker = (NumberPicker) ViewBindings.findChildViewById(rootView, 2131233227);
            if (yearPicker == null) {
                break missingId;
            }

            // The last three ids come from the generated R.id constants. id is set first and then
            // passed to the lookup, so the value the error path reports stays the one being
            // searched.
            id = com.torletro.videoaddesigner.R.id.warningText;
            TextView warningText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (warningText == null) {
                break missingId;
            }

            id = com.torletro.videoaddesigner.R.id.collapsedSummary;
            TextView collapsedSummary = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (collapsedSummary == null) {
                break missingId;
            }

            id = com.torletro.videoaddesigner.R.id.collapsedHint;
            TextView collapsedHint = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (collapsedHint == null) {
                break missingId;
            }

            // Arguments follow the constructor's positional order, and root fills both the first
            // and sixth slots.
            return new CalendarPickerBinding(root, image, calendarView, calendar,
                    monthPickerContainer, root, label, yearPicker1, monthPicker,
                    calendarNextHighlight, calendarPrevHighlight, yearPicker, warningText,
                    collapsedSummary, collapsedHint);
        }
        // A required child view is missing from the layout
        String resourceName = rootView.getResources().getResourceName(id);
        // getResourceName turns the failing id into its full package:type/entry name for the
        // message. Reaching this point means no binding was created.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
