/*
 * Builds the brand kit screen from four fragments kept as fields, so each instance can be wired to
 * its listener before one transaction places it in its container. The two overlay panels start
 * hidden, and togglePanel slides them in or out. The colour prefs and title prefs live on the
 * activity, where the listeners that take `this` can reach the shared fragments and state.
 */
package com.torletro.videoaddesigner.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.setting.brandkit.BrandKitFragment;
import com.torletro.videoaddesigner.setting.brandkit.FontSelectionFragment;
import com.torletro.videoaddesigner.util.CustomizeColorPicker.CustomizeColorPickerFragment;

import app.binding.FragmentContainerBinding3;
import textfont.BrandColorPrefs;
import textfont.BrandLogoFragment;
import textfont.BrandTitlePrefs;

/**
 * The brand kit screen: the brand's colours and title fonts (BrandKitFragment), its logo
 * (BrandLogoFragment), and the font and colour panels that slide over them. The back button leaves
 * without saving; the save button stores everything (BrandKitClickListener).
 */
public class BrandKitActivity extends AppCompatActivity {
    public static final int DEFAULT_MODE = 0;

    public FragmentContainerBinding3 binding;
    /**
     * Created with the activity, so the instances wired in onCreate are the same ones committed
     * and later reused by the listeners.
     */
    public final BrandKitFragment brandKitFragment = new BrandKitFragment();
    public final BrandLogoFragment logoFragment = new BrandLogoFragment();
    public final FontSelectionFragment fontSelectionFragment = new FontSelectionFragment();
    public final CustomizeColorPickerFragment colorPickerFragment = new CustomizeColorPickerFragment();
    public final BrandKitColorPickerListener colorPickerListener = new BrandKitColorPickerListener(this);
    public final BrandColorPrefs colorPrefs = new BrandColorPrefs();
    public final BrandTitlePrefs titlePrefs = new BrandTitlePrefs();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = FragmentContainerBinding3.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        // Listeners are assigned before the transaction runs, because commit() is asynchronous and
        // the fragments must have them by the time they start.
        this.brandKitFragment.activity = this.colorPickerListener;
        this.fontSelectionFragment.listener = new FontSelectionCallback(this);
        this.colorPickerFragment.colorListener = new CustomizeColorListener(this);
        this.getSupportFragmentManager().beginTransaction()
                .replace(this.binding.fragmentThird.getId(), this.brandKitFragment)
                .replace(this.binding.fragmentFourth.getId(), this.logoFragment)
                .replace(this.binding.fontSelectionContainer.getId(), this.fontSelectionFragment)
                .replace(this.binding.colorPickerContainer.getId(), this.colorPickerFragment)
                .commit();
        // The font panel is GONE and takes no layout space, while the colour picker is INVISIBLE
        // and keeps its measured size.
        this.binding.fontSelectionContainer.setVisibility(View.GONE);
        this.binding.colorPickerContainer.setVisibility(View.INVISIBLE);
        this.binding.imageTop.setOnClickListener(new BrandKitClickListener(this, 0));
        this.binding.captionText.setOnClickListener(new BrandKitClickListener(this, 1));
    }

    /**
     * Slides a panel in from the bottom once it is laid out, or slides it out and hides it.
     */
    public static void togglePanel(BrandKitActivity activity, View panel, boolean show) {
        if (show) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
            // Made VISIBLE first because a GONE view is never laid out, so the layout listener
            // would not fire.
            panel.setVisibility(View.VISIBLE);
            panel.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutAnimationStarter(activity, panel, animation));
        } else {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
            // The panel stays visible while it slides and is hidden only once the animation ends.
            animation.setAnimationListener(new AnimationEndListener(activity, panel, null));
            panel.startAnimation(animation);
        }
    }
}
