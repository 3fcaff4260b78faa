/*
 * Binds the item_scene_detail layout: lists, cards, guidelines and three included layouts wrapped
 * in ImageTextBinding2, ImageTextBinding and CheckItemBinding2. inflate looks up twenty-seven
 * child IDs in a fixed order, wrapping each included view right after its null check, then passes
 * everything by position to the private constructor. The constructor keeps fifteen of them in
 * public final fields plus the root, while the eight guidelines, three text views and
 * summary_header are required but not kept. The first missing ID ends inflate with a
 * NullPointerException naming it.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;


public final class SceneDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ConstraintLayout panel;

  @NonNull
  public final CardView card;

  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View separator;

  @NonNull
  public final RecyclerView detailList;

  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final CardView summaryCard;

  @NonNull
  public final ImageTextBinding2 detailHeader;

  @NonNull
  public final ImageTextBinding detailFooter;

  @NonNull
  public final TextView title;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final CheckItemBinding2 sceneInfo;

  @NonNull
  public final View actionButton;

  /**
   * Parameter names do not follow inflate's variables. The Guideline parameter end receives the
   * top guideline, and the Guideline parameter divider receives end. The View with ID divider
   * comes in as divider2 and becomes the divider field. The view with ID info2 is stored as title,
   * while detail_label and info are not kept. Eight Guideline parameters sit among the views, so a
   * shifted argument between two of them still compiles.
   */
  private SceneDetailBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline edge,
      @NonNull RecyclerView listView, @NonNull Guideline end, @NonNull TextView empty,
      @NonNull Guideline divider, @NonNull ConstraintLayout panel, @NonNull CardView card,
      @NonNull View divider2, @NonNull ConstraintLayout header, @NonNull
      ConstraintLayout container, @NonNull TextView info, @NonNull Guideline line, @NonNull
      View separator, @NonNull Guideline start, @NonNull Guideline guideline, @NonNull
      RecyclerView detailList, @NonNull Guideline view, @NonNull Guideline guideline2, @NonNull
      ConstraintLayout footer, @NonNull CardView summaryCard, @NonNull ImageTextBinding2 detailHeader,
      @NonNull ImageTextBinding detailFooter, @NonNull TextView label, @NonNull TextView info2,
      @NonNull NestedScrollView scroll, @NonNull CheckItemBinding2 sceneInfo,
      @NonNull View actionButton) {
    this.rootView = rootView;
    this.listView = listView;
    this.panel = panel;
    this.card = card;
    this.divider = divider2;
    this.container = container;
    this.separator = separator;
    this.detailList = detailList;
    this.footer = footer;
    this.summaryCard = summaryCard;
    this.detailHeader = detailHeader;
    this.detailFooter = detailFooter;
    // title is filled from the info2 argument, not from label, which is the detail_label view.
    this.title = info2;
    this.scroll = scroll;
    this.sceneInfo = sceneInfo;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SceneDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // With attachToRoot false, parent only supplies the root's LayoutParams, and adding the view
    // is left to the caller.
    View rootView = inflater.inflate(R.layout.item_scene_detail, parent, false);
    int id;
    // Lookups record their ID before searching. For example, if detail_list is absent, every
    // lookup through end2 succeeds, id becomes R.id.detail_list, the null check breaks out, and
    // the message names detail_list.
    missingId: {
      // Guideline lookups are interleaved with real views. This sequence decides which ID is
      // reported when several are absent: only the first absent one in this order.
      id = R.id.bottom;
      Guideline bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.top;
      Guideline top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      id = R.id.detail_empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.end;
      Guideline end = ViewBindings.findChildViewById(rootView, id);
      if (end == null) {
        break missingId;
      }

      id = R.id.panel;
      ConstraintLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.summary_header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.bottom2;
      Guideline bottom2 = ViewBindings.findChildViewById(rootView, id);
      if (bottom2 == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.top2;
      Guideline top2 = ViewBindings.findChildViewById(rootView, id);
      if (top2 == null) {
        break missingId;
      }

      id = R.id.end2;
      Guideline end2 = ViewBindings.findChildViewById(rootView, id);
      if (end2 == null) {
        break missingId;
      }

      id = R.id.detail_list;
      RecyclerView detailList = ViewBindings.findChildViewById(rootView, id);
      if (detailList == null) {
        break missingId;
      }

      id = R.id.bottom3;
      Guideline bottom3 = ViewBindings.findChildViewById(rootView, id);
      if (bottom3 == null) {
        break missingId;
      }

      id = R.id.end3;
      Guideline end3 = ViewBindings.findChildViewById(rootView, id);
      if (end3 == null) {
        break missingId;
      }

      id = R.id.summary_footer;
      ConstraintLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.summary_card;
      CardView summaryCard = ViewBindings.findChildViewById(rootView, id);
      if (summaryCard == null) {
        break missingId;
      }

      id = R.id.detail_header;
      View detailHeader = ViewBindings.findChildViewById(rootView, id);
      if (detailHeader == null) {
        break missingId;
      }
      // bind receives the found view only after the null check. The binding, not the raw view,
      // goes to the constructor.
      ImageTextBinding2 binding_detailHeader = ImageTextBinding2.bind(detailHeader);

      id = R.id.detail_footer;
      View detailFooter = ViewBindings.findChildViewById(rootView, id);
      if (detailFooter == null) {
        break missingId;
      }
      // The header and footer use different binding classes, so swapping their arguments fails to
      // compile, unlike swaps among the Guideline arguments.
      ImageTextBinding binding_detailFooter = ImageTextBinding.bind(detailFooter);

      id = R.id.detail_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.info2;
      TextView info2 = ViewBindings.findChildViewById(rootView, id);
      if (info2 == null) {
        break missingId;
      }

      // The same ID name scroll is looked up in item_sticker_edit_panel too. Each lookup searches
      // only below this inflated root, so the two layouts do not interfere.
      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.scene_info;
      View sceneInfo = ViewBindings.findChildViewById(rootView, id);
      if (sceneInfo == null) {
        break missingId;
      }
      // scene_info is wrapped in CheckItemBinding2 just as in the sticker edit panel, and the
      // wrapper is built only after the null check passes.
      CheckItemBinding2 binding_sceneInfo = CheckItemBinding2.bind(sceneInfo);

      // action_button is typed as plain View, so any widget class in the layout satisfies this
      // lookup.
      id = R.id.action_button;
      View actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // This throws ClassCastException if the root of item_scene_detail is not a ConstraintLayout,
      // after all twenty-seven lookups have succeeded.
      return new SceneDetailBinding((ConstraintLayout) rootView, bottom, listView, top, empty,
          end, panel, card, divider, header, container, info, bottom2, separator, top2, end2,
          detailList, bottom3, end3, footer, summaryCard, binding_detailHeader, binding_detailFooter,
          label, info2, scroll, binding_sceneInfo, actionButton);
    }
    // Reached only via break, with id holding the first missing ID in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
