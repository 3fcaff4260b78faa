/*
 * Inflates the main_panel layout without a parent and exposes its labels, images and two
 * RecyclerViews as fields. inflate looks up every required id in a fixed order inside a labeled
 * block. The first missing id breaks out with id still naming it, and the code after the block
 * turns that into a NullPointerException carrying the id's resource name. When all lookups
 * succeed, the private constructor receives every view but keeps only those declared as fields,
 * and getRoot returns the root ConstraintLayout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class MainPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView appLabel;

  @NonNull
  public final ImageView appLogo;

  @NonNull
  public final TextView appSubLabel;

  @NonNull
  public final TextView appTotalCount;

  @NonNull
  public final TextView appTotalLabel;

  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView textErrorMaker;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textValue;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView thumbImage;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final RecyclerView itemList;

  /**
   * Called only from inflate, with views that passed their null checks. appLabelContainer,
   * appTotalUnit, bannerContainer, contentCaption and thankYou arrive here but get no field, so
   * code elsewhere must reach them through getRoot.
   */
  private MainPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appLabel,
      @NonNull ConstraintLayout appLabelContainer, @NonNull ImageView appLogo,
      @NonNull TextView appSubLabel, @NonNull TextView appTotalCount, @NonNull TextView appTotalLabel,
      @NonNull TextView appTotalUnit, @NonNull ConstraintLayout bannerContainer,
      @NonNull ImageView bannerImage, @NonNull TextView contentCaption,
      @NonNull RecyclerView list, @NonNull TextView textErrorMaker, @NonNull TextView textTitle,
      @NonNull TextView textValue, @NonNull ConstraintLayout thankYou,
      @NonNull ImageView iconImage,
      @NonNull ImageView thumbImage,
      @NonNull TextView footerText,
      @NonNull TextView subtitleText,
      @NonNull TextView valueText,
      @NonNull TextView dateText,
      @NonNull TextView labelText,
      @NonNull RecyclerView itemList) {
    this.rootView = rootView;
    this.appLabel = appLabel;
    this.appLogo = appLogo;
    this.appSubLabel = appSubLabel;
    this.appTotalCount = appTotalCount;
    this.appTotalLabel = appTotalLabel;
    this.bannerImage = bannerImage;
    this.list = list;
    this.textErrorMaker = textErrorMaker;
    this.textTitle = textTitle;
    this.textValue = textValue;
    this.iconImage = iconImage;
    this.thumbImage = thumbImage;
    this.footerText = footerText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.dateText = dateText;
    this.labelText = labelText;
    this.itemList = itemList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Passing null as parent means the root's own layout_ attributes are not turned into layout
   * parameters, and the tree stays detached until the caller places it.
   */
  @NonNull
  public static MainPanelBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.main_panel, null, false);
    int id;
    // Order matters only for reporting. With two ids missing, say app_logo and list, the message
    // names app_logo, because its check runs first and the rest are skipped.
    missingId: {
      id = R.id.app_label;
      TextView appLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appLabel == null) {
        break missingId;
      }

      id = R.id.app_label_container;
      ConstraintLayout appLabelContainer =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (appLabelContainer == null) {
        break missingId;
      }

      id = R.id.app_logo;
      ImageView appLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.app_sub_label;
      TextView appSubLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appSubLabel == null) {
        break missingId;
      }

      // app_total_count is a TextView here, while DetailBinding2 reads the same id as an
      // ImageView. This works because each binding searches only the view tree it is given.
      id = R.id.app_total_count;
      TextView appTotalCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appTotalCount == null) {
        break missingId;
      }

      id = R.id.app_total_label;
      TextView appTotalLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appTotalLabel == null) {
        break missingId;
      }

      id = R.id.app_total_unit;
      TextView appTotalUnit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appTotalUnit == null) {
        break missingId;
      }

      id = R.id.banner_container;
      ConstraintLayout bannerContainer =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.banner_image;
      ImageView bannerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.content_caption;
      TextView contentCaption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentCaption == null) {
        break missingId;
      }

      // Two separate lists are required, list here and itemList further down, and each must be a
      // RecyclerView.
      id = R.id.list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.text_error_maker;
      TextView textErrorMaker = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textErrorMaker == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_value;
      TextView textValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textValue == null) {
        break missingId;
      }

      id = R.id.thank_you;
      ConstraintLayout thankYou = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (thankYou == null) {
        break missingId;
      }

      // From here on the lookups have no explicit cast. findChildViewById infers its return type
      // from the variable, so a view of the wrong type still fails with ClassCastException, thrown
      // at the assignment.
      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.thumbImage;
      ImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      // The argument order must follow the constructor's parameter list exactly. Many neighbouring
      // parameters share a type (TextView or ConstraintLayout), so a swap still compiles but
      // silently mixes up the fields.
      return new MainPanelBinding((ConstraintLayout) rootView, appLabel, appLabelContainer, appLogo,
          appSubLabel, appTotalCount, appTotalLabel, appTotalUnit, bannerContainer, bannerImage,
          contentCaption, list, textErrorMaker, textTitle, textValue, thankYou, iconImage, thumbImage, footerText, subtitleText, valueText, dateText, labelText, itemList);
    }
    // Reached only through a break, when id names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
