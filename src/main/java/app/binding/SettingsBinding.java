/*
 * Binds the activity_settings layout. inflate builds it without a parent, finds nine required
 * children by id one after another and passes them with the root to the private constructor. The
 * local id is set before each lookup, so a missing view ends inflation with a NullPointerException
 * naming it rather than a partly filled binding. The fields are final views; nothing else is
 * stored, and getRoot returns the top-level ConstraintLayout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.google.android.material.switchmaterial.SwitchMaterial;


public final class SettingsBinding implements ViewBinding {

    /**
     * The inflated root itself, not the child whose id is rootLayout.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final RecyclerView itemList;

    /**
     * Holds the TextView with id headerText.
     */
    @NonNull
    public final TextView labelText;

    /**
     * Holds the ImageView with id thumbnailView.
     */
    @NonNull
    public final ImageView headerImage;

    @NonNull
    public final SwitchMaterial enableSwitch;

    /**
     * Holds the TextView with id languageText.
     */
    @NonNull
    public final TextView valueText;

    @NonNull
    public final ImageButton closeButton;

    /**
     * Order follows the lookups in inflate; the three TextView parameters are adjacent, so they
     * must be passed exactly as extraLabelText, labelText, valueText.
     */
    private SettingsBinding(@NonNull ConstraintLayout rootLayout,
                            @NonNull ImageView headerImage,
                            @NonNull ImageButton closeButton,
                            @NonNull RecyclerView itemList,
                            @NonNull SwitchMaterial enableSwitch,
                            @NonNull TextView extraLabelText,
                            @NonNull TextView labelText,
                            @NonNull TextView valueText,
                            @NonNull ConstraintLayout infoLayout,
                            @NonNull ConstraintLayout mainLayout) {
        this.rootLayout = rootLayout;
        this.headerImage = headerImage;
        this.closeButton = closeButton;
        this.itemList = itemList;
        this.enableSwitch = enableSwitch;
        this.labelText = labelText;
        this.valueText = valueText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_settings, null, false);

        // id tracks the lookup under way; e.g. without a languageText view the first six lookups
        // succeed and the exception names languageText.
        int id = R.id.thumbnailView;
        ImageView headerImage = (ImageView) ViewBindings.findChildViewById(root, R.id.thumbnailView);

        if (headerImage != null) {
            id = R.id.closeButton;
            ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(root, R.id.closeButton);

            if (closeButton != null) {
                id = R.id.itemList;
                RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(root, R.id.itemList);

                if (itemList != null) {
                    id = R.id.enableSwitch;
                    SwitchMaterial enableSwitch = (SwitchMaterial) ViewBindings.findChildViewById(root, R.id.enableSwitch);

                    if (enableSwitch != null) {
                        id = R.id.enableText;
                        TextView extraLabelText = (TextView) ViewBindings.findChildViewById(root, R.id.enableText);

                        if (extraLabelText != null) {
                            id = R.id.headerText;
                            TextView labelText = (TextView) ViewBindings.findChildViewById(root, R.id.headerText);

                            if (labelText != null) {
                                id = R.id.languageText;
                                TextView valueText = (TextView) ViewBindings.findChildViewById(root, R.id.languageText);

                                if (valueText != null) {
                                    id = R.id.mainLayout;
                                    // The child with id mainLayout is passed as infoLayout, and
                                    // the one with id rootLayout as mainLayout.
                                    ConstraintLayout infoLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.mainLayout);

                                    if (infoLayout != null) {
                                        id = R.id.rootLayout;
                                        ConstraintLayout mainLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, R.id.rootLayout);

                                        if (mainLayout != null) {
                                            // The cast requires the layout's top-level element to
                                            // be a ConstraintLayout.
                                            return new SettingsBinding((ConstraintLayout) root, headerImage, closeButton, itemList,
                                                    enableSwitch, extraLabelText, labelText, valueText,
                                                    infoLayout, mainLayout);
                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

        }

        // Reached only when one of the nine lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
