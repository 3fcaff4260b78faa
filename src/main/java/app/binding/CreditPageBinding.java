/*
 * Inflates the credit_page layout and gathers its required child views into one holder of final
 * fields, so callers reach them without repeated lookups. The static inflate method is the only
 * way to build one. It inflates the layout detached from any parent, then looks up each required
 * ID in a fixed order and throws on the first one that is absent. Once every lookup succeeds, it
 * hands all the found views to the private constructor by position. getRoot returns the inflated
 * root, and the caller must add that root to a view hierarchy itself.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3;


/**
 * Each public field is final and set once by the private constructor, and inflate is the
 * constructor's only caller here, so a binding always reflects a single inflation of the layout.
 */
public final class CreditPageBinding implements ViewBinding {
   /**
    * Root of the inflated layout. It is cast to ConstraintLayout only at the final return, and it
    * is the same object that getRoot returns.
    */
   @NonNull
   public final ConstraintLayout rootView;

   /**
    * Holds the view found under the ID creditPage_bottom_sub_arrow_btn.
    */
   @NonNull
   public final ImageView arrowBtn;

   /**
    * Holds the view found under the ID creditPage_bottom_container.
    */
   @NonNull
   public final ConstraintLayout creditPageBottomContainer;

   /**
    * Holds the TextView found under the ID creditPage_top_icon, which is the last lookup inside
    * the nested branches.
    */
   @NonNull
   public final TextView creditPageTitleContainer;

   /**
    * Holds the view found under the ID creditPage_bottom_sub_register_title.
    */
   @NonNull
   public final TextView creditPageTitleTitle;

   /**
    * Holds the view found under the ID creditPage_credit_register_btn.
    */
   @NonNull
   public final CreditButtonV3 creditRegisterBtn;

   /**
    * Holds the view found under the ID creditPage_bottom_sub_icon.
    */
   @NonNull
   public final ImageView imageView47;

   /**
    * Holds the view found under the ID creditPage_register_rv.
    */
   @NonNull
   public final RecyclerView registerRv;

   /**
    * Holds the ConstraintLayout found under creditPage_top_container. It is a view below the root,
    * kept apart from the rootView field.
    */
   @NonNull
   public final ConstraintLayout rootContainer;

   /**
    * Holds the view found under the ID creditPage_middle_line.
    */
   @NonNull
   public final View separatorLine;

  /**
   * This field and the six after it are looked up by IDs spelled the same as the field names, in
   * the flat checks at the end of inflate.
   */
  @NonNull
  public final CreditButtonV3 creditButton;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final View footer;

  @NonNull
  public final View nextIcon;

  @NonNull
  public final View backIcon;

  @NonNull
  public final TextView caption;

  @NonNull
  public final RecyclerView list;

   /**
    * Arguments are matched only by position. Several share a type (ConstraintLayout, ImageView,
    * TextView, View), so a reordered call in inflate would still compile but would bind the wrong
    * views to the fields.
    */
   private CreditPageBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootContainer,
      @NonNull LinearLayoutCompat creditPageTopContainer,
      @NonNull View separatorLine,
      @NonNull ConstraintLayout creditPageBottomContainer,
      @NonNull ConstraintLayout creditPageBottomSubContainer,
      @NonNull ImageView arrowBtn,
      @NonNull ImageView imageView47,
      @NonNull TextView creditPageTitleTitle,
      @NonNull CreditButtonV3 creditRegisterBtn,
      @NonNull TextView creditPageCreditNumberTitle,
      @NonNull TextView creditPageEmptyTitle,
      @NonNull RecyclerView registerRv,
      @NonNull TextView creditPageTitleContainer,
      @NonNull CreditButtonV3 creditButton,
      @NonNull TextView emptyText,
      @NonNull View footer,
      @NonNull View nextIcon,
      @NonNull View backIcon,
      @NonNull TextView caption,
      @NonNull RecyclerView list) {
      this.rootView = rootView;
      this.rootContainer = rootContainer;
      this.separatorLine = separatorLine;
      this.creditPageBottomContainer = creditPageBottomContainer;
      this.arrowBtn = arrowBtn;
      this.imageView47 = imageView47;
      this.creditPageTitleTitle = creditPageTitleTitle;
      this.creditRegisterBtn = creditRegisterBtn;
      this.registerRv = registerRv;
      this.creditPageTitleContainer = creditPageTitleContainer;
    this.creditButton = creditButton;
    this.emptyText = emptyText;
    this.footer = footer;
    this.nextIcon = nextIcon;
    this.backIcon = backIcon;
    this.caption = caption;
    this.list = list;
   }

   /**
    * Inflates with a null parent and attachToRoot false. The returned root is therefore detached,
    * and its own layout_ attributes are not turned into layout parameters until the caller adds it
    * to a parent.
    */
   @NonNull
   public static CreditPageBinding inflate(@NonNull LayoutInflater inflater) {
      View rootView = inflater.inflate(R.layout.credit_page, null, false);
      // The single id variable is reused for every lookup, so when a check fails it still holds
      // the ID that failed. getResourceName then turns that integer into its package:id/name form
      // for the message.
      int id = R.id.creditPage_top_container;
      // Lookups run in this fixed order and stop at the first absence, so only the first missing
      // ID is reported even when several are missing. Each typed assignment also throws
      // ClassCastException if the view under that ID has a different class.
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
         // If the ID is unknown to these resources, getResourceName throws
         // Resources.NotFoundException, and that exception takes the place of the
         // NullPointerException.
         String name = rootView.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(name));
      } else {
         id = R.id.creditPage_top_sub_container;
         LinearLayoutCompat linearLayoutCompat = ViewBindings.findChildViewById(rootView, id);
         if (linearLayoutCompat == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
         } else {
            id = R.id.creditPage_middle_line;
            View view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
               String name = rootView.getResources().getResourceName(id);
               throw new NullPointerException("Missing required view with ID: ".concat(name));
            } else {
               id = R.id.creditPage_bottom_container;
               ConstraintLayout view2 = ViewBindings.findChildViewById(rootView, id);
               if (view2 == null) {
                  String name = rootView.getResources().getResourceName(id);
                  throw new NullPointerException("Missing required view with ID: ".concat(name));
               } else {
                  id = R.id.creditPage_bottom_sub_container;
                  ConstraintLayout view3 = ViewBindings.findChildViewById(rootView, id);
                  if (view3 == null) {
                     String name = rootView.getResources().getResourceName(id);
                     throw new NullPointerException("Missing required view with ID: ".concat(name));
                  } else {
                     id = R.id.creditPage_bottom_sub_arrow_btn;
                     ImageView view4 = ViewBindings.findChildViewById(rootView, id);
                     if (view4 == null) {
                        String name = rootView.getResources().getResourceName(id);
                        throw new NullPointerException("Missing required view with ID: ".concat(name));
                     } else {
                        id = R.id.creditPage_bottom_sub_icon;
                        ImageView view5 = ViewBindings.findChildViewById(rootView, id);
                        if (view5 == null) {
                           String name = rootView.getResources().getResourceName(id);
                           throw new NullPointerException("Missing required view with ID: ".concat(name));
                        } else {
                           id = R.id.creditPage_bottom_sub_register_title;
                           TextView view6 = ViewBindings.findChildViewById(rootView, id);
                           if (view6 == null) {
                              String name = rootView.getResources().getResourceName(id);
                              throw new NullPointerException("Missing required view with ID: ".concat(name));
                           } else {
                              id = R.id.creditPage_credit_register_btn;
                              CreditButtonV3 view7 = ViewBindings.findChildViewById(rootView, id);
                              if (view7 == null) {
                                 String name = rootView.getResources().getResourceName(id);
                                 throw new NullPointerException("Missing required view with ID: ".concat(name));
                              } else {
                                 id = R.id.creditPage_credit_number_title;
                                 TextView view8 = ViewBindings.findChildViewById(rootView, id);
                                 if (view8 == null) {
                                    String name = rootView.getResources().getResourceName(id);
                                    throw new NullPointerException("Missing required view with ID: ".concat(name));
                                 } else {
                                    id = R.id.creditPage_register_empty_title;
                                    TextView view9 = ViewBindings.findChildViewById(rootView, id);
                                    if (view9 == null) {
                                       String name = rootView.getResources().getResourceName(id);
                                       throw new NullPointerException("Missing required view with ID: ".concat(name));
                                    } else {
                                       id = R.id.creditPage_register_rv;
                                       RecyclerView view10 = ViewBindings.findChildViewById(rootView, id);
                                       if (view10 == null) {
                                          String name = rootView.getResources().getResourceName(id);
                                          throw new NullPointerException("Missing required view with ID: ".concat(name));
                                       } else {
                                          id = R.id.creditPage_top_icon;
                                          TextView view11 = ViewBindings.findChildViewById(rootView, id);
                                          if (view11 == null) {
                                             String name = rootView.getResources().getResourceName(id);
                                             throw new NullPointerException("Missing required view with ID: ".concat(name));
                                          } else {
      // From here on the checks are flat instead of nested. Each throw leaves the method, so
      // reaching the return still means every lookup succeeded.
      id = R.id.creditButton;
      CreditButtonV3 creditButton = ViewBindings.findChildViewById(rootView, id);
      if (creditButton == null) {
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
      }

      id = R.id.nextIcon;
      View nextIcon = ViewBindings.findChildViewById(rootView, id);
      if (nextIcon == null) {
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
      }

      id = R.id.backIcon;
      View backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
      }

      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
      }

                                             // The arguments follow lookup order: constraintLayout
                                             // lands in rootContainer and view11 lands in
                                             // creditPageTitleContainer. The cast of rootView
                                             // throws ClassCastException if the layout root is not
                                             // a ConstraintLayout, and it runs only after all
                                             // lookups pass.
                                             return new CreditPageBinding((ConstraintLayout)rootView, constraintLayout, linearLayoutCompat, view, view2, view3, view4, view5, view6, view7, view8, view9, view10, view11, creditButton, emptyText, footer, nextIcon, backIcon, caption, list);
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Returns the stored root without performing any lookup.
    */
   @NonNull
   @Override
   public View getRoot() {
      return rootView;
   }
}
