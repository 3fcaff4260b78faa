package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.imageview.ShapeableImageView;
import com.torletro.videoaddesigner.R;

/**
 * Abstract data-binding base for a page layout; views are given by the constructor, not looked up
 * here, so unlike the other bindings nothing checks them for null.
 */
public abstract class MainPageBinding extends ViewDataBinding {
  /**
   * Zero flags: no data-binding variables are tracked for this layout.
   */
  public static final int DATA_FLAGS = 0;

  public final ImageView coverImage;

  public final View overlay;

  public final ShapeableImageView avatarImage;

  public final CardView card;

  public final ConstraintLayout header;

  public final ImageView logoImage;

  public final ImageView arrowImage;

  public final ConstraintLayout footer;

  public final RecyclerView feedList;

  public final ProgressBar loadingBar;

  public final ViewPager2 pager;

  public final ConstraintLayout toolbar;

  public final RecyclerView tabList;

  public final TextView titleText;

  /**
   * The font selection page's names (FontSelectionFragment and its layout listeners): the blurred
   * backdrop is the overlay, the panel sized to the screen is the header, the content is the root.
   */
  public final View blurBackground;

  public final ConstraintLayout fontSelectLayout;

  public final ConstraintLayout contentLayout;

  /**
   * The sheet dragged to dismiss (TouchDispatcher 6): the sheet and panel are the header, its top
   * bar the handle, the scrim the overlay.
   */
  public final ConstraintLayout sheet;

  public final ConstraintLayout panel;

  public final ConstraintLayout dragHandle;

  public final View scrim;

  /** Inflates the font selection page; DataBinderMapperImpl binds it as a DataBoundItemBinding. */
  public static MainPageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.font_selection_page, root, attachToRoot, null);
  }

  /**
   * pageList is accepted but not stored, so that RecyclerView is not reachable through this class.
   */
  public MainPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView coverImage, View overlay, ShapeableImageView avatarImage, CardView card,
      ConstraintLayout header, ImageView logoImage, ImageView arrowImage, RecyclerView pageList,
      ConstraintLayout footer, RecyclerView feedList, ProgressBar loadingBar, ViewPager2 pager,
      ConstraintLayout toolbar, RecyclerView tabList, TextView titleText) {
    // The component, root and local field count go to ViewDataBinding before any view fields are
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.coverImage = coverImage;
    this.overlay = overlay;
    this.avatarImage = avatarImage;
    this.card = card;
    this.header = header;
    this.logoImage = logoImage;
    this.arrowImage = arrowImage;
    this.footer = footer;
    this.feedList = feedList;
    this.loadingBar = loadingBar;
    this.pager = pager;
    this.toolbar = toolbar;
    this.tabList = tabList;
    this.titleText = titleText;
    this.blurBackground = overlay;
    this.fontSelectLayout = header;
    this.contentLayout = footer;
    this.sheet = header;
    this.panel = header;
    this.dragHandle = toolbar;
    this.scrim = overlay;
  }
}
