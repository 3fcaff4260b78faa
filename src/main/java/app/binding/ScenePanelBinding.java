/*
 * Binds the large scene panel layout, exposing its guidelines, panels, icon views, list, fragment
 * containers and two nested bindings as public final fields. inflate builds the tree from one
 * layout resource with no parent, then walks 55 required child ids in ascending order, casting
 * each found view to its expected type and breaking out at the first one that is absent. Two of
 * the children are include targets, and their views are wrapped in TitleIconBinding and
 * ProgressItemBinding2 before the chain goes on. When every lookup succeeds, the views go to the
 * private constructor; otherwise a NullPointerException names the missing id. getRoot returns the
 * inflated root.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.ui.Scene.SceneRecyclerView;


public final class ScenePanelBinding implements ViewBinding {
   public final ConstraintLayout actionLayout;

   /**
    * Guideline views draw nothing and serve as anchors inside a ConstraintLayout. Holding them
    * here lets code move them at runtime through their ConstraintLayout.LayoutParams, for example
    * by changing guidePercent, and every view constrained to them moves too.
    */
   public final Guideline actionGuideline;

   public final Guideline bottomGuideline;

   public final View contentDivider;

   public final Guideline contentGuideline;

   public final Guideline middleGuideline;

   public final View dividerView;

   public final Guideline sideGuideline;

   public final Guideline startGuideline;

   public final View spacerView;

   public final ConstraintLayout footerLayout;

   /**
    * Typed as the app's own SceneRecyclerView rather than a plain RecyclerView, so callers reach
    * its members without a cast. The cast in inflate also requires the view under that id to be of
    * this class or a subclass of it.
    */
   public final SceneRecyclerView sceneRecyclerView;

   /**
    * Only the container view is bound here. Adding, replacing or reading the fragment it hosts
    * goes through a FragmentManager, not through this binding.
    */
   public final FragmentContainerView fragmentBottom;

   public final FragmentContainerView fragmentTop;

   public final ImageView imageAdd;

   public final ImageView imageArrow;

   public final ImageView imageBadge;

   public final ImageView imageCheck;

   public final ImageView imageClose;

   public final ConstraintLayout contentLayout;

   /**
    * firstPanelLayout, secondPanelLayout and thirdPanelLayout are separate ConstraintLayouts, each
    * found under its own id in inflate. None of them is the root.
    */
   public final ConstraintLayout firstPanelLayout;

   public final ConstraintLayout headerLayout;

   public final ConstraintLayout listLayout;

   public final ConstraintLayout secondPanelLayout;

   public final ConstraintLayout thirdPanelLayout;

   public final ImageView imageEdit;

   public final FrameLayout overlayFrame;

   /**
    * The inflated root itself; getRoot returns this field.
    */
   public final ConstraintLayout rootLayout;

   /**
    * The call in inflate passes the root in this parameter's slot, so toolbarLayout and rootLayout
    * refer to the same ConstraintLayout. Changes made through either field affect the whole panel.
    */
   public final ConstraintLayout toolbarLayout;

   public final Guideline topGuideline;

   public final FrameLayout frameContainer;

   public final ImageView iconImage;

   public final ImageView imageFlag;

   public final ImageView imageHeart;

   public final ImageView imageMore;

   public final ImageView imageShare;

   public final ImageView imageStar;

   public final ImageView imageTag;

   /**
    * A nested binding rather than a view. It is built by TitleIconBinding.bind from the included
    * view found in inflate, and that layout's children are reached through it.
    */
   public final TitleIconBinding includedLayout;

   public final TextView footerText;

   public final TextView titleText;

   /**
    * inflate is the only caller, and it passes arguments in its own lookup order. Many
    * neighbouring parameters share a type such as ImageView, Guideline or ConstraintLayout, so a
    * reordering here still compiles. Every call site would then silently bind the wrong views.
    */
   private ScenePanelBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView titleText,
                             @NonNull Guideline topGuideline, @NonNull ConstraintLayout headerLayout,
                             @NonNull ImageView iconImage, @NonNull FrameLayout frameContainer,
                             @NonNull Guideline middleGuideline, @NonNull ImageView imageHeart,
                             @NonNull ImageView imageShare, @NonNull ImageView imageMore,
                             @NonNull ImageView imageClose, @NonNull ImageView imageCheck,
                             @NonNull ImageView imageAdd, @NonNull ImageView imageEdit,
                             @NonNull RelativeLayout editLayout, @NonNull Guideline bottomGuideline,
                             @NonNull ImageView imageStar, @NonNull Guideline bottomGuideline1,
                             @NonNull ImageView imageFlag, @NonNull TitleIconBinding includedLayout,
                             @NonNull ImageView imageTag, @NonNull TextView extraText,
                             @NonNull ConstraintLayout firstPanelLayout, @NonNull ImageView extraImage,
                             @NonNull ImageView extraImage1, @NonNull TextView extraText1,
                             @NonNull ConstraintLayout secondPanelLayout, @NonNull ImageView extraImage2,
                             @NonNull ImageView extraImage3, @NonNull TextView extraText2,
                             @NonNull ImageView extraImage4, @NonNull TextView extraText3,
                             @NonNull ConstraintLayout thirdPanelLayout, @NonNull ImageView imageArrow,
                             @NonNull TextView extraText4, @NonNull Guideline actionGuideline,
                             @NonNull ConstraintLayout actionLayout, @NonNull ProgressItemBinding2 progressBinding,
                             @NonNull TextView footerText, @NonNull Guideline startGuideline,
                             @NonNull View dividerView, @NonNull SceneRecyclerView sceneRecyclerView,
                             @NonNull ImageView imageBadge, @NonNull FrameLayout overlayFrame,
                             @NonNull ConstraintLayout listLayout, @NonNull ImageView extraImage5,
                             @NonNull Guideline sideGuideline, @NonNull TextView extraText5,
                             @NonNull FragmentContainerView fragmentTop, @NonNull FragmentContainerView extraFragment,
                             @NonNull FragmentContainerView fragmentBottom, @NonNull ConstraintLayout contentLayout,
                             @NonNull Guideline contentGuideline, @NonNull View contentDivider,
                             @NonNull ConstraintLayout toolbarLayout, @NonNull ConstraintLayout footerLayout,
                             @NonNull View spacerView) {
       this.rootLayout = rootLayout;
       this.titleText = titleText;
       this.topGuideline = topGuideline;
       this.headerLayout = headerLayout;
       this.iconImage = iconImage;
       this.frameContainer = frameContainer;
       this.middleGuideline = middleGuideline;
       this.imageHeart = imageHeart;
       this.imageShare = imageShare;
       this.imageMore = imageMore;
       this.imageClose = imageClose;
       this.imageCheck = imageCheck;
       this.imageAdd = imageAdd;
       this.imageEdit = imageEdit;
       this.bottomGuideline = bottomGuideline;
       this.imageStar = imageStar;
       this.imageFlag = imageFlag;
       this.includedLayout = includedLayout;
       this.imageTag = imageTag;
       this.firstPanelLayout = firstPanelLayout;
       this.secondPanelLayout = secondPanelLayout;
       this.thirdPanelLayout = thirdPanelLayout;
       this.imageArrow = imageArrow;
       this.actionGuideline = actionGuideline;
       this.actionLayout = actionLayout;
       this.footerText = footerText;
       this.startGuideline = startGuideline;
       this.dividerView = dividerView;
       this.sceneRecyclerView = sceneRecyclerView;
       this.imageBadge = imageBadge;
       this.overlayFrame = overlayFrame;
       this.listLayout = listLayout;
       this.sideGuideline = sideGuideline;
       this.fragmentTop = fragmentTop;
       this.fragmentBottom = fragmentBottom;
       this.contentLayout = contentLayout;
       this.contentGuideline = contentGuideline;
       this.contentDivider = contentDivider;
       this.toolbarLayout = toolbarLayout;
       this.footerLayout = footerLayout;
       this.spacerView = spacerView;
   }

   @NonNull
   public static ScenePanelBinding inflate(@NonNull LayoutInflater inflater) {
       // With a null parent and attachToRoot false, the root comes back detached, and its XML
       // layout params are not applied. The caller must attach getRoot to a container.
       View root = inflater.inflate(2131427401, null, false);
       // The ids are checked in ascending numeric order, and only the first failure is reported.
       // If both imageHeart and spacerView are missing, the exception names imageHeart, and
       // spacerView is never looked up.
       int id = 2131230796;
       // Every child is required; the first one that is not found is reported after this block.
       missingView:
       {
           // Each lookup casts before its null check. A view found under the id but of another
           // class throws ClassCastException at the cast and never reaches the missing-view
           // message.
           TextView titleText = (TextView) ViewBindings.findChildViewById(root, id);
           if (titleText == null) break missingView;
           id = 2131230797;
           // A Guideline is found like any other child view; being invisible does not stop
           // findChildViewById from returning it.
           Guideline topGuideline = (Guideline) ViewBindings.findChildViewById(root, id);
           if (topGuideline == null) break missingView;
           id = 2131230798;
           ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
           if (headerLayout == null) break missingView;
           id = 2131230941;
           ImageView iconImage = (ImageView) ViewBindings.findChildViewById(root, id);
           if (iconImage == null) break missingView;
           id = 2131230945;
           FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(root, id);
           if (frameContainer == null) break missingView;
           id = 2131230997;
           Guideline middleGuideline = (Guideline) ViewBindings.findChildViewById(root, id);
           if (middleGuideline == null) break missingView;
           id = 2131231018;
           ImageView imageHeart = (ImageView) ViewBindings.findChildViewById(root, id);
           if (imageHeart == null) break missingView;
           id = 2131231019;
           ImageView imageShare = (ImageView) ViewBindings.findChildViewById(root, id);
           if (imageShare == null) break missingView;
           id = 2131231020;
           ImageView imageMore = (ImageView) ViewBindings.findChildViewById(root, id);
           if (imageMore == null) break missingView;
           id = 2131231024;
           ImageView imageClose = (ImageView) ViewBindings.findChildViewById(root, id);
           if (imageClose == null) break missingView;
           id = 2131231025;
           ImageView imageCheck = (ImageView) ViewBindings.findChildViewById(root, id);
           if (imageCheck == null) break missingView;
           id = 2131231133;
           ImageView imageAdd = (ImageView) ViewBindings.findChildViewById(root, id);
           if (imageAdd == null) break missingView;
           id = 2131231222;
           ImageView imageEdit = (ImageView) ViewBindings.findChildViewById(root, id);
           if (imageEdit == null) break missingView;
           id = 2131231231;
           // This RelativeLayout is required just like the stored views: its absence ends inflate
           // with the missing-view exception.
           RelativeLayout editLayout = (RelativeLayout) ViewBindings.findChildViewById(root, id);
           if (editLayout == null) break missingView;
           id = 2131231846;
           Guideline bottomGuideline = (Guideline) ViewBindings.findChildViewById(root, id);
           if (bottomGuideline == null) break missingView;
           id = 2131231931;
           ImageView imageStar = (ImageView) ViewBindings.findChildViewById(root, id);
           if (imageStar == null) break missingView;
           id = 2131232046;
           // bottomGuideline1 is a second Guideline under its own id, distinct from
           // bottomGuideline found earlier. Both must exist for inflate to succeed.
           Guideline bottomGuideline1 = (Guideline) ViewBindings.findChildViewById(root, id);
           if (bottomGuideline1 == null) break missingView;
           id = 2131232235;
           ImageView imageFlag = (ImageView) ViewBindings.findChildViewById(root, id);
           if (imageFlag == null) break missingView;
           id = 2131232346;
           // The include target is found as a plain View first. Only after the null check is it
           // handed to bind, so bind never receives null from this method.
           View includedView = ViewBindings.findChildViewById(root, id);
           if (includedView == null) break missingView;
           // id is reassigned only after bind returns. Anything bind throws therefore propagates
           // out of inflate unchanged and never turns into the missing-view exception below.
           TitleIconBinding includedLayout = TitleIconBinding.bind(includedView);
           id = 2131232356;
           ImageView imageTag = (ImageView) ViewBindings.findChildViewById(root, id);
           if (imageTag == null) break missingView;
           id = 2131232391;
           TextView extraText = (TextView) ViewBindings.findChildViewById(root, id);
           if (extraText == null) break missingView;
           id = 2131232392;
           ConstraintLayout firstPanelLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
           if (firstPanelLayout == null) break missingView;
           id = 2131232393;
           ImageView extraImage = (ImageView) ViewBindings.findChildViewById(root, id);
           if (extraImage == null) break missingView;
           id = 2131232492;
           ImageView extraImage1 = (ImageView) ViewBindings.findChildViewById(root, id);
           if (extraImage1 == null) break missingView;
           id = 2131232493;
           TextView extraText1 = (TextView) ViewBindings.findChildViewById(root, id);
           if (extraText1 == null) break missingView;
           id = 2131232494;
           ConstraintLayout secondPanelLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
           if (secondPanelLayout == null) break missingView;
           id = 2131232495;
           ImageView extraImage2 = (ImageView) ViewBindings.findChildViewById(root, id);
           if (extraImage2 == null) break missingView;
           id = 2131232496;
           ImageView extraImage3 = (ImageView) ViewBindings.findChildViewById(root, id);
           if (extraImage3 == null) break missingView;
           id = 2131232497;
           TextView extraText2 = (TextView) ViewBindings.findChildViewById(root, id);
           if (extraText2 == null) break missingView;
           id = 2131232498;
           ImageView extraImage4 = (ImageView) ViewBindings.findChildViewById(root, id);
           if (extraImage4 == null) break missingView;
           id = 2131232499;
           TextView extraText3 = (TextView) ViewBindings.findChildViewById(root, id);
           if (extraText3 == null) break missingView;
           id = 2131232500;
           ConstraintLayout thirdPanelLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
           if (thirdPanelLayout == null) break missingView;
           id = 2131232501;
           ImageView imageArrow = (ImageView) ViewBindings.findChildViewById(root, id);
           if (imageArrow == null) break missingView;
           id = 2131232502;
           TextView extraText4 = (TextView) ViewBindings.findChildViewById(root, id);
           if (extraText4 == null) break missingView;
           id = 2131232503;
           Guideline actionGuideline = (Guideline) ViewBindings.findChildViewById(root, id);
           if (actionGuideline == null) break missingView;
           id = 2131232505;
           ConstraintLayout actionLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
           if (actionLayout == null) break missingView;
           id = 2131232543;
           // Same two-step pattern as the included title view: find the include target as a View,
           // null-check it, then wrap it in ProgressItemBinding2 before the chain continues.
           View progressView = ViewBindings.findChildViewById(root, id);
           if (progressView == null) break missingView;
           ProgressItemBinding2 progressBinding = ProgressItemBinding2.bind(progressView);
           id = 2131232602;
           TextView footerText = (TextView) ViewBindings.findChildViewById(root, id);
           if (footerText == null) break missingView;
           id = 2131232606;
           Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(root, id);
           if (startGuideline == null) break missingView;
           id = 2131232607;
           View dividerView = ViewBindings.findChildViewById(root, id);
           if (dividerView == null) break missingView;
           id = 2131232611;
           // The cast targets the app's custom list class, so the layout must declare that class,
           // or a subclass, under this id.
           SceneRecyclerView sceneRecyclerView = (SceneRecyclerView) ViewBindings.findChildViewById(root, id);
           if (sceneRecyclerView == null) break missingView;
           id = 2131232612;
           ImageView imageBadge = (ImageView) ViewBindings.findChildViewById(root, id);
           if (imageBadge == null) break missingView;
           id = 2131232969;
           FrameLayout overlayFrame = (FrameLayout) ViewBindings.findChildViewById(root, id);
           if (overlayFrame == null) break missingView;
           id = 2131232994;
           ConstraintLayout listLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
           if (listLayout == null) break missingView;
           id = 2131232995;
           ImageView extraImage5 = (ImageView) ViewBindings.findChildViewById(root, id);
           if (extraImage5 == null) break missingView;
           id = 2131232996;
           Guideline sideGuideline = (Guideline) ViewBindings.findChildViewById(root, id);
           if (sideGuideline == null) break missingView;
           id = 2131232997;
           TextView extraText5 = (TextView) ViewBindings.findChildViewById(root, id);
           if (extraText5 == null) break missingView;
           id = 2131233034;
           // The three FragmentContainerView lookups, top, extra and bottom, are all required.
           // Finding a container says nothing about whether a fragment is attached to it yet.
           FragmentContainerView fragmentTop = (FragmentContainerView) ViewBindings.findChildViewById(root, id);
           if (fragmentTop == null) break missingView;
           id = 2131233035;
           FragmentContainerView extraFragment = (FragmentContainerView) ViewBindings.findChildViewById(root, id);
           if (extraFragment == null) break missingView;
           id = 2131233036;
           FragmentContainerView fragmentBottom = (FragmentContainerView) ViewBindings.findChildViewById(root, id);
           if (fragmentBottom == null) break missingView;
           id = 2131233044;
           ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
           if (contentLayout == null) break missingView;
           id = 2131233045;
           Guideline contentGuideline = (Guideline) ViewBindings.findChildViewById(root, id);
           if (contentGuideline == null) break missingView;
           id = 2131233065;
           View contentDivider = ViewBindings.findChildViewById(root, id);
           if (contentDivider == null) break missingView;
           // The root is cast here, before the last two lookups. A root that is not a
           // ConstraintLayout throws ClassCastException even when footerLayout or spacerView is
           // also missing.
           ConstraintLayout rootLayout = (ConstraintLayout) root;
           id = 2131233199;
           ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
           if (footerLayout == null) break missingView;
           id = 2131233200;
           View spacerView = ViewBindings.findChildViewById(root, id);
           if (spacerView == null) break missingView;
           // Arguments must follow the constructor's parameter order exactly. rootLayout appears
           // twice: first as the root, and again in the slot just before footerLayout, which is
           // the toolbarLayout parameter. That is why toolbarLayout ends up as the root.
           return new ScenePanelBinding(rootLayout, titleText, topGuideline, headerLayout, iconImage,
                   frameContainer, middleGuideline, imageHeart, imageShare, imageMore, imageClose, imageCheck,
                   imageAdd, imageEdit, editLayout, bottomGuideline, imageStar, bottomGuideline1, imageFlag,
                   includedLayout, imageTag, extraText, firstPanelLayout, extraImage, extraImage1, extraText1,
                   secondPanelLayout, extraImage2, extraImage3, extraText2, extraImage4, extraText3,
                   thirdPanelLayout, imageArrow, extraText4, actionGuideline, actionLayout, progressBinding,
                   footerText, startGuideline, dividerView, sceneRecyclerView, imageBadge, overlayFrame,
                   listLayout, extraImage5, sideGuideline, extraText5, fragmentTop, extraFragment,
                   fragmentBottom, contentLayout, contentGuideline, contentDivider, rootLayout, footerLayout,
                   spacerView);
       }
       // Reached only through a break. id then holds the first absent child's id, and
       // getResourceName turns it into a readable name for the message, throwing
       // Resources.NotFoundException itself if the id is unknown.
       throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
   }

   @Override
   @NonNull
   public final View getRoot() {
       // Returns the same object that is also stored in toolbarLayout.
       return this.rootLayout;
   }
}
