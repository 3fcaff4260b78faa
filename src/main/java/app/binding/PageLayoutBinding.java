package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.ui.widget.HintBubbleViewV2;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of one inflated page layout. Each public field is non-null once construction
 * succeeds, because inflate() throws before the constructor runs if any looked-up view is absent.
 */
public final class PageLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ConstraintLayout backToolbar;

  @NonNull
  public final ImageView brandingLogo;

  @NonNull
  public final NestedScrollView contentScrollView;

  /**
   * Wraps the included header's views in its own binding, built from the included root view, so
   * its children are reached through this object rather than through the root.
   */
  @NonNull
  public final ZaltaVikEditBinding includedHeader;

  @NonNull
  public final View innerDivider;

  @NonNull
  public final LinearLayout mainToolbar;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final LinearLayout settingsExtension;

  @NonNull
  public final ImageView settingsIcon;

  @NonNull
  public final TextView settingsTitle;

  @NonNull
  public final LinearLayout settingsToolbar;

  @NonNull
  public final MaterialCardView settingsToolbarCard;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final RecyclerView bladeList;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextView navTitle;

  @NonNull
  public final HintBubbleViewV2 navTooltip;

  @NonNull
  public final View outerDivider;

  @NonNull
  public final ConstraintLayout toolbarContainer;

  @NonNull
  public final HintBubbleViewV2 toolbarTooltip;

  @NonNull
  public final ImageButton trailingImageButton;

  @NonNull
  public final TextView trailingSeriesText;

  @NonNull
  public final TextView trailingValueText;

  @NonNull
  public final ImageButton trailingViewButton;

  /**
   * Takes more views than it stores: several looked-up views are checked for presence but get no
   * field. Parameter order must match the single call in inflate(), since many neighbouring
   * parameters share a type and a swap would still compile.
   */
  private PageLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backIcon,
      @NonNull ConstraintLayout backToolbar, @NonNull ImageView brandingLogo,
      @NonNull NestedScrollView contentScrollView, @NonNull ConstraintLayout headerLayout,
      @NonNull ZaltaVikEditBinding includedHeader, @NonNull ConstraintLayout headerContainer,
      @NonNull View innerDivider, @NonNull LinearLayout mainToolbar,
      @NonNull ImageView searchIcon, @NonNull ImageView extensionIcon,
      @NonNull LinearLayout settingsExtension, @NonNull ImageView settingsIcon,
      @NonNull TextView settingsTitle, @NonNull LinearLayout settingsToolbar,
      @NonNull MaterialCardView settingsToolbarCard, @NonNull LinearLayout statusLayout,
      @NonNull TextView statusText, @NonNull RecyclerView bladeList,
      @NonNull Guideline guideline, @NonNull TextView headerTitle, @NonNull TextView navTitle,
      @NonNull HintBubbleViewV2 navTooltip, @NonNull View outerDivider,
      @NonNull ConstraintLayout toolbarContainer, @NonNull ConstraintLayout tooltipLayout,
      @NonNull HintBubbleViewV2 toolbarTooltip, @NonNull ImageButton trailingImageButton,
      @NonNull TextView trailingOptionsText, @NonNull TextView trailingSeriesText,
      @NonNull TextView trailingSubtitleText, @NonNull TextView trailingTitleText,
      @NonNull TextView trailingVersionText, @NonNull TextView trailingValueText,
      @NonNull ConstraintLayout trailingView, @NonNull ImageButton trailingViewButton) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.backToolbar = backToolbar;
    this.brandingLogo = brandingLogo;
    this.contentScrollView = contentScrollView;
    this.includedHeader = includedHeader;
    this.innerDivider = innerDivider;
    this.mainToolbar = mainToolbar;
    this.searchIcon = searchIcon;
    this.settingsExtension = settingsExtension;
    this.settingsIcon = settingsIcon;
    this.settingsTitle = settingsTitle;
    this.settingsToolbar = settingsToolbar;
    this.settingsToolbarCard = settingsToolbarCard;
    this.statusLayout = statusLayout;
    this.bladeList = bladeList;
    this.guideline = guideline;
    this.headerTitle = headerTitle;
    this.navTitle = navTitle;
    this.navTooltip = navTooltip;
    this.outerDivider = outerDivider;
    this.toolbarContainer = toolbarContainer;
    this.toolbarTooltip = toolbarTooltip;
    this.trailingImageButton = trailingImageButton;
    this.trailingSeriesText = trailingSeriesText;
    this.trailingValueText = trailingValueText;
    this.trailingViewButton = trailingViewButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout without attaching it to parent, so the caller decides when to add the
   * root. Parent may be null. The root is cast to ConstraintLayout at the end, so the layout's top
   * element must be one.
   */
  @NonNull
  public static PageLayoutBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    View root = inflater.inflate(2131427507, parent, false);
    int id;
    // Each lookup sets id first, then breaks out on null, so after the block id always names the
    // first view that was not found. The lookups run in a fixed order and stop at the first miss.
    missingId: {
      id = 2131230898;
      ImageView backIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (backIcon == null) {
        break missingId;
      }

      id = 2131230907;
      ConstraintLayout backToolbar = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (backToolbar == null) {
        break missingId;
      }

      id = 2131231135;
      ImageView brandingLogo = (ImageView) ViewBindings.findChildViewById(root, id);
      if (brandingLogo == null) {
        break missingId;
      }

      id = 2131231258;
      NestedScrollView contentScrollView = (NestedScrollView) ViewBindings.findChildViewById(root, id);
      if (contentScrollView == null) {
        break missingId;
      }

      id = 2131231427;
      ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (headerLayout == null) {
        break missingId;
      }

      // The included header is fetched as a plain View and only then handed to its own binding. A
      // missing include fails here with this layout's id, before the nested bind runs.
      id = 2131231453;
      View includedHeader = ViewBindings.findChildViewById(root, id);
      if (includedHeader == null) {
        break missingId;
      }
      ZaltaVikEditBinding binding_includedHeader = ZaltaVikEditBinding.bind(includedHeader);

      id = 2131231730;
      ConstraintLayout headerContainer = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = 2131231753;
      View innerDivider = ViewBindings.findChildViewById(root, id);
      if (innerDivider == null) {
        break missingId;
      }

      id = 2131231810;
      LinearLayout mainToolbar = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (mainToolbar == null) {
        break missingId;
      }

      id = 2131231811;
      ImageView searchIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = 2131231812;
      ImageView extensionIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (extensionIcon == null) {
        break missingId;
      }

      id = 2131231813;
      LinearLayout settingsExtension = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (settingsExtension == null) {
        break missingId;
      }

      id = 2131231814;
      ImageView settingsIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (settingsIcon == null) {
        break missingId;
      }

      id = 2131231815;
      TextView settingsTitle = (TextView) ViewBindings.findChildViewById(root, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = 2131231816;
      LinearLayout settingsToolbar = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (settingsToolbar == null) {
        break missingId;
      }

      id = 2131231817;
      MaterialCardView settingsToolbarCard = (MaterialCardView) ViewBindings.findChildViewById(root, id);
      if (settingsToolbarCard == null) {
        break missingId;
      }

      id = 2131231818;
      LinearLayout statusLayout = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = 2131231885;
      TextView statusText = (TextView) ViewBindings.findChildViewById(root, id);
      if (statusText == null) {
        break missingId;
      }

      id = 2131231886;
      RecyclerView bladeList = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (bladeList == null) {
        break missingId;
      }

      id = 2131231912;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(root, id);
      if (guideline == null) {
        break missingId;
      }

      id = 2131232184;
      TextView headerTitle = (TextView) ViewBindings.findChildViewById(root, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = 2131232231;
      TextView navTitle = (TextView) ViewBindings.findChildViewById(root, id);
      if (navTitle == null) {
        break missingId;
      }

      id = 2131232448;
      HintBubbleViewV2 navTooltip = (HintBubbleViewV2) ViewBindings.findChildViewById(root, id);
      if (navTooltip == null) {
        break missingId;
      }

      id = 2131232705;
      View outerDivider = ViewBindings.findChildViewById(root, id);
      if (outerDivider == null) {
        break missingId;
      }

      id = 2131232716;
      ConstraintLayout toolbarContainer = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = 2131232755;
      ConstraintLayout tooltipLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (tooltipLayout == null) {
        break missingId;
      }

      id = 2131232756;
      HintBubbleViewV2 toolbarTooltip = (HintBubbleViewV2) ViewBindings.findChildViewById(root, id);
      if (toolbarTooltip == null) {
        break missingId;
      }

      id = 2131232757;
      ImageButton trailingImageButton = (ImageButton) ViewBindings.findChildViewById(root, id);
      if (trailingImageButton == null) {
        break missingId;
      }

      id = 2131233003;
      TextView trailingOptionsText = (TextView) ViewBindings.findChildViewById(root, id);
      if (trailingOptionsText == null) {
        break missingId;
      }

      id = 2131233006;
      TextView trailingSeriesText = (TextView) ViewBindings.findChildViewById(root, id);
      if (trailingSeriesText == null) {
        break missingId;
      }

      id = 2131233012;
      TextView trailingSubtitleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (trailingSubtitleText == null) {
        break missingId;
      }

      id = 2131233013;
      TextView trailingTitleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (trailingTitleText == null) {
        break missingId;
      }

      id = 2131233023;
      TextView trailingVersionText = (TextView) ViewBindings.findChildViewById(root, id);
      if (trailingVersionText == null) {
        break missingId;
      }

      id = 2131233029;
      TextView trailingValueText = (TextView) ViewBindings.findChildViewById(root, id);
      if (trailingValueText == null) {
        break missingId;
      }

      id = 2131233156;
      ConstraintLayout trailingView = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (trailingView == null) {
        break missingId;
      }

      id = 2131233157;
      ImageButton trailingViewButton = (ImageButton) ViewBindings.findChildViewById(root, id);
      if (trailingViewButton == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. The stored fields are a subset of what is
      // passed in.
      return new PageLayoutBinding((ConstraintLayout) root, backIcon, backToolbar, brandingLogo,
          contentScrollView, headerLayout, binding_includedHeader, headerContainer, innerDivider,
          mainToolbar, searchIcon, extensionIcon, settingsExtension, settingsIcon, settingsTitle,
          settingsToolbar, settingsToolbarCard, statusLayout, statusText, bladeList, guideline,
          headerTitle, navTitle, navTooltip, outerDivider, toolbarContainer, tooltipLayout,
          toolbarTooltip, trailingImageButton, trailingOptionsText, trailingSeriesText,
          trailingSubtitleText, trailingTitleText, trailingVersionText, trailingValueText,
          trailingView, trailingViewButton);
    }
    // Turns the numeric id of the first missing view into its resource name for the message. Every
    // failure surfaces as a NullPointerException, never a null return.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
