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
    View root = inflater.inflate(R.layout.dialog_in_app_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InAppPurchaseBinding bind(@NonNull View root) {
    int[] ids = {
        R.id.contentView, R.id.bodyLayout, R.id.headerLayout, R.id.videoView, R.id.thumbnailImage,
        R.id.muteIcon, R.id.closeButton, R.id.labelText, R.id.timeText, R.id.subtitleText,
        R.id.descriptionScroll, R.id.optionGroup, R.id.subscriptionOption1View,
        R.id.subscriptionOption1Title, R.id.subscriptionOption1Price, R.id.subscriptionOption2View,
        R.id.subscriptionOption2Title, R.id.subscriptionOption2Price, R.id.trialText,
        R.id.buttonRow, R.id.buySubscriptionView, R.id.restoreText, R.id.privacyText,
        R.id.termsText
    };
    View[] views = new View[ids.length];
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
