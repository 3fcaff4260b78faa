/*
 * Wraps the inflated paywall dialog layout in typed references to its 24 named views, so callers
 * reach them as fields instead of looking them up. inflate builds the view tree from
 * R.layout.dialog_in_app_purchase, adds it to a parent if asked, and hands it to bind. bind
 * resolves every id, in one fixed order, into an array. The private constructor then unpacks that
 * array by position and casts each entry. The id array and the constructor's indices must stay in
 * the same order, since nothing else ties a slot to its view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

/**
 * Binding for the subscription (paywall) dialog: a header with a looping video, the plan
 * description, the two subscription options and the buy, restore and legal links.
 */
public final class InAppPurchaseBinding implements ViewBinding {
  /**
   * The view passed to bind; unlike the other fields it is not looked up by id, and getRoot
   * returns it.
   */
  @NonNull
  public final View root;

  @NonNull
  public final View contentView;

  @NonNull
  public final View bodyLayout;

  @NonNull
  public final View headerLayout;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final ImageView muteIcon;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final View descriptionScroll;

  @NonNull
  public final View optionGroup;

  /**
   * Cast to CompoundButton from slot 12, so the layout's view with this id must be a
   * CompoundButton or a subclass, or the constructor throws ClassCastException.
   */
  @NonNull
  public final CompoundButton subscriptionOption1View;

  @NonNull
  public final TextView subscriptionOption1Title;

  @NonNull
  public final TextView subscriptionOption1Price;

  @NonNull
  public final CompoundButton subscriptionOption2View;

  @NonNull
  public final TextView subscriptionOption2Title;

  @NonNull
  public final TextView subscriptionOption2Price;

  @NonNull
  public final TextView trialText;

  @NonNull
  public final View buttonRow;

  @NonNull
  public final View buySubscriptionView;

  @NonNull
  public final TextView restoreText;

  @NonNull
  public final TextView privacyText;

  @NonNull
  public final TextView termsText;

  /**
   * views holds one entry per id in bind's array, in the same order. Each slot is cast to its
   * field's type, so a layout view of another class fails here with ClassCastException, after bind
   * has found all 24.
   */
  private InAppPurchaseBinding(@NonNull View root, @NonNull View[] views) {
    this.root = root;
    this.contentView = views[0];
    this.bodyLayout = views[1];
    this.headerLayout = views[2];
    this.videoView = (VideoView) views[3];
    this.thumbnailImage = (ImageView) views[4];
    this.muteIcon = (ImageView) views[5];
    this.closeButton = (ImageView) views[6];
    this.labelText = (TextView) views[7];
    this.timeText = (TextView) views[8];
    this.subtitleText = (TextView) views[9];
    this.descriptionScroll = views[10];
    this.optionGroup = views[11];
    this.subscriptionOption1View = (CompoundButton) views[12];
    this.subscriptionOption1Title = (TextView) views[13];
    this.subscriptionOption1Price = (TextView) views[14];
    this.subscriptionOption2View = (CompoundButton) views[15];
    this.subscriptionOption2Title = (TextView) views[16];
    this.subscriptionOption2Price = (TextView) views[17];
    this.trialText = (TextView) views[18];
    this.buttonRow = views[19];
    this.buySubscriptionView = views[20];
    this.restoreText = (TextView) views[21];
    this.privacyText = (TextView) views[22];
    this.termsText = (TextView) views[23];
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static InAppPurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so parent only supplies layout params; the view is then
    // added by hand when asked, which needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.dialog_in_app_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InAppPurchaseBinding bind(@NonNull View root) {
    int[] ids = {
        R.id.iap_content_view, R.id.iap_body_layout, R.id.iap_header_layout, R.id.iap_video_view, R.id.iap_thumbnail_image,
        R.id.iap_mute_icon, R.id.iap_close_button, R.id.iap_label_text, R.id.iap_time_text, R.id.iap_subtitle_text,
        R.id.iap_description_scroll, R.id.iap_option_group, R.id.iap_subscription_option1_view,
        R.id.iap_subscription_option1_title, R.id.iap_subscription_option1_price, R.id.iap_subscription_option2_view,
        R.id.iap_subscription_option2_title, R.id.iap_subscription_option2_price, R.id.iap_trial_text,
        R.id.iap_button_row, R.id.iap_buy_subscription_view, R.id.iap_restore_text, R.id.iap_privacy_text,
        R.id.iap_terms_text
    };
    View[] views = new View[ids.length];
    // root.findViewById also matches root itself and returns the first match in the tree. The loop
    // stops at the first id not found: if slots 5 and 9 are both absent, only R.id.iap_mute_icon
    // is named.
    for (int i = 0; i < ids.length; i++) {
      views[i] = root.findViewById(ids[i]);
      // Every view is required; the message names the one the layout lacks.
      if (views[i] == null) {
        String missingId = root.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return new InAppPurchaseBinding(root, views);
  }
}
