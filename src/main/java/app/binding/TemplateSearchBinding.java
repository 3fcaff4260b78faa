/*
 * Inflates a template detail layout and checks twenty-two child views in a fixed nested order
 * before building the binding. Sixteen of them become public fields alongside the root. The other
 * six, including a ShapeableImageView and several extra text views, only have to be present. The
 * ID of the current step stays in id, so a failed lookup reaches the shared throw naming that
 * view. getRoot returns the detached ConstraintLayout root for the caller to attach.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.ui.templateSearch.NonScrollExpandableListView;
import com.google.android.material.imageview.ShapeableImageView;

public final class TemplateSearchBinding implements ViewBinding {
    /**
     * The inflated root itself, cast rather than looked up. It needs no null check, because
     * LayoutInflater.inflate returns a view or throws.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView countText;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final ConstraintLayout detailLayout;

    @NonNull
    public final NonScrollExpandableListView expandableList;

    @NonNull
    public final RecyclerView itemList;

    /**
     * Three ConstraintLayouts below root are exposed: container, headerLayout and detailLayout. A
     * fourth, templateListLayout, is only checked.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final NestedScrollView scrollContainer;

    @NonNull
    public final TextView sourceText;

    @NonNull
    public final RecyclerView tagList;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final View viewDivider2;

    /**
     * Of the twenty-three parameters, titleImage, titleTimeText, titleTime, titlePrice2,
     * templateListLayout and titleText2 are dropped once inflate has checked them.
     */
    private TemplateSearchBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull TextView titleText,
            @NonNull ShapeableImageView titleImage, @NonNull ImageView coverImage,
            @NonNull RecyclerView itemList, @NonNull TextView titleTimeText,
            @NonNull ConstraintLayout container, @NonNull ConstraintLayout headerLayout,
            @NonNull ImageView iconImage, @NonNull TextView nameText,
            @NonNull TextView priceText, @NonNull RecyclerView tagList,
            @NonNull ConstraintLayout detailLayout, @NonNull NestedScrollView scrollContainer,
            @NonNull View viewDivider2, @NonNull TextView titleTime,
            @NonNull TextView descriptionText, @NonNull TextView sourceText,
            @NonNull NonScrollExpandableListView expandableList, @NonNull TextView titlePrice2,
            @NonNull TextView countText, @NonNull ConstraintLayout templateListLayout,
            @NonNull TextView titleText2) {
        // The root is kept as rootLayout and returned by getRoot, so callers attach this exact view.
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.coverImage = coverImage;
        this.itemList = itemList;
        this.container = container;
        this.headerLayout = headerLayout;
        this.iconImage = iconImage;
        this.nameText = nameText;
        this.priceText = priceText;
        this.tagList = tagList;
        this.detailLayout = detailLayout;
        this.scrollContainer = scrollContainer;
        this.viewDivider2 = viewDivider2;
        this.descriptionText = descriptionText;
        this.sourceText = sourceText;
        this.expandableList = expandableList;
        this.countText = countText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the same ConstraintLayout that inflate cast from the inflated view. It is the
        // only view here that is not found through findChildViewById.
        return rootLayout;
    }

    @NonNull
    public static TemplateSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // parent may be null, and then the inflater creates no LayoutParams for root. With a
        // parent it does create them, but false still keeps root detached.
        View root = inflater.inflate(2131427573, parent, false);
        // id is overwritten just before each lookup, so at the throw it holds the ID whose lookup
        // returned null.
        int id;
        id = 2131230899;
        // Each lookup scans the children of root and yields null when nothing matches. The first
        // null ends the chain.
        TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
        if (titleText != null) {
            id = 2131230948;
            // The cast is to ShapeableImageView, a Material subclass of ImageView. A plain
            // ImageView under this ID would throw ClassCastException rather than reach the
            // NullPointerException below.
            ShapeableImageView titleImage = (ShapeableImageView) ViewBindings.findChildViewById(root, id);
            if (titleImage != null) {
                id = 2131231135;
                ImageView coverImage = (ImageView) ViewBindings.findChildViewById(root, id);
                if (coverImage != null) {
                    id = 2131231148;
                    // itemList and tagList are both RecyclerViews under separate IDs. Neither gets
                    // an adapter or a layout manager in this class.
                    RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(root, id);
                    if (itemList != null) {
                        id = 2131231153;
                        // titleTimeText and the later titleTime are different views under
                        // different IDs. Both are required, and neither is stored.
                        TextView titleTimeText = (TextView) ViewBindings.findChildViewById(root, id);
                        if (titleTimeText != null) {
                            id = 2131231157;
                            ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
                            if (container != null) {
                                id = 2131231158;
                                ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
                                if (headerLayout != null) {
                                    id = 2131231159;
                                    ImageView iconImage = (ImageView) ViewBindings.findChildViewById(root, id);
                                    if (iconImage != null) {
                                        id = 2131231160;
                                        TextView nameText = (TextView) ViewBindings.findChildViewById(root, id);
                                        if (nameText != null) {
                                            id = 2131231184;
                                            TextView priceText = (TextView) ViewBindings.findChildViewById(root, id);
                                            if (priceText != null) {
                                                id = 2131231651;
                                                RecyclerView tagList = (RecyclerView) ViewBindings.findChildViewById(root, id);
                                                if (tagList != null) {
                                                    id = 2131231653;
                                                    ConstraintLayout detailLayout = (ConstraintLayout) ViewBindings.findChildViewById(root,
                                                            id);
                                                    if (detailLayout != null) {
                                                        id = 2131232620;
                                                        // The cast demands a NestedScrollView or a subclass
                                                        // at this ID; any other scroll container fails it.
                                                        NestedScrollView scrollContainer =
                                                                (NestedScrollView) ViewBindings.findChildViewById(root, id);
                                                        if (scrollContainer != null) {
                                                            id = 2131232694;
                                                            // viewDivider2 is typed as plain View, so no cast is
                                                            // made and any view class under this ID passes.
                                                            View viewDivider2 = ViewBindings.findChildViewById(root,
                                                                    id);
                                                            if (viewDivider2 != null) {
                                                                id = 2131232889;
                                                                TextView titleTime = (TextView) ViewBindings.findChildViewById(root,
                                                                        id);
                                                                if (titleTime != null) {
                                                                    id = 2131232897;
                                                                    TextView descriptionText =
                                                                            (TextView) ViewBindings.findChildViewById(root, id);
                                                                    if (descriptionText != null) {
                                                                        id = 2131232898;
                                                                        TextView sourceText =
                                                                                (TextView) ViewBindings.findChildViewById(root, id);
                                                                        if (sourceText != null) {
                                                                            id = 2131232899;
                                                                            // NonScrollExpandableListView is a project class,
                                                                            // and the cast requires that class or a subclass at
                                                                            // this ID.
                                                                            NonScrollExpandableListView expandableList =
                                                                                    (NonScrollExpandableListView) ViewBindings.findChildViewById(root, id);
                                                                            if (expandableList != null) {
                                                                                id = 2131232900;
                                                                                // Checked and then discarded; priceText is the
                                                                                // field that is exposed.
                                                                                TextView titlePrice2 =
                                                                                        (TextView) ViewBindings.findChildViewById(root, id);
                                                                                if (titlePrice2 != null) {
                                                                                    id = 2131232901;
                                                                                    // countText is the last lookup that feeds a field;
                                                                                    // the two after it are checked only.
                                                                                    TextView countText = (TextView) ViewBindings.findChildViewById(root, id);
                                                                                    if (countText != null) {
                                                                                        id = 2131232902;
                                                                                        ConstraintLayout templateListLayout =
                                                                                                (ConstraintLayout) ViewBindings.findChildViewById(root, id);
                                                                                        if (templateListLayout != null) {
                                                                                            // If all earlier lookups pass but this one returns
                                                                                            // null, id is 2131233026 at the throw and the
                                                                                            // message names that resource.
                                                                                            id = 2131233026;
                                                                                            TextView titleText2 =
                                                                                                    (TextView) ViewBindings.findChildViewById(root, id);
                                                                                            if (titleText2 != null) {
                                                                                                // Reached only when all twenty-two lookups returned
                                                                                                // non-null. The root cast requires a
                                                                                                // ConstraintLayout root element.
                                                                                                return new TemplateSearchBinding(
                                                                                                        (ConstraintLayout) root,
                                                                                                        titleText,
                                                                                                        titleImage,
                                                                                                        coverImage,
                                                                                                        itemList,
                                                                                                        titleTimeText,
                                                                                                        container,
                                                                                                        headerLayout,
                                                                                                        iconImage,
                                                                                                        nameText,
                                                                                                        priceText,
                                                                                                        tagList,
                                                                                                        detailLayout,
                                                                                                        scrollContainer,
                                                                                                        viewDivider2,
                                                                                                        titleTime,
                                                                                                        descriptionText,
                                                                                                        sourceText,
                                                                                                        expandableList,
                                                                                                        titlePrice2,
                                                                                                        countText,
                                                                                                        templateListLayout,
                                                                                                        titleText2);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Shared failure path for every nested check. getResourceName turns the numeric id back
        // into package:type/name text, and it throws Resources.NotFoundException if the ID is
        // unknown.
        String missingId = root.getResources().getResourceName(id);
        // Failure is reported as a NullPointerException rather than a null return, so inflate
        // never returns a partly bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
