/*
 * Binds a list screen layout and gives typed access to its header, divider, progress container,
 * title and RecyclerView. inflate builds the tree detached from any parent, finds six required
 * children in a fixed order and hands them to the private constructor. A missing child ends the
 * chain with a NullPointerException naming its id. getRoot returns the inflated ConstraintLayout
 * root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


public final class RecyclerListBinding implements ViewBinding {
   public final LinearLayoutCompat tempProgressBar;

   public final TextView title;

   public final ConstraintLayout rootView;

   public final View divider;

public final RecyclerView recyclerView;
private RecyclerListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView headerText,
                             @NonNull View divider, @NonNull LinearLayoutCompat tempProgressBar,
                             @NonNull TextView title, @NonNull ConstraintLayout contentLayout,
                             @NonNull RecyclerView recyclerView) {
       this.rootView = rootView;
       this.divider = divider;
       this.tempProgressBar = tempProgressBar;
       this.title = title;
       this.recyclerView = recyclerView;
   }

   @NonNull
   public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater) {
       View root = inflater.inflate(2131427526, null, false);
       // id is moved forward before each lookup, so after any exit from the block it holds the id
       // of the view that was not found.
       int id = 2131231153;
       // Every child is required; the first one that is not found is reported after this block.
       missingView:
       {
           TextView headerText = (TextView) ViewBindings.findChildViewById(root, id);
           if (headerText == null) break missingView;
           id = 2131231347;
           View divider = ViewBindings.findChildViewById(root, id);
           if (divider == null) break missingView;
           id = 2131231468;
           LinearLayoutCompat tempProgressBar = (LinearLayoutCompat) ViewBindings.findChildViewById(root, id);
           if (tempProgressBar == null) break missingView;
           id = 2131231703;
           TextView title = (TextView) ViewBindings.findChildViewById(root, id);
           if (title == null) break missingView;
           id = 2131232661;
           // The cast comes before the null check, so a view of another class under this id raises
           // a ClassCastException, not the missing-view error.
           ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
           if( contentLayout == null) break missingView;
           id = 2131232764;
           RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, id);
           // This last check is written the other way round. A found RecyclerView returns at once,
           // while a null one falls out of the block with id still set to the RecyclerView's id.
           // That reaches the same throw as the earlier breaks.
           if( recyclerView != null)
               return new RecyclerListBinding((ConstraintLayout) root, headerText, divider, tempProgressBar, title, contentLayout, recyclerView);
       }
       // Thrown for any missing child. The message carries the resource name that getResources
       // resolves from the current id.
       throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
   }

   @Override
   @NonNull
   public final View getRoot() {
       return this.rootView;
   }
}
