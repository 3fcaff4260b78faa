/*
 * Holds typed references to the add-text screen's buttons, guidelines, panels and two nested
 * layouts, under a ConstraintLayout root. inflate builds the layout and passes the root to bind,
 * which finds each view by id in a fixed order and builds the binding only if all eleven are
 * present. The input bar and text tool views are wrapped in their own bindings through
 * AddTextInputBarBinding.bind and TextToolEditBinding.bind. The first missing view stops the
 * search and throws a NullPointerException carrying its resource name.
 */
package com.torletro.videoaddesigner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ActivityAddTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnProduce;

  @NonNull
  public final ImageView btnRedo;

  @NonNull
  public final ImageView btnUndo;

  @NonNull
  public final ImageView cancel;

  /**
   * Binding for the input bar view, exposing that layout's own children instead of a plain View.
   */
  @NonNull
  public final AddTextInputBarBinding inputBar;

  @NonNull
  public final Guideline middleGuideLine;

  @NonNull
  public final ImageView ok;

  /**
   * Binding for the text tool view, built the same way as inputBar.
   */
  @NonNull
  public final TextToolEditBinding textToolView;

  @NonNull
  public final LinearLayout themePanel;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final ConstraintLayout topView;

  private ActivityAddTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnProduce,
      @NonNull ImageView btnRedo, @NonNull ImageView btnUndo, @NonNull ImageView cancel,
      @NonNull AddTextInputBarBinding inputBar, @NonNull Guideline middleGuideLine,
      @NonNull ImageView ok, @NonNull TextToolEditBinding textToolView,
      @NonNull LinearLayout themePanel, @NonNull Guideline topGuideline,
      @NonNull ConstraintLayout topView) {
    this.rootView = rootView;
    this.btnProduce = btnProduce;
    this.btnRedo = btnRedo;
    this.btnUndo = btnUndo;
    this.cancel = cancel;
    this.inputBar = inputBar;
    this.middleGuideLine = middleGuideLine;
    this.ok = ok;
    this.textToolView = textToolView;
    this.themePanel = themePanel;
    this.topGuideline = topGuideline;
    this.topView = topView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added by hand, so the binding's root is always the inflated
    // layout; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_add_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddTextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so after a break it identifies the first absent view; lookups
    // follow the order of the fields, so a missing ok view is reported even if later ones are
    // missing too.
    missingId: {
      id = R.id.btnProduce;
      TextView btnProduce = rootView.findViewById(id);
      if (btnProduce == null) {
        break missingId;
      }

      id = R.id.btnRedo;
      ImageView btnRedo = rootView.findViewById(id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btnUndo;
      ImageView btnUndo = rootView.findViewById(id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.cancel;
      ImageView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.input_bar;
      // Found as a plain View because its children are bound separately; only its presence is
      // checked here.
      View inputBar = rootView.findViewById(id);
      if (inputBar == null) {
        break missingId;
      }
      // Binding happens at once, so a child missing inside the input bar throws from that bind
      // before the remaining views here are looked up.
      AddTextInputBarBinding binding_inputBar = AddTextInputBarBinding.bind(inputBar);

      id = R.id.middleGuideLine;
      Guideline middleGuideLine = rootView.findViewById(id);
      if (middleGuideLine == null) {
        break missingId;
      }

      id = R.id.ok;
      ImageView ok = rootView.findViewById(id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.text_tool_view;
      View textToolView = rootView.findViewById(id);
      if (textToolView == null) {
        break missingId;
      }
      // Like the input bar, its children are checked at this point and a missing one throws from
      // this call.
      TextToolEditBinding binding_textToolView = TextToolEditBinding.bind(textToolView);

      id = R.id.theme_panel;
      LinearLayout themePanel = rootView.findViewById(id);
      if (themePanel == null) {
        break missingId;
      }

      id = R.id.topGuideline;
      Guideline topGuideline = rootView.findViewById(id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.top_view;
      ConstraintLayout topView = rootView.findViewById(id);
      if (topView == null) {
        break missingId;
      }

      // Reached only when every view and both nested bindings succeeded; the root is cast to
      // ConstraintLayout without a check.
      return new ActivityAddTextBinding((ConstraintLayout) rootView, btnProduce, btnRedo, btnUndo,
          cancel, binding_inputBar, middleGuideLine, ok, binding_textToolView, themePanel,
          topGuideline, topView);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
