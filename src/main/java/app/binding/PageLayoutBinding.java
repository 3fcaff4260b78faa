/*
 * Inflates a large page layout, checks that thirty-six child views are present, and keeps
 * twenty-seven of them plus the root as public fields. inflate() walks the child ids in ascending
 * numeric order, casting each found view to its expected class, and wraps one included header in a
 * ZaltaVikEditBinding partway through. The collected views go positionally into a
 * thirty-seven-parameter constructor that stores most of them and drops the rest. The first
 * missing id ends the walk and becomes a NullPointerException naming that id.
 */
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

public final class PageLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView filterIcon;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Holds a nested binding made by ZaltaVikEditBinding.bind from the included header view, not
   * that view itself.
   */
  @NonNull
  public final ZaltaVikEditBinding headerBinding;

  @NonNull
  public final View headerDivider;

  /**
   * Each of the four quaveRioAiModel...Options fields is found and cast separately; a view with
   * one of their ids that is not a LinearLayout fails the cast in inflate().
   */
  @NonNull
  public final LinearLayout quaveRioAiModelAspectRatioOptions;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final LinearLayout quaveRioAiModelDurationOptions;

  @NonNull
  public final ImageView settingsIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout quaveRioAiModelQualityOptions;

  @NonNull
  public final MaterialCardView sortCard;

  @NonNull
  public final LinearLayout quaveRioAiModelSoundOptions;

  /**
   * Only the reference is stored; nothing here sets an adapter or layout manager on this
   * RecyclerView.
   */
  @NonNull
  public final RecyclerView itemList;

  /**
   * A Guideline is a ConstraintLayout positioning helper that is not drawn; it is bound like any
   * other child.
   */
  @NonNull
  public final Guideline contentGuideline;

  @NonNull
  public final TextView filterLabel;

  @NonNull
  public final TextView nsfwMessage;

  /**
   * Typed as HintBubbleViewV2, so the cast in inflate() requires that class or a subclass at this
   * id.
   */
  @NonNull
  public final HintBubbleViewV2 firstHintBubble;

  @NonNull
  public final View outerDivider;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final HintBubbleViewV2 secondHintBubble;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final ImageButton backButton;

  /**
   * Nine parameters (headerLayout, headerContainer, statusText, tooltipLayout, the four
   * trailing...Text views and trailingView) are checked by inflate() but not kept. Arguments bind
   * by position and many share TextView or ConstraintLayout, so two swapped arguments still
   * compile; this order must stay matched to the call in inflate().
   */
  private PageLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeImage,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView filterIcon,
      @NonNull NestedScrollView scrollView, @NonNull ConstraintLayout headerLayout,
      @NonNull ZaltaVikEditBinding headerBinding, @NonNull ConstraintLayout headerContainer,
      @NonNull View headerDivider, @NonNull LinearLayout quaveRioAiModelAspectRatioOptions,
      @NonNull ImageView searchIcon, @NonNull ImageView backImage,
      @NonNull LinearLayout quaveRioAiModelDurationOptions, @NonNull ImageView settingsIcon,
      @NonNull TextView titleText, @NonNull LinearLayout quaveRioAiModelQualityOptions,
      @NonNull MaterialCardView sortCard, @NonNull LinearLayout quaveRioAiModelSoundOptions,
      @NonNull TextView statusText, @NonNull RecyclerView itemList,
      @NonNull Guideline contentGuideline, @NonNull TextView filterLabel, @NonNull TextView nsfwMessage,
      @NonNull HintBubbleViewV2 firstHintBubble, @NonNull View outerDivider,
      @NonNull ConstraintLayout footerLayout, @NonNull ConstraintLayout tooltipLayout,
      @NonNull HintBubbleViewV2 secondHintBubble, @NonNull ImageButton menuButton,
      @NonNull TextView trailingOptionsText, @NonNull TextView primaryText,
      @NonNull TextView trailingSubtitleText, @NonNull TextView trailingTitleText,
      @NonNull TextView trailingVersionText, @NonNull TextView secondaryText,
      @NonNull ConstraintLayout trailingView, @NonNull ImageButton backButton) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.contentLayout = contentLayout;
    this.filterIcon = filterIcon;
    this.scrollView = scrollView;
    this.headerBinding = headerBinding;
    this.headerDivider = headerDivider;
    this.quaveRioAiModelAspectRatioOptions = quaveRioAiModelAspectRatioOptions;
    this.searchIcon = searchIcon;
    this.backImage = backImage;
    this.quaveRioAiModelDurationOptions = quaveRioAiModelDurationOptions;
    this.settingsIcon = settingsIcon;
    this.titleText = titleText;
    this.quaveRioAiModelQualityOptions = quaveRioAiModelQualityOptions;
    this.sortCard = sortCard;
    this.quaveRioAiModelSoundOptions = quaveRioAiModelSoundOptions;
    this.itemList = itemList;
    this.contentGuideline = contentGuideline;
    this.filterLabel = filterLabel;
    this.nsfwMessage = nsfwMessage;
    this.firstHintBubble = firstHintBubble;
    this.outerDivider = outerDivider;
    this.footerLayout = footerLayout;
    this.secondHintBubble = secondHintBubble;
    this.menuButton = menuButton;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.backButton = backButton;
  }

  /**
   * Returns the ConstraintLayout passed as the first constructor argument, which inflate() obtains
   * by casting the inflated root.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static PageLayoutBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Inflated detached from parent, which may be null; the caller attaches getRoot() itself.
    View root = inflater.inflate(2131427507, parent, false);
    // id is reassigned before each lookup and read only after a break, so it always names the view
    // that was missing.
    int id;
    missingId: {
      id = 2131230898;
      // Each findChildViewById searches the root's descendants and returns null when no view
      // carries the id, which is what triggers the break.
      ImageView closeImage = (ImageView) ViewBindings.findChildViewById(root, id);
      if (closeImage == null) {
        break missingId;
      }

      id = 2131230907;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131231135;
      ImageView filterIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (filterIcon == null) {
        break missingId;
      }

      id = 2131231258;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(root, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131231427;
      // Required but dropped by the constructor, as are headerContainer, statusText, tooltipLayout
      // and the trailing views.
      ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131231453;
      // The include is located as a plain View so that a missing id breaks here; only once it is
      // found does ZaltaVikEditBinding.bind wrap it.
      View headerBinding = ViewBindings.findChildViewById(root, id);
      if (headerBinding == null) {
        break missingId;
      }
      // The nested binding is built mid-walk, before later children are checked, so a later
      // missing id discards it along with everything else.
      ZaltaVikEditBinding binding_headerBinding = ZaltaVikEditBinding.bind(headerBinding);

      id = 2131231730;
      ConstraintLayout headerContainer = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = 2131231753;
      View headerDivider = ViewBindings.findChildViewById(root, id);
      if (headerDivider == null) {
        break missingId;
      }

      id = 2131231810;
      // A view with this id that is not a LinearLayout fails here with ClassCastException rather
      // than the missing-id exception.
      LinearLayout quaveRioAiModelAspectRatioOptions = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (quaveRioAiModelAspectRatioOptions == null) {
        break missingId;
      }

      id = 2131231811;
      ImageView searchIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = 2131231812;
      ImageView backImage = (ImageView) ViewBindings.findChildViewById(root, id);
      if (backImage == null) {
        break missingId;
      }

      id = 2131231813;
      LinearLayout quaveRioAiModelDurationOptions = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (quaveRioAiModelDurationOptions == null) {
        break missingId;
      }

      id = 2131231814;
      ImageView settingsIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (settingsIcon == null) {
        break missingId;
      }

      id = 2131231815;
      TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131231816;
      LinearLayout quaveRioAiModelQualityOptions = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (quaveRioAiModelQualityOptions == null) {
        break missingId;
      }

      id = 2131231817;
      MaterialCardView sortCard = (MaterialCardView) ViewBindings.findChildViewById(root, id);
      if (sortCard == null) {
        break missingId;
      }

      id = 2131231818;
      LinearLayout quaveRioAiModelSoundOptions = (LinearLayout) ViewBindings.findChildViewById(root, id);
      if (quaveRioAiModelSoundOptions == null) {
        break missingId;
      }

      id = 2131231885;
      TextView statusText = (TextView) ViewBindings.findChildViewById(root, id);
      if (statusText == null) {
        break missingId;
      }

      id = 2131231886;
      RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (itemList == null) {
        break missingId;
      }

      id = 2131231912;
      // The cast is to ConstraintLayout's Guideline, so this id must belong to a Guideline element
      // in the layout.
      Guideline contentGuideline = (Guideline) ViewBindings.findChildViewById(root, id);
      if (contentGuideline == null) {
        break missingId;
      }

      id = 2131232184;
      TextView filterLabel = (TextView) ViewBindings.findChildViewById(root, id);
      if (filterLabel == null) {
        break missingId;
      }

      id = 2131232231;
      TextView nsfwMessage = (TextView) ViewBindings.findChildViewById(root, id);
      if (nsfwMessage == null) {
        break missingId;
      }

      id = 2131232448;
      HintBubbleViewV2 firstHintBubble = (HintBubbleViewV2) ViewBindings.findChildViewById(root, id);
      if (firstHintBubble == null) {
        break missingId;
      }

      id = 2131232705;
      // Bound as a plain View with no cast, so any view class may carry this id.
      View outerDivider = ViewBindings.findChildViewById(root, id);
      if (outerDivider == null) {
        break missingId;
      }

      id = 2131232716;
      ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = 2131232755;
      ConstraintLayout tooltipLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (tooltipLayout == null) {
        break missingId;
      }

      id = 2131232756;
      // Ids 2131232755, 2131232756 and 2131232757 follow each other as tooltipLayout,
      // secondHintBubble and menuButton, and only the last two are stored.
      HintBubbleViewV2 secondHintBubble = (HintBubbleViewV2) ViewBindings.findChildViewById(root, id);
      if (secondHintBubble == null) {
        break missingId;
      }

      id = 2131232757;
      ImageButton menuButton = (ImageButton) ViewBindings.findChildViewById(root, id);
      if (menuButton == null) {
        break missingId;
      }

      id = 2131233003;
      // From here the ids run through the trailing text views; among them only primaryText and
      // secondaryText are kept as fields.
      TextView trailingOptionsText = (TextView) ViewBindings.findChildViewById(root, id);
      if (trailingOptionsText == null) {
        break missingId;
      }

      id = 2131233006;
      TextView primaryText = (TextView) ViewBindings.findChildViewById(root, id);
      if (primaryText == null) {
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
      TextView secondaryText = (TextView) ViewBindings.findChildViewById(root, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = 2131233156;
      ConstraintLayout trailingView = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (trailingView == null) {
        break missingId;
      }

      id = 2131233157;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(root, id);
      if (backButton == null) {
        break missingId;
      }

      // Positions here map one to one onto the 37 constructor parameters: first the root, then the
      // 36 lookups in the order they were made, e.g. primaryText is the 30th lookup and sits right
      // after trailingOptionsText.
      return new PageLayoutBinding((ConstraintLayout) root, closeImage, contentLayout, filterIcon,
          scrollView, headerLayout, binding_headerBinding, headerContainer, headerDivider,
          quaveRioAiModelAspectRatioOptions, searchIcon, backImage, quaveRioAiModelDurationOptions, settingsIcon, titleText,
          quaveRioAiModelQualityOptions, sortCard, quaveRioAiModelSoundOptions, statusText, itemList, contentGuideline,
          filterLabel, nsfwMessage, firstHintBubble, outerDivider, footerLayout, tooltipLayout,
          secondHintBubble, menuButton, trailingOptionsText, primaryText,
          trailingSubtitleText, trailingTitleText, trailingVersionText, secondaryText,
          trailingView, backButton);
    }
    // Reached only via a break; e.g. if backButton is absent after all 35 earlier lookups
    // succeeded, id still holds 2131233157 and getResourceName renders that resource's name for
    // the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
