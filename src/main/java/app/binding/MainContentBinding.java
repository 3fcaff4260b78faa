/*
 * Declares the abstract data-binding base for a main content screen, holding references to plain
 * views, RecyclerViews and several nested bindings for included sections. A concrete subclass
 * supplies every reference through the constructor. The constructor forwards the binding
 * component, root and local field count to ViewDataBinding, then stores each argument unchanged.
 * Fields marked @Nullable may be null and must be checked before use, and the @NonNull ones are
 * stored without any check.
 */
package app.binding;

import com.torletro.videoaddesigner.databinding.TextToolFontBinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MainContentBinding extends ViewDataBinding {
  /**
   * It is assigned in the static block rather than inline, so it is not a compile-time constant;
   * reading it from another class initializes this class first instead of being folded into the
   * caller.
   */
  public static final int INITIAL_STATE;

  @NonNull
  public final OverlayDataBinding header;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ListBinding sectionOne;

  @NonNull
  public final ListBinding sectionTwo;

  @NonNull
  public final ListBinding sectionThree;

  @NonNull
  public final SearchBarBinding searchBar;

  @NonNull
  public final PlaylistBaseBinding filterPanel;

  @NonNull
  public final TextToolFontBinding sortPanel;

  @NonNull
  public final DialogButtonsBinding actionBar;

  @NonNull
  public final ListBinding sectionFour;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ConstraintLayout bodyLayout;

  @NonNull
  public final RecyclerView mainList;

  @Nullable
  public final CalloutEditorBinding2 detailPanel;

  @Nullable
  public final MediaControlsBinding bottomPanel;

  @Nullable
  public final RecyclerView secondaryList;

  @Nullable
  public final ConstraintLayout footerLayout;

  static {
    INITIAL_STATE = 0;
  }

  public MainContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      OverlayDataBinding header, ImageView avatarImage, ListBinding sectionOne,
      ListBinding sectionTwo, ListBinding sectionThree, SearchBarBinding searchBar,
      PlaylistBaseBinding filterPanel, TextToolFontBinding sortPanel, DialogButtonsBinding actionBar,
      ListBinding sectionFour, ImageView logoImage, ConstraintLayout bodyLayout,
      RecyclerView mainList, CalloutEditorBinding2 detailPanel, MediaControlsBinding bottomPanel,
      RecyclerView secondaryList, ConstraintLayout footerLayout) {
    // ViewDataBinding uses the local field count to size its table of observed local fields, so it
    // is passed on before any field here is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.header = header;
    this.avatarImage = avatarImage;
    this.sectionOne = sectionOne;
    this.sectionTwo = sectionTwo;
    this.sectionThree = sectionThree;
    this.searchBar = searchBar;
    this.filterPanel = filterPanel;
    this.sortPanel = sortPanel;
    this.actionBar = actionBar;
    this.sectionFour = sectionFour;
    this.logoImage = logoImage;
    this.bodyLayout = bodyLayout;
    this.mainList = mainList;
    this.detailPanel = detailPanel;
    this.bottomPanel = bottomPanel;
    this.secondaryList = secondaryList;
    this.footerLayout = footerLayout;
  }
}
