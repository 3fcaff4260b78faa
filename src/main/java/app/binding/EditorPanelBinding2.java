/*
 * Binds the item_sticker_edit_panel layout, which includes two nested layouts wrapped in their own
 * bindings, StickerEditBinding and CheckItemBinding2. inflate looks up fifteen child IDs in order
 * and builds each nested binding right after its host view passes the null check. It then passes
 * everything by position to the private constructor, which stores eleven of the found items in
 * public fields beside the root. The first null lookup aborts with a NullPointerException naming
 * that ID.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


public final class EditorPanelBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final StickerEditBinding toolbar;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout panel;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final View divider;

  @NonNull
  public final CheckItemBinding2 sceneInfo;

  /**
   * Parameter names do not follow the views they receive. The panel_icon view arrives as panel and
   * is stored in icon, edit_panel arrives as title and is stored in panel, and panel_title arrives
   * as footer and is stored in title. The scroll view arrives as summaryCard and becomes the
   * scroll field, and panel_divider arrives as scroll and becomes divider. The caption, hint,
   * label and subtitle views are accepted but not assigned. Since many neighbouring parameters
   * share a type, the compiler does not catch a swapped argument between them.
   */
  private EditorPanelBinding2(@NonNull ConstraintLayout rootView, @NonNull TextView caption,
      @NonNull ConstraintLayout content, @NonNull TextView hint, @NonNull StickerEditBinding sceneInfo,
      @NonNull ImageView image, @NonNull LinearLayout image2, @NonNull ImageView panel,
      @NonNull ConstraintLayout title, @NonNull TextView footer, @NonNull ConstraintLayout summary,
      @NonNull NestedScrollView summaryCard, @NonNull View scroll, @NonNull TextView label,
      @NonNull TextView subtitle, @NonNull CheckItemBinding2 label2) {
    this.rootView = rootView;
    this.header = content;
    // toolbar holds the binding built over the sticker_edit_bar view, and sceneInfo holds the one
    // built over scene_info.
    this.toolbar = sceneInfo;
    this.image = image;
    this.buttonRow = image2;
    this.icon = panel;
    this.panel = title;
    this.title = footer;
    this.footer = summary;
    this.scroll = summaryCard;
    this.divider = scroll;
    this.sceneInfo = label2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorPanelBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // With attachToRoot false, parent only supplies LayoutParams for the root, and attaching the
    // view is left to the caller.
    View root = inflater.inflate(R.layout.item_sticker_edit_panel, parent, false);
    int id;
    // Each lookup first records its ID in id, so a break leaves id on the first view that is
    // absent.
    missingId: {
      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(root, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.panel_content;
      ConstraintLayout content = ViewBindings.findChildViewById(root, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.panel_hint;
      TextView hint = ViewBindings.findChildViewById(root, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.sticker_edit_bar;
      View stickerEditBar = ViewBindings.findChildViewById(root, id);
      if (stickerEditBar == null) {
        break missingId;
      }
      // The wrapper is built only after the null check above, so bind is never handed null. The
      // binding object, not the raw view, is what reaches the constructor.
      StickerEditBinding binding_stickerEditBar = StickerEditBinding.bind(stickerEditBar);

      id = R.id.panel_image;
      ImageView image = ViewBindings.findChildViewById(root, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.button_row;
      LinearLayout image2 = ViewBindings.findChildViewById(root, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.panel_icon;
      ImageView icon = ViewBindings.findChildViewById(root, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.edit_panel;
      ConstraintLayout panel = ViewBindings.findChildViewById(root, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.panel_title;
      TextView title = ViewBindings.findChildViewById(root, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.panel_footer;
      ConstraintLayout footer = ViewBindings.findChildViewById(root, id);
      if (footer == null) {
        break missingId;
      }

      // Despite the variable name summary, this is the NestedScrollView with ID scroll, and it
      // ends up in the scroll field.
      id = R.id.scroll;
      NestedScrollView summary = ViewBindings.findChildViewById(root, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.panel_divider;
      View summaryCard = ViewBindings.findChildViewById(root, id);
      if (summaryCard == null) {
        break missingId;
      }

      id = R.id.panel_label;
      TextView label = ViewBindings.findChildViewById(root, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.panel_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(root, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.scene_info;
      View sceneInfo = ViewBindings.findChildViewById(root, id);
      if (sceneInfo == null) {
        break missingId;
      }
      // As with sticker_edit_bar, the wrapping comes after the null check. A missing scene_info
      // view is therefore reported by ID instead of failing inside bind.
      CheckItemBinding2 binding_sceneInfo = CheckItemBinding2.bind(sceneInfo);

      // The cast requires the root of the layout to be a ConstraintLayout, and any other root
      // throws ClassCastException here.
      return new EditorPanelBinding2((ConstraintLayout) root, caption, content, hint,
          binding_stickerEditBar, image, image2, icon, panel, title, footer, summary, summaryCard,
          label, subtitle, binding_sceneInfo);
    }
    // This is reached only via break, with id still holding the last ID assigned, which is the
    // missing one.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
