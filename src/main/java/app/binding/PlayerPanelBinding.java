/*
 * Inflates a large layout, then checks one by one, in a fixed order, that each of a long list of
 * child views exists under the root, casting each to its expected widget type. The static inflate
 * method runs these lookups inside a labelled block. Any null result stores that view's id and
 * breaks out, so the code after the block turns the id into a resource name and throws
 * NullPointerException. Only when every lookup succeeds does inflate call the private constructor,
 * which copies the views into public final fields that callers read afterwards; getRoot hands back
 * the top ConstraintLayout.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.radiobutton.MaterialRadioButton;


/**
 * Instances exist only through inflate, so every field below refers to a view that was present
 * when the layout was inflated. The fields are final and never reassigned.
 */
public final class PlayerPanelBinding implements ViewBinding {
  /**
   * Top view of the inflated layout. inflate casts it to ConstraintLayout at the constructor call,
   * so a layout with a different top view type fails there with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ConstraintLayout body;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ConstraintLayout info;

  @NonNull
  public final ImageView poster;

  @NonNull
  public final ConstraintLayout player;

  @NonNull
  public final ConstraintLayout play;

  @NonNull
  public final ConstraintLayout duration;

  @NonNull
  public final ConstraintLayout progress;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final TextView caption;

  @NonNull
  public final ConstraintLayout messagePanel;

  @NonNull
  public final ScrollView scrollComment;

  @NonNull
  public final ConstraintLayout comment;

  @NonNull
  public final TextView rating;

  @NonNull
  public final TextView ratingCount;

  @NonNull
  public final ConstraintLayout info3;

  /**
   * The VideoView is stored exactly as found; this class sets no source, listener or state on it.
   */
  @NonNull
  public final VideoView video;

  @NonNull
  public final ImageView volume;

  @NonNull
  public final TextView time;

  /**
   * topRadio and bottomRadio are looked up from the root rather than through radioGrp, so each
   * lookup succeeds wherever the button sits below the root.
   */
  @NonNull
  public final MaterialRadioButton topRadio;

  /**
   * radioBar and radioBar2 are fetched independently of the radio buttons, so the binding does not
   * depend on which container holds which button.
   */
  @NonNull
  public final ConstraintLayout radioBar;

  /**
   * fg1 to fg4 are typed as plain View and fetched without a cast, so a widget of any class with
   * the matching id satisfies the lookup.
   */
  @NonNull
  public final View fg1;

  @NonNull
  public final TextView sft;

  @NonNull
  public final RadioGroup radioGrp;

  @NonNull
  public final MaterialRadioButton bottomRadio;

  @NonNull
  public final ConstraintLayout radioBar2;

  @NonNull
  public final View fg2;

  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView remarks;

  @NonNull
  public final View fg3;

  @NonNull
  public final View fg4;

  @NonNull
  public final TextView ts;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView status;

  /**
   * Parameter order must match the argument list in inflate exactly. Several neighbours share a
   * type (title and subtitle are both TextView, for example), so a swap would still compile but
   * bind fields to the wrong views.
   */
  private PlayerPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout header, @NonNull ConstraintLayout body,
      @NonNull ImageView arrow, @NonNull ImageView cover, @NonNull TextView title,
      @NonNull TextView subtitle, @NonNull ConstraintLayout info, @NonNull ImageView poster,
      @NonNull ConstraintLayout shuffleRow, @NonNull ImageView shuffleIcon,
      @NonNull TextView shuffleLabel, @NonNull ConstraintLayout player,
      @NonNull ImageView playerIcon, @NonNull TextView playerLabel,
      @NonNull ConstraintLayout play, @NonNull ImageView playIcon, @NonNull TextView playLabel,
      @NonNull ConstraintLayout pauseRow, @NonNull ImageView pauseIcon,
      @NonNull TextView pauseLabel, @NonNull ConstraintLayout duration,
      @NonNull ImageView durationIcon, @NonNull TextView durationLabel,
      @NonNull ConstraintLayout progress, @NonNull ImageView progressIcon,
      @NonNull TextView progressLabel, @NonNull LinearLayout buttonBar,
      @NonNull ConstraintLayout captionRow, @NonNull ImageView captionIcon,
      @NonNull TextView caption, @NonNull ConstraintLayout failRow, @NonNull ImageView failIcon,
      @NonNull TextView failLabel, @NonNull ConstraintLayout messagePanel,
      @NonNull ImageView messageIcon, @NonNull ScrollView scrollComment,
      @NonNull ConstraintLayout comment, @NonNull ImageView commentIcon,
      @NonNull TextView commentLabel, @NonNull ConstraintLayout calendar,
      @NonNull ImageView calendarIcon, @NonNull TextView calendarLabel,
      @NonNull Guideline guideline, @NonNull Guideline guideline3, @NonNull Guideline guideline4,
      @NonNull Guideline guideline5, @NonNull TextView rating, @NonNull TextView ratingCount,
      @NonNull ConstraintLayout info3, @NonNull VideoView video, @NonNull ImageView volume,
      @NonNull LinearLayout wrapBar, @NonNull TextView wrapLabel, @NonNull TextView time,
      @NonNull MaterialRadioButton topRadio, @NonNull ConstraintLayout radioBar,
      @NonNull View fg1, @NonNull TextView sft, @NonNull TextView radioLabel,
      @NonNull RadioGroup radioGrp, @NonNull MaterialRadioButton bottomRadio,
      @NonNull ConstraintLayout radioBar2, @NonNull View fg2, @NonNull TextView phone,
      @NonNull TextView address, @NonNull TextView remarks, @NonNull View fg3,
      @NonNull View fg4, @NonNull TextView ts, @NonNull TextView name,
      @NonNull TextView message, @NonNull TextView status) {
    // Plain assignments only: all null checking already happened in inflate, which is why the
    // constructor is private.
    this.rootView = rootView;
    this.header = header;
    this.body = body;
    this.cover = cover;
    this.title = title;
    this.subtitle = subtitle;
    this.info = info;
    this.poster = poster;
    this.player = player;
    this.play = play;
    this.duration = duration;
    this.progress = progress;
    this.buttonBar = buttonBar;
    this.caption = caption;
    this.messagePanel = messagePanel;
    this.scrollComment = scrollComment;
    this.comment = comment;
    this.rating = rating;
    this.ratingCount = ratingCount;
    this.info3 = info3;
    this.video = video;
    this.volume = volume;
    this.time = time;
    this.topRadio = topRadio;
    this.radioBar = radioBar;
    this.fg1 = fg1;
    this.sft = sft;
    this.radioGrp = radioGrp;
    this.bottomRadio = bottomRadio;
    this.radioBar2 = radioBar2;
    this.fg2 = fg2;
    this.phone = phone;
    this.address = address;
    this.remarks = remarks;
    this.fg3 = fg3;
    this.fg4 = fg4;
    this.ts = ts;
    this.name = name;
    this.message = message;
    this.status = status;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the same root instance on every call: the view inflate produced, which the caller
    // must attach to a parent or window.
    return rootView;
  }

  /**
   * Unlike the other bindings, this takes no parent container. The layout is inflated with a null
   * root and attachToRoot false, so the result is detached and receives no parent-generated layout
   * params until the caller attaches it.
   */
  public static PlayerPanelBinding inflate(LayoutInflater inflater) {
    View rootView = inflater.inflate(2131427497, null, false);
    // Each lookup records its id first, so the first missing view is the one reported.
    int id;
    // The labelled block lets any failed lookup jump straight to the throw after it. Java's
    // definite-assignment rules allow reading id afterwards, because the only exit from the block
    // without returning is a break that follows an assignment to id.
    missingId: {
      // Each lookup casts its result. If a view with this id exists but is of another class, a
      // ClassCastException is thrown here instead of the missing-view message.
      ConstraintLayout header = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131230950);
      if (header == null) {
        id = 2131230950;
        break missingId;
      }
      // Worked case: if header is found but body is not, this check stores body's id and breaks,
      // so no later lookup runs and the constructor is never called.
      ConstraintLayout body = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231014);
      if (body == null) {
        id = 2131231014;
        break missingId;
      }
      ImageView arrow = (ImageView) ViewBindings.findChildViewById(rootView, 2131231188);
      if (arrow == null) {
        id = 2131231188;
        break missingId;
      }
      ImageView cover = (ImageView) ViewBindings.findChildViewById(rootView, 2131231190);
      if (cover == null) {
        id = 2131231190;
        break missingId;
      }
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, 2131231265);
      if (title == null) {
        id = 2131231265;
        break missingId;
      }
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, 2131231275);
      if (subtitle == null) {
        id = 2131231275;
        break missingId;
      }
      ConstraintLayout info = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231276);
      if (info == null) {
        id = 2131231276;
        break missingId;
      }
      ImageView poster = (ImageView) ViewBindings.findChildViewById(rootView, 2131231300);
      if (poster == null) {
        id = 2131231300;
        break missingId;
      }
      ConstraintLayout shuffleRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231534);
      if (shuffleRow == null) {
        id = 2131231534;
        break missingId;
      }
      ImageView shuffleIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131231535);
      if (shuffleIcon == null) {
        id = 2131231535;
        break missingId;
      }
      TextView shuffleLabel = (TextView) ViewBindings.findChildViewById(rootView, 2131231536);
      if (shuffleLabel == null) {
        id = 2131231536;
        break missingId;
      }
      ConstraintLayout player = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231537);
      if (player == null) {
        id = 2131231537;
        break missingId;
      }
      ImageView playerIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131231538);
      if (playerIcon == null) {
        id = 2131231538;
        break missingId;
      }
      TextView playerLabel = (TextView) ViewBindings.findChildViewById(rootView, 2131231539);
      if (playerLabel == null) {
        id = 2131231539;
        break missingId;
      }
      ConstraintLayout play = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231540);
      if (play == null) {
        id = 2131231540;
        break missingId;
      }
      ImageView playIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131231541);
      if (playIcon == null) {
        id = 2131231541;
        break missingId;
      }
      TextView playLabel = (TextView) ViewBindings.findChildViewById(rootView, 2131231542);
      if (playLabel == null) {
        id = 2131231542;
        break missingId;
      }
      ConstraintLayout pauseRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231543);
      if (pauseRow == null) {
        id = 2131231543;
        break missingId;
      }
      ImageView pauseIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131231544);
      if (pauseIcon == null) {
        id = 2131231544;
        break missingId;
      }
      TextView pauseLabel = (TextView) ViewBindings.findChildViewById(rootView, 2131231545);
      if (pauseLabel == null) {
        id = 2131231545;
        break missingId;
      }
      ConstraintLayout duration = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231546);
      if (duration == null) {
        id = 2131231546;
        break missingId;
      }
      ImageView durationIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131231547);
      if (durationIcon == null) {
        id = 2131231547;
        break missingId;
      }
      TextView durationLabel = (TextView) ViewBindings.findChildViewById(rootView, 2131231548);
      if (durationLabel == null) {
        id = 2131231548;
        break missingId;
      }
      ConstraintLayout progress = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231549);
      if (progress == null) {
        id = 2131231549;
        break missingId;
      }
      ImageView progressIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131231550);
      if (progressIcon == null) {
        id = 2131231550;
        break missingId;
      }
      TextView progressLabel = (TextView) ViewBindings.findChildViewById(rootView, 2131231551);
      if (progressLabel == null) {
        id = 2131231551;
        break missingId;
      }
      // buttonBar is cast to LinearLayout, not ConstraintLayout like the rows around it. If the
      // layout changes that container's type, the cast type here must change too.
      LinearLayout buttonBar = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131231554);
      if (buttonBar == null) {
        id = 2131231554;
        break missingId;
      }
      ConstraintLayout captionRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231555);
      if (captionRow == null) {
        id = 2131231555;
        break missingId;
      }
      ImageView captionIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131231556);
      if (captionIcon == null) {
        id = 2131231556;
        break missingId;
      }
      TextView caption = (TextView) ViewBindings.findChildViewById(rootView, 2131231557);
      if (caption == null) {
        id = 2131231557;
        break missingId;
      }
      ConstraintLayout failRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231558);
      if (failRow == null) {
        id = 2131231558;
        break missingId;
      }
      ImageView failIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131231559);
      if (failIcon == null) {
        id = 2131231559;
        break missingId;
      }
      TextView failLabel = (TextView) ViewBindings.findChildViewById(rootView, 2131231560);
      if (failLabel == null) {
        id = 2131231560;
        break missingId;
      }
      ConstraintLayout messagePanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231561);
      if (messagePanel == null) {
        id = 2131231561;
        break missingId;
      }
      ImageView messageIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131231562);
      if (messageIcon == null) {
        id = 2131231562;
        break missingId;
      }
      // comment is fetched from the root rather than through this ScrollView, so it is found
      // wherever it sits below the root.
      ScrollView scrollComment = (ScrollView) ViewBindings.findChildViewById(rootView, 2131231567);
      if (scrollComment == null) {
        id = 2131231567;
        break missingId;
      }
      ConstraintLayout comment = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231570);
      if (comment == null) {
        id = 2131231570;
        break missingId;
      }
      ImageView commentIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131231571);
      if (commentIcon == null) {
        id = 2131231571;
        break missingId;
      }
      TextView commentLabel = (TextView) ViewBindings.findChildViewById(rootView, 2131231572);
      if (commentLabel == null) {
        id = 2131231572;
        break missingId;
      }
      ConstraintLayout calendar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231574);
      if (calendar == null) {
        id = 2131231574;
        break missingId;
      }
      ImageView calendarIcon = (ImageView) ViewBindings.findChildViewById(rootView, 2131231575);
      if (calendarIcon == null) {
        id = 2131231575;
        break missingId;
      }
      TextView calendarLabel = (TextView) ViewBindings.findChildViewById(rootView, 2131231576);
      if (calendarLabel == null) {
        id = 2131231576;
        break missingId;
      }
      // The guidelines are checked like visible widgets, so removing any of them from the layout
      // makes inflate throw.
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, 2131231722);
      if (guideline == null) {
        id = 2131231722;
        break missingId;
      }
      Guideline guideline3 = (Guideline) ViewBindings.findChildViewById(rootView, 2131231723);
      if (guideline3 == null) {
        id = 2131231723;
        break missingId;
      }
      Guideline guideline4 = (Guideline) ViewBindings.findChildViewById(rootView, 2131231724);
      if (guideline4 == null) {
        id = 2131231724;
        break missingId;
      }
      Guideline guideline5 = (Guideline) ViewBindings.findChildViewById(rootView, 2131231727);
      if (guideline5 == null) {
        id = 2131231727;
        break missingId;
      }
      TextView rating = (TextView) ViewBindings.findChildViewById(rootView, 2131231779);
      if (rating == null) {
        id = 2131231779;
        break missingId;
      }
      TextView ratingCount = (TextView) ViewBindings.findChildViewById(rootView, 2131231780);
      if (ratingCount == null) {
        id = 2131231780;
        break missingId;
      }
      ConstraintLayout info3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131231781);
      if (info3 == null) {
        id = 2131231781;
        break missingId;
      }
      // The cast requires a VideoView or a subclass of it under this id.
      VideoView video = (VideoView) ViewBindings.findChildViewById(rootView, 2131231934);
      if (video == null) {
        id = 2131231934;
        break missingId;
      }
      ImageView volume = (ImageView) ViewBindings.findChildViewById(rootView, 2131231935);
      if (volume == null) {
        id = 2131231935;
        break missingId;
      }
      // The wrapBar and wrapLabel ids are far from their neighbours' values. The order of checks,
      // not the id values, decides which missing view is reported.
      LinearLayout wrapBar = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131232221);
      if (wrapBar == null) {
        id = 2131232221;
        break missingId;
      }
      TextView wrapLabel = (TextView) ViewBindings.findChildViewById(rootView, 2131232337);
      if (wrapLabel == null) {
        id = 2131232337;
        break missingId;
      }
      TextView time = (TextView) ViewBindings.findChildViewById(rootView, 2131232434);
      if (time == null) {
        id = 2131232434;
        break missingId;
      }
      // The cast requires a MaterialRadioButton, so a plain RadioButton with this id in the layout
      // fails with ClassCastException.
      MaterialRadioButton topRadio = (MaterialRadioButton) ViewBindings.findChildViewById(rootView, 2131232435);
      if (topRadio == null) {
        id = 2131232435;
        break missingId;
      }
      ConstraintLayout radioBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232436);
      if (radioBar == null) {
        id = 2131232436;
        break missingId;
      }
      // No cast here: only presence is checked, so any View class passes.
      View fg1 = ViewBindings.findChildViewById(rootView, 2131232437);
      if (fg1 == null) {
        id = 2131232437;
        break missingId;
      }
      TextView sft = (TextView) ViewBindings.findChildViewById(rootView, 2131232438);
      if (sft == null) {
        id = 2131232438;
        break missingId;
      }
      TextView radioLabel = (TextView) ViewBindings.findChildViewById(rootView, 2131232439);
      if (radioLabel == null) {
        id = 2131232439;
        break missingId;
      }
      // radioGrp is required on its own, separately from the two radio buttons looked up around
      // it.
      RadioGroup radioGrp = (RadioGroup) ViewBindings.findChildViewById(rootView, 2131232440);
      if (radioGrp == null) {
        id = 2131232440;
        break missingId;
      }
      MaterialRadioButton bottomRadio = (MaterialRadioButton) ViewBindings.findChildViewById(rootView, 2131232441);
      if (bottomRadio == null) {
        id = 2131232441;
        break missingId;
      }
      ConstraintLayout radioBar2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131232442);
      if (radioBar2 == null) {
        id = 2131232442;
        break missingId;
      }
      View fg2 = ViewBindings.findChildViewById(rootView, 2131232443);
      if (fg2 == null) {
        id = 2131232443;
        break missingId;
      }
      TextView phone = (TextView) ViewBindings.findChildViewById(rootView, 2131232444);
      if (phone == null) {
        id = 2131232444;
        break missingId;
      }
      TextView address = (TextView) ViewBindings.findChildViewById(rootView, 2131232445);
      if (address == null) {
        id = 2131232445;
        break missingId;
      }
      TextView remarks = (TextView) ViewBindings.findChildViewById(rootView, 2131232446);
      if (remarks == null) {
        id = 2131232446;
        break missingId;
      }
      View fg3 = ViewBindings.findChildViewById(rootView, 2131232778);
      if (fg3 == null) {
        id = 2131232778;
        break missingId;
      }
      View fg4 = ViewBindings.findChildViewById(rootView, 2131232780);
      if (fg4 == null) {
        id = 2131232780;
        break missingId;
      }
      TextView ts = (TextView) ViewBindings.findChildViewById(rootView, 2131233099);
      if (ts == null) {
        id = 2131233099;
        break missingId;
      }
      // name is checked before message even though its id value is larger. If both were missing,
      // the thrown message would name name's id, because that check runs first.
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, 2131233101);
      if (name == null) {
        id = 2131233101;
        break missingId;
      }
      TextView message = (TextView) ViewBindings.findChildViewById(rootView, 2131233100);
      if (message == null) {
        id = 2131233100;
        break missingId;
      }
      // This is the last required view: once status is found, every local above is non-null and
      // control reaches the return.
      TextView status = (TextView) ViewBindings.findChildViewById(rootView, 2131233228);
      if (status == null) {
        id = 2131233228;
        break missingId;
      }

      // Argument order mirrors the constructor's parameter list one to one. A lookup added above
      // must also be added here and in the constructor, at the same position.
      return new PlayerPanelBinding((ConstraintLayout) rootView, header, body, arrow, cover,
          title, subtitle, info, poster, shuffleRow, shuffleIcon, shuffleLabel, player,
          playerIcon, playerLabel, play, playIcon, playLabel, pauseRow, pauseIcon, pauseLabel,
          duration, durationIcon, durationLabel, progress, progressIcon, progressLabel,
          buttonBar, captionRow, captionIcon, caption, failRow, failIcon, failLabel,
          messagePanel, messageIcon, scrollComment, comment, commentIcon, commentLabel,
          calendar, calendarIcon, calendarLabel, guideline, guideline3, guideline4, guideline5,
          rating, ratingCount, info3, video, volume, wrapBar, wrapLabel, time, topRadio,
          radioBar, fg1, sft, radioLabel, radioGrp, bottomRadio, radioBar2, fg2, phone,
          address, remarks, fg3, fg4, ts, name, message, status);
    }
    // Reached only through a break, so id holds the id of the first failed lookup. getResourceName
    // turns it into a readable resource name and throws Resources.NotFoundException if the id is
    // not a resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that name. No binding is returned, and the
    // inflated views are discarded.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
