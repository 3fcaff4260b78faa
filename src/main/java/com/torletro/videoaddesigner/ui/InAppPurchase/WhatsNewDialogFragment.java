/*
 * Shows a full-screen dialog listing feature items in a vertical RecyclerView, with a title that
 * depends on the yearly subscription's trial. onCreateView inflates the binding. onViewCreated
 * builds the item list, wires the adapter, item listener and click listeners, and chooses the
 * title from billing data and a stored flag. Two billing LiveData observers, tied to this
 * fragment's lifecycle, keep the footer in step with the subscription state. The container is
 * disabled while paused, and the adapter is detached on destroy.
 */
package com.torletro.videoaddesigner.ui.InAppPurchase;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.GoogleBillingWrapper;
import app.billing.ProductPriceInfo;
import app.binding.RecyclerListBinding3;
import app.feature.RemoteConfigHolder;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.activity.ProjectWhatsNewListener;
import com.torletro.videoaddesigner.ui.widget.BaseDismissableDialogFragment;

import java.time.Period;
import java.util.ArrayList;
import java.util.Objects;

public class WhatsNewDialogFragment extends BaseDismissableDialogFragment {
    /**
     * A value of 0 equals DialogFragment.STYLE_NORMAL, which is combined with a fullscreen
     * no-title theme in onCreate.
     */
    public static final int styleMode = 0;

    public RecyclerView recyclerView;
    public RecyclerListBinding3 binding;
    /**
     * Read from default preferences in onViewCreated; it is true when the key is absent.
     */
    public boolean hasFreeTrial;

    /**
     * Optional; it is called after every dismissal, whatever caused it.
     */
    public ProjectWhatsNewListener dismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(styleMode, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = RecyclerListBinding3.inflate(inflater);

        return binding.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // recyclerView is assigned in onViewCreated, so this relies on the view having been
        // created.
        recyclerView.setAdapter(null);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A disabled view ignores taps, so its premium-page click cannot fire while the fragment
        // is paused.
        binding.linearContainer.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        binding.linearContainer.setEnabled(true);
    }

    public interface WhatsNewDialogListener {
        void onSuccess();

        void onDismiss();
    }

    /**
     * Titles and descriptions are resolved to strings here, and WhatsNewItemListener later
     * compares these exact strings to decide which feature to open.
     */
    public final void addFeature(ArrayList<WhatsNewFeature> features, WhatsNewFeature.FeatureType type,
                            int imageResId, int thumbnailResId, int titleStringId,
                            int descriptionStringId) {
        WhatsNewFeature feature = new WhatsNewFeature();
        feature.type = type;
        feature.imageResId = imageResId;
        feature.thumbnailResId = thumbnailResId;
        feature.title = getString(titleStringId);
        feature.description = getString(descriptionStringId);
        features.add(feature);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = requireActivity();
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        hasFreeTrial = defaultPrefs.getBoolean("has_free_trial", true);

        // Each feature: image, thumbnail, title string and description string resources
        ArrayList<WhatsNewFeature> items = new ArrayList<>();
        // Call order sets the list order; the item listener maps positions back into this same
        // list.
        addFeature(items, WhatsNewFeature.FeatureType.ComparisonImage, 2131166748,
                2131166747, 2131757635,
                2131757632);
        addFeature(items, WhatsNewFeature.FeatureType.ComparisonImage, 2131166752,
                2131166751, 2131757636,
                2131757633);
        addFeature(items, WhatsNewFeature.FeatureType.ComparisonImage, 2131166750,
                2131166749, 2131757057,
                2131757630);
        // The only Video item; the other three are ComparisonImage.
        addFeature(items, WhatsNewFeature.FeatureType.Video, 2131689479,
                2131165413, 2131757634,
                2131757631);

        recyclerView = binding.itemList;
        recyclerView.setHasFixedSize(true);

        WhatsNewFeatureRecyclerAdapter featureAdapter = new WhatsNewFeatureRecyclerAdapter(items);
        // The listener receives the same list as the adapter, so adapter positions index directly
        // into it.
        featureAdapter.setListener(new WhatsNewItemListener(this, items));

        recyclerView.setAdapter(featureAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(binding.rootView.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPadding(0, 0, 0, 0);

        recyclerView.addOnScrollListener(new WhatsNewScrollListener(this));

        RemoteConfigHolder.Companion.getInstance();
        // The yearly subscription's product id comes from remote config, and its billing details
        // give the trial period.
        String productId = RemoteConfigHolder.getString2("iap_subscription_yearly");
        App app = App.instance;
        GoogleBillingWrapper.Companion wrapper = GoogleBillingWrapper.Companion;
        // The result may be null, for example with no details, and that case gets the generic
        // title below.
        ProductPriceInfo productInfo = GoogleBillingWrapper.Companion.toSubscriptionInfo(
                wrapper.getInstance(app).getProductDetails(productId));
        // With a java.time.Period, getDays returns only the day part. A trial of P7D gives 7 and a
        // formatted title when hasFreeTrial is true, while P1M gives 0 and the no-days text.
        if (productInfo != null && productInfo.getFreeTrialPeriod() != null) {
            String title = String.format(getResources().getString(2131755350),
                    productInfo.getFreeTrialPeriod().getDays());
            if (hasFreeTrial && productInfo.getFreeTrialPeriod().getDays() != 0)
                binding.titleText.setText(title);
            else
                binding.titleText.setText(getResources().getString(2131755312));
            if (productInfo.getFreeTrialPeriod().getDays() == 0) {
                binding.titleText.setText(getResources().getString(2131755312));
            }
        } else {
            // Neither product info nor a trial period is available, so a third title is used.
            binding.titleText.setText(getResources().getString(2131757629));
        }

        binding.iconImage.setOnClickListener(new WhatsNewClickListener(this, 0));
        binding.linearContainer.setOnClickListener(new WhatsNewClickListener(this, 1));

        // Observing with this fragment as lifecycle owner delivers changes only while it is
        // started and removes the observers on destroy.
        wrapper.getInstance(App.instance).getSubscribedState().observe(this, new WhatsNewObserver(this, 0));
        wrapper.getInstance(App.instance).getPendingState().observe(this, new WhatsNewObserver(this, 1));

        // Throws if the fragment has no dialog or window, so it must be shown as a dialog.
        Dialog dialog = Objects.requireNonNull(getDialog());
        Window window = Objects.requireNonNull(dialog.getWindow());
        // Sets the window's enter and exit animation style resource.
        window.getAttributes().windowAnimations = 2131820867;
    }
}
