/*
 * Wraps one inflated card item layout and gives direct typed access to its child views. inflate
 * builds the view tree with no parent and looks up twelve required children by id, in a fixed
 * order. A successful run passes them to the private constructor, which copies them into public
 * final fields. If any child is absent, the lookup stops and a NullPointerException names that id,
 * so a binding that exists never holds a null field. getRoot returns the inflated root, which is
 * also stored as rootView and rootLayout.
 */
package app.binding;

import com.torletro.videoaddesigner.R;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;


public final class CardItemBinding7 implements ViewBinding {
   public final ConstraintLayout rootView;

   /**
    * The same object as rootView, because the constructor assigns both fields from its single root
    * argument.
    */
   public final ConstraintLayout rootLayout;

   public final View dividerView;

   public final MaterialCardView llItem;

   public final TextView tvChecked;

   public final TextView tvContent;

   public final TextView tvItem;

   public final TextView footerText;

   public final TextView subtitleText;

   public final MaterialCardView cardView;

   public final TextView titleText;

   private CardItemBinding7(@NonNull ConstraintLayout rootView, @NonNull View dividerView,
                            @NonNull LinearLayout itemLayout, @NonNull TextView tvItem,
                            @NonNull MaterialCardView llItem, @NonNull FrameLayout flContainer, @NonNull ImageView ivImage,
                            @NonNull TextView tvChecked, @NonNull TextView tvContent, @NonNull TextView footerText, @NonNull TextView subtitleText, @NonNull MaterialCardView cardView, @NonNull TextView titleText) {
       this.rootView = rootView;
       this.rootLayout = rootView;
       this.dividerView = dividerView;
       this.tvItem = tvItem;
       this.llItem = llItem;
       this.tvChecked = tvChecked;
       this.tvContent = tvContent;
       this.footerText = footerText;
       this.subtitleText = subtitleText;
       this.cardView = cardView;
       this.titleText = titleText;
   }

   @NonNull
   public static CardItemBinding7 inflate(@NonNull LayoutInflater inflater) {
       // With a null parent and attachToRoot false, the layout's own root comes back detached from
       // any hierarchy, and its XML layout params are not resolved against a parent. Whoever calls
       // getRoot must attach it to a container.
       View root = inflater.inflate(2131427474, null, false);
       // id always holds the id of the lookup about to run. When a check breaks out, the throw
       // below therefore names exactly the child that was not found. For example, if tvItem is
       // missing, id already holds its value when the break happens.
       int id = 2131230948;
       // Every child is required; the first one that is not found is reported after this block.
       missingView:
       {
           View dividerView = ViewBindings.findChildViewById(root, id);
           if (dividerView == null) break missingView;
           id = 2131231257;
           // The cast runs before the null check. If a view is found under this id but is not a
           // LinearLayout, a ClassCastException is thrown instead of the missing-view message.
           LinearLayout itemLayout = (LinearLayout) ViewBindings.findChildViewById(root, id);
           if (itemLayout == null) break missingView;
           id = 2131231285;
           TextView tvItem = (TextView) ViewBindings.findChildViewById(root, id);
           if (tvItem == null) break missingView;
           id = 2131231370;
           MaterialCardView llItem = (MaterialCardView) ViewBindings.findChildViewById(root, id);
           if (llItem == null) break missingView;
           id = 2131231803;
           FrameLayout flContainer = (FrameLayout) ViewBindings.findChildViewById(root, id);
           if (flContainer == null) break missingView;
           id = 2131231804;
           ImageView ivImage = (ImageView) ViewBindings.findChildViewById(root, id);
           if (ivImage == null) break missingView;
           id = 2131232039;
           TextView tvChecked = (TextView) ViewBindings.findChildViewById(root, id);
           if (tvChecked == null) break missingView;
           id = 2131233027;
           TextView tvContent = (TextView) ViewBindings.findChildViewById(root, id);
           if (tvContent == null) break missingView;
           // From here on the ids come from named resource constants rather than numeric literals;
           // the lookup-and-break pattern is unchanged.
           id = R.id.footer_text;
           TextView footerText = (TextView) ViewBindings.findChildViewById(root, id);
           if (footerText == null) {
             break missingView;
           }

           id = R.id.subtitle_text;
           TextView subtitleText = (TextView) ViewBindings.findChildViewById(root, id);
           if (subtitleText == null) {
             break missingView;
           }

           id = R.id.card_view;
           MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(root, id);
           if (cardView == null) {
             break missingView;
           }

           id = R.id.title_text;
           TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
           if (titleText == null) {
             break missingView;
           }

           // The root is cast to ConstraintLayout only here, after every child has been found. A
           // root of another type therefore fails with a ClassCastException at this point, not
           // earlier.
           return new CardItemBinding7((ConstraintLayout) root, dividerView, itemLayout, tvItem, llItem, flContainer, ivImage, tvChecked, tvContent, footerText, subtitleText, cardView, titleText);
       }
       // This line is reached only through a break. getResourceName turns the last assigned id
       // into its resource name for the message, and itself throws Resources.NotFoundException if
       // those resources do not know the id.
       throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
   }

   @Override
   @NonNull
   public final View getRoot() {
       return this.rootView;
   }
}
