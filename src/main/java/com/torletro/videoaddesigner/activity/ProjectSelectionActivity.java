package com.torletro.videoaddesigner.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.databinding.ActivityProjectSelectionBinding;
import com.torletro.videoaddesigner.shareable.ShareableViewModel;
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment;
import com.torletro.videoaddesigner.ui.widget.DownloadProgressDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.background.CampaignEvent;
import app.background.CampaignEventUtil;
import app.background.ImageExporter;
import app.billing.GoogleBillingWrapper;
import app.event.UmaEventObj;
import app.launcher.LauncherHomeFragment;
import app.launcher.LauncherHomeTemplateFragment;
import app.launcher.LauncherProfileFragment;
import app.launcher.ProjectSelectionFragment;
import app.launcher.UiActionRunnable;
import app.background.VideoTemplate;
import app.shareable.ShareableTemplateInfo;
import app.shareable.ShareableSMBMetadata;
import com.torletro.videoaddesigner.util.MissingFontUtil;
import app.shareable.ShareableCategoryMetaData;
import app.template.AiFeatureType;
import app.template.FormatAdapter;
import app.templatesearch.TemplateSearchViewModel;
import app.analytics2.AnalyticsTracker;
import pages.HomeFragment;
import pages.TemplateFragment;

/**
 * Home screen. The bottom tabs switch between the home page, the templates page, the user's own
 * projects and the profile; the pages are the launcher fragments shown in template_view_pager.
 */
public class ProjectSelectionActivity extends LoginCheckActivity implements MissingFontUtil.MissingFontProgressCallback {
    /** What the screen shows; the order of the paged modes is the order of the pager's pages. */
    public enum ProjectSelectionMode { HomeMode, TemplateMode, ProfileMode, SubProfileMode, MyProjectMode }

    /** What the category list is loaded for. */
    public enum DisplayMode { HomeMode, TemplateMode, MyProjectMode }

    /** Page changes asked for by the hosted fragments. */
    public enum PageAction { SHOW_PROFILE_PAGE, SHOW_SUB_PROFILE_PAGE }

    /** Told when the network domain list is ready. */
    /** The pickers' shared state; favoriteState holds the id of the template last (un)favorited. */
    public static final class PickerConfig {
        public final MutableLiveData<Long> favoriteState = new MutableLiveData<>();
    }

    public interface ProjectSelectionListener {
    }

    public static final String PREF_PREMIUM_CLICK_TIME = "premium_click_time";
    /** Category keys of the format sets the creating pages open directly. */
    public static final Set<String> CREATING_CATEGORY_KEYS = new HashSet<>(Arrays.asList("special_set_general",
            "special_set_collage", "special_set_flyer", "special_set_invitation", "special_set_magazine", "special_set_poster",
            "special_set_profile_pic", "special_set_reel_ad", "special_set_whatsapp", "special_set_yt_thumbnail"));
    /** Category keys of the premium-only sets. */
    public static final Set<String> VIP_CATEGORY_KEYS = new HashSet<>(Collections.singletonList("special_set_vip"));
    /** One purchase dialog shared by all the screen's entry points. */
    public static InAppPurchaseDialogFragment iapDialog = new InAppPurchaseDialogFragment();

    public ActivityProjectSelectionBinding binding;
    public SharedPreferences preferences;
    public ProjectSelectionMode currentMode = ProjectSelectionMode.HomeMode;
    public ProjectSelectionMode previousMode = ProjectSelectionMode.HomeMode;
    /** True while onBackPressed hands a back to the pages' callbacks: a callback calling onBackPressed then hands it back. */
    public boolean dispatchingBack;
    public boolean loginRequested;
    public boolean showPremiumHint = true;
    public boolean isDialogShowing;
    public long generalCategoryId = -1L;
    public final HashMap<String, Long> creatingCategoryIds = new HashMap<>();
    public ArrayList<ShareableCategoryMetaData> categoryList = new ArrayList<>();
    /** Shown while a shared template downloads; TemplateDownloadCallback moves its progress. */
    public DownloadProgressDialogFragment downloadDialog = new DownloadProgressDialogFragment();
    public boolean isDownloading;
    /** The login state when the screen was built, to see a login or logout on return. */
    public boolean wasLoggedIn;
    public View rootView;
    /** False between onStop and onStart, when no dialog may be shown. */
    public boolean isStopped;
    /** The campaign whose banner and countdown the screen shows (None when none runs), and whether it runs. */
    public CampaignEvent campaignEvent = CampaignEventUtil.INSTANCE.getCurrentEvent();
    public boolean isCampaignEnabled;
    public boolean isCampaignStarted;
    /** Whether a subscription promotion is on, and whether its offer has been loaded. */
    public boolean isPromotionEnabled;
    public boolean isPromotionLoaded;
    /** Set while a purchase unlocked premium, to thank the user once the purchase is confirmed. */
    public boolean pendingPremiumUnlockedDialog;
    public boolean isNewUser;
    public boolean categoryLoadFailed;
    public DisplayMode displayMode = DisplayMode.HomeMode;
    /** The category the templates page opens on. */
    public String initialCategory;
    /** Where the object removal, background and try-on features were opened from ("trypro" from the paywall). */
    public String fromSource;
    public String objectRemovalSource;
    public String backgroundSource;
    /** The running download of a shared template; only one runs at a time. */
    public AsyncTask<?, ?, ?> downloadTask;
    /** The feature the user asked for from the what's new list. */
    public final MutableLiveData<String> requestedFeature = new MutableLiveData<>();
    /** What the template pickers of this screen share: the favorite changes they have sent. */
    public final PickerConfig pickerConfig = new PickerConfig();
    /** The home page, shown by the pager in home mode. */
    public final LauncherHomeFragment homeFragment = new LauncherHomeFragment();
    /** The template pages' view model; ProjectSelectionObserver2 gets it once categories load. */
    public ShareableViewModel templateViewModel;
    public final TemplatePagesController templatePagesController = new TemplatePagesController(this);
    public final MyProjectState myProjectState = new MyProjectState(this);
    /** The photo picked for AI Enhance; its result opens ElmeToActivity. */
    public final ActivityResultLauncher<Intent> elmeToLauncher = this.registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ProjectSelectionResultCallback(this, 0));
    /** The photo picked for object removal; its result opens a blank template to remove from. */
    public final ActivityResultLauncher<Intent> objectRemovalLauncher = this.registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ProjectSelectionResultCallback(this, 6));
    /** The photo picked for a product background; its result opens the background tool. */
    public final ActivityResultLauncher<Intent> backgroundLauncher = this.registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ProjectSelectionResultCallback(this, 7));
    /**
     * The AI designer of a home feature ("ai_magic_designer" or "event_invitation"); its progress
     * shows on the home page's feature tab, so its result needs nothing here.
     */
    public final ActivityResultLauncher<String> elteTiaLauncher = this.registerForActivityResult(
            new DesignerLaunchContract(), finished -> { });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityProjectSelectionBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        this.rootView = this.binding.getRoot();
        this.wasLoggedIn = App.isLoggedIn();
        this.preferences = this.getSharedPreferences(this.getPackageName() + "_preferences", 0);

        this.binding.templateViewPager.setUserInputEnabled(false);
        this.binding.templateViewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                switch (ProjectSelectionMode.values()[position]) {
                    case TemplateMode:
                        return new LauncherHomeTemplateFragment();
                    case ProfileMode:
                    case SubProfileMode:
                        return new LauncherProfileFragment();
                    case MyProjectMode:
                        return new ProjectSelectionFragment();
                    default:
                        return homeFragment;
                }
            }

            @Override
            public int getItemCount() {
                return ProjectSelectionMode.MyProjectMode.ordinal() + 1;
            }
        });
        this.binding.topArea.setOnClickListener(new ProjectSelectionClickListener(this, 0));
        this.binding.btnTemplate.setOnClickListener(new ProjectSelectionClickListener(this, 1));
        this.binding.btnMyProject.setOnClickListener(new ProjectSelectionClickListener(this, 2));
        this.binding.premiumButton.setOnClickListener(new ProjectSelectionClickListener(this, 3));
        this.binding.settingButton.setOnClickListener(view -> this.startActivity(new Intent(this, SettingsActivity.class)));
        this.binding.selectedBottomView.setOnClickListener(v -> this.deleteSelectedProjects());
        // The projects page's top bar opens the cloud library (PromeoCloudActivity).
        this.binding.topProjectView.setOnClickListener(view -> this.startActivity(new Intent(this, PromeoCloudActivity.class)));
        // Billing's subscribed state, at the start and on each update, shows or hides the premium entry.
        GoogleBillingWrapper.Companion.getInstance(App.getInstance()).getSubscribedState().observe(this, new ProjectSelectionObserver2(this, 0));
        this.updateMode();
    }

    public ProjectSelectionMode getCurrentMode() {
        return this.currentMode;
    }

    public void setCurrentMode(ProjectSelectionMode mode) {
        this.currentMode = mode;
    }

    /** Switches to a mode, keeping the one left so back can return to it. */
    public void setMode(ProjectSelectionMode mode) {
        this.prepareModeChange();
        this.previousMode = this.currentMode;
        this.currentMode = mode;
        this.updateMode();
    }

    /**
     * "See all" of a home row: the templates page opens on the category ([category] is its id and
     * guid); the page turns to it when it is already built, else it opens on initialCategory.
     */
    public void openCategoryTemplates(kotlin.Pair<Long, String> category, String keyword, AnalyticsTracker.EntryData entryData) {
        this.initialCategory = category.getSecond();
        this.setMode(ProjectSelectionMode.TemplateMode);
        for (Fragment fragment : this.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LauncherHomeTemplateFragment) {
                ((LauncherHomeTemplateFragment) fragment).readThemesPacksIfAny(this.initialCategory, true);
            }
        }
    }

    /**
     * Opens the template search over the home page: [category] (key and title) or [format] starts it
     * on a category or a format, [entryData] is the entry its templates are logged under.
     */
    public ShareableSearchFragment showShareableSearch(kotlin.Pair<String, String> category, FormatAdapter.FormatData format, AnalyticsTracker.EntryData entryData) {
        final ShareableSearchFragment search = new ShareableSearchFragment();
        final Bundle args = new Bundle();
        args.putSerializable("entryCategory", category);
        args.putParcelable("entryFormat", format);
        args.putParcelable("entryLogData", entryData);
        search.setArguments(args);
        this.getSupportFragmentManager().beginTransaction()
                .add(R.id.root_layout, search, ShareableSearchFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit();
        return search;
    }

    /**
     * The home search box's query: the templates page takes [query] (and the search's filters in
     * [viewModel], when given) and, with [doSearch], lists its templates again.
     */
    public void setSearchQuery(String query, TemplateSearchViewModel viewModel, boolean doSearch) {
        for (Fragment fragment : this.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LauncherHomeTemplateFragment) {
                final LauncherHomeTemplateFragment page = (LauncherHomeTemplateFragment) fragment;
                page.setSearchKeyword(query);
                page.getBinding().searchInput.setText(query);
                if (viewModel != null) {
                    page.setViewModel(viewModel);
                }
                if (doSearch) {
                    page.clearPagerIfChanged();
                }
            }
        }
    }

    /** Sets the home search query without searching; an empty one clears it. */
    public void setSearchQuery(String query) {
        this.setSearchQuery(query, null, false);
    }

    public void updateMode() {
        this.updateModeViews();
        this.onModeChanged(this.currentMode);
    }

    public void performPageAction(PageAction action) {
        switch (action) {
            case SHOW_PROFILE_PAGE:
                this.setMode(ProjectSelectionMode.ProfileMode);
                break;
            case SHOW_SUB_PROFILE_PAGE:
                this.setMode(ProjectSelectionMode.SubProfileMode);
                break;
        }
    }

    /**
     * A back goes first to the pages' callbacks (the profile page steps back through its web history);
     * a callback with nothing left to go back through hands it back here: a profile page returns to
     * the page it was opened from, any other page leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (!this.dispatchingBack) {
            this.dispatchingBack = true;
            super.onBackPressed();
            this.dispatchingBack = false;
        } else if (this.currentMode == ProjectSelectionMode.ProfileMode || this.currentMode == ProjectSelectionMode.SubProfileMode) {
            this.setMode(this.previousMode);
        } else {
            this.finish();
        }
    }

    /** Ends what the page being left still shows before the mode changes. */
    public void prepareModeChange() {
        this.binding.serverQueryProgressBar.setVisibility(View.GONE);
    }

    /** Every mode shows its pager page; the projects tab's page is the project list (ProjectSelectionFragment). */
    public void updateModeViews() {
        final boolean projects = this.currentMode == ProjectSelectionMode.MyProjectMode;
        this.binding.topProjectView.setVisibility(projects ? View.VISIBLE : View.GONE);
        this.binding.topTemplateView.setVisibility(projects ? View.GONE : View.VISIBLE);
        this.refreshTabs();
    }

    public void onModeChanged(ProjectSelectionMode mode) {
        this.binding.templateViewPager.setCurrentItem(mode.ordinal(), false);
    }

    /** Marks the tab of the current mode as selected. */
    public void refreshTabs() {
        final boolean projects = this.currentMode == ProjectSelectionMode.MyProjectMode;
        this.binding.btnMyProject.setSelected(projects);
        this.binding.btnTemplate.setSelected(this.currentMode == ProjectSelectionMode.TemplateMode);
    }

    public void setToolbarTitle(String title) {
        this.binding.titleTemplateText.setText(title);
    }

    /** Reloads the shown project list and the page of the current mode. */
    public void refreshProjects() {
        final RecyclerView.Adapter<?> adapter = ProjectSelectionFragment.gridAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        this.updateMode();
    }

    /** The selection bar's delete: each project picked in the list's selection mode goes (UiActionRunnable 3). */
    public void deleteSelectedProjects() {
        for (Fragment fragment : this.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProjectSelectionFragment && this.selectionAdapter != null) {
                for (VideoTemplate project : new ArrayList<>(this.selectionAdapter.getSelectedItems())) {
                    this.binding.rootLayout.post(new UiActionRunnable(3, project, fragment));
                }
            }
        }
    }

    /**
     * After a sign-in or sign-out: the home page asks the server for the signed-in user's profile
     * again (the session names the user, so email and user id are not sent).
     */
    public void loadUserProfile(String email, String userId) {
        this.homeFragment.refreshUserProfile();
    }

    /** Tapping the projects tab again scrolls the list back to its top. */
    public void onProjectTabReselected() {
        for (Fragment fragment : this.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProjectSelectionFragment) {
                ((ProjectSelectionFragment) fragment).binding.secondList.scrollToPosition(0);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.isStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.isStopped = true;
    }

    /** Whether the user holds a subscription; the billing wrapper knows. */
    public boolean checkSubscribing() {
        return GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2();
    }

    public void showSubscribedMessage() {
        App.setViewText(R.string.premium_already_subscribed, this.binding.getRoot());
    }

    /** Opens the paywall, telling it where it was opened [from]. */
    public void openPremiumPage(String from) {
        iapDialog.from = from;
        iapDialog.reason = null;
        iapDialog.extra = null;
        if (!iapDialog.isAdded() && !this.isStopped) {
            iapDialog.dialogListener = new ProjectSelectionDismissListener(this);
            this.isDialogShowing = true;
            iapDialog.show(this.getSupportFragmentManager(), InAppPurchaseDialogFragment.class.getSimpleName());
        }
    }

    /** Opens the paywall for a feature tried from the paywall's own "try pro" entry. */
    public void openPro() {
        this.openPremiumPage("trypro");
    }

    /** A campaign banner or dialog opens the paywall. */
    public void openCampaignEvent(String from) {
        this.openPremiumPage(from);
    }

    /** Shows the premium entries only to those who have no subscription. */
    public void updatePremiumViews() {
        final int visibility = this.checkSubscribing() ? View.GONE : View.VISIBLE;
        this.binding.premiumButton.setVisibility(visibility);
        this.findViewById(R.id.premium_button_text).setVisibility(visibility);
        this.binding.premiumIcon.setVisibility(visibility);
    }

    public void refreshPremiumState() {
        this.updatePremiumViews();
        this.binding.rootLayout.post(new ProjectLayoutRunnable(this));
    }

    public void onBillingStatusUpdated() {
        this.refreshPremiumState();
    }

    /** The promotion's offer is known: the banner is laid out again with it. */
    public void updateDiscountViews() {
        this.isPromotionLoaded = true;
        this.binding.rootLayout.post(new ProjectLayoutRunnable(this));
    }

    /** The campaign's countdown ran out: its banner goes. */
    public void onCountdownFinished() {
        this.isCampaignStarted = false;
        this.binding.rootLayout.post(new ProjectLayoutRunnable(this));
    }

    /** After the paywall closes, the dialogs that waited for it may show. */
    public static void resumeAfterPurchaseDialog(ProjectSelectionActivity activity) {
        activity.isDialogShowing = false;
        showPendingDialogs(activity);
    }

    /** Shows what waited for a dialog to close: the campaign banner, and the paywall a purchase left pending. */
    public static void showPendingDialogs(ProjectSelectionActivity activity) {
        if (activity.isStopped || activity.isDialogShowing) {
            return;
        }
        activity.binding.rootLayout.post(new ProjectLayoutRunnable(activity));
    }

    /** Back to the home page, as after a logout. */
    public void resetToHome() {
        this.setMode(ProjectSelectionMode.HomeMode);
    }

    /** The message shown where the list is empty; an empty one hides it. */
    public void showEmptyMessage(String message) {
        this.binding.emptyMessage.setText(message);
        this.binding.emptyMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** The home rows and the templates tab's pages follow the loaded categories. */
    public void setupCategoryTabs() {
        HomeFragment.getHomeAdapter().setCategories(this.categoryList);
        HomeFragment.getHomeAdapter().setViewModel(this.templateViewModel);
        HomeFragment.getHomeAdapter().notifyDataSetChanged();
        final Fragment page = this.getSupportFragmentManager().findFragmentByTag(TemplateFragment.class.getSimpleName());
        if (page instanceof TemplateFragment) {
            ((TemplateFragment) page).setCategories(this.categoryList);
        }
    }

    public void showCategoryLoading(boolean show) {
        this.binding.loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLoading(boolean loading) {
        this.binding.serverQueryProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /** The category list shows once categories are loaded; a failed load leaves the empty message. */
    public void updateCategoryViews() {
        final boolean shown = !this.categoryLoadFailed && !this.categoryList.isEmpty();
        this.binding.categoryRecyclerView.setVisibility(shown ? View.VISIBLE : View.GONE);
        final RecyclerView.Adapter<?> adapter = this.binding.categoryRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The toolbar shows on every page; its tabs follow the current mode. */
    public void updateToolbar() {
        this.binding.toolbar.setVisibility(View.VISIBLE);
        this.refreshTabs();
    }

    /** AI Enhance from the home page: a photo is picked first, [from] says where the user came from. */
    public void showElmeToFeature(String from) {
        this.fromSource = from;
        this.elmeToLauncher.launch(this.pickPhotoIntent());
    }

    /** Object removal from the home page: a photo is picked first, [from] says where the user came from. */
    public void showObjectRemovalFeature(String from) {
        this.objectRemovalSource = from;
        this.objectRemovalLauncher.launch(this.pickPhotoIntent());
    }

    /**
     * A product background tool from the home page: a photo is picked first, [from] says where the
     * user came from. The tool's feature type reaches it through ImageExporter.lastFeatureType.
     */
    public void launchBackgroundGenerator(String from, AiFeatureType featureType) {
        this.backgroundSource = from;
        ImageExporter.setLastFeatureType(featureType);
        this.backgroundLauncher.launch(this.pickPhotoIntent());
    }

    /** The media picker, for one photo. */
    private Intent pickPhotoIntent() {
        final Intent intent = new Intent(this, ClipSelectionActivity.class);
        intent.putExtra("com.torletro.vad.CLIP_TYPE", ClipSelectionActivity.ClipSelectionMode.Image);
        return intent;
    }

    /** Opens a community template on its page, where it is downloaded and previewed (its premium mark, usageType "purchase" as the list badges it, going along). */
    public void openTemplate(ShareableTemplateInfo template, String aspectRatio, UmaEventObj event) {
        final Intent intent = new Intent(this, WebShareableActivity.class);
        intent.putExtra("aspectRatio", aspectRatio);
        intent.putExtra("templateId", template.getId());
        intent.putExtra("com.torletro.vad.FROM_CL", template.getCl());
        intent.putExtra("com.torletro.vad.IS_PREMIUM_TEMPLATE", "purchase".equals(template.getUsageType()) || "purchase".equals(template.getMetadata().getUsageType()));
        if (event != null) {
            intent.putExtra("umaEventObj", event);
        }
        this.startActivity(intent);
    }

    /** Offline, or where no entry is tracked: the template opens without a template event. */
    public void openTemplate(ShareableTemplateInfo template, String aspectRatio) {
        this.openTemplate(template, aspectRatio, null);
    }

    /** Font download progress of a downloaded shared template, in percent of its bytes. */
    @Override
    public void updateProgress(long bytesRead, int contentLength, int fontCount) {
        if (contentLength > 0) {
            this.runOnUiThread(() -> this.downloadDialog.setProgress((int) (bytesRead * 100 / contentLength)));
        }
    }

    /** The template's fonts are in: the download ends and its preview opens. */
    @Override
    public void finishDownload(String templatePath, ShareableSMBMetadata metaData) {
        this.runOnUiThread(() -> {
            this.isDownloading = false;
            this.downloadDialog.finishProgress();
            this.downloadDialog.dismissAllowingStateLoss();
            if (templatePath != null && metaData != null) {
                this.openProject(templatePath, metaData);
            }
        });
    }

    /** Opens a downloaded shared template ([path] is its folder) in the template preview. */
    public void openProject(String path, ShareableSMBMetadata item) {
        final Intent intent = new Intent(this, TemplatePreviewActivity.class);
        intent.putExtra("com.torletro.vad.TEMPLATE_PATH", path);
        intent.putExtra("com.torletro.vad.PREVIEW_ASPECT_RATIO", item.getMetadata().getDefaultAspectRatio());
        intent.putExtra("com.torletro.vad.INTENT_TEMPLATE_ID", String.valueOf(item.getId()));
        intent.putExtra("com.torletro.vad.FROM_CL", item.getCl());
        this.startActivity(intent);
    }

    /** The projects grid in selection mode (ProjectSelectionFragment hands it over when it enters the mode). */
    public com.torletro.videoaddesigner.ui.ProjectSelection.adapter.ProjectGridAdapter selectionAdapter;

    public void setSelectionAdapter(com.torletro.videoaddesigner.ui.ProjectSelection.adapter.ProjectGridAdapter adapter) {
        this.selectionAdapter = adapter;
    }

    /** AI product-on-model from the home page; [from] says where the user came from. */
    public void showTalvoNixFeature(String from) {
        final Intent intent = new Intent(this, talvonix.ui.GMSSceneEdActivity.class);
        intent.putExtra("from", from);
        this.startActivity(intent);
    }

    /** Virtual try-on from the home page; [from] says where the user came from. */
    public void showBrateVexFeature(String from) {
        final Intent intent = new Intent(this, com.torletro.videoaddesigner.bratevex.BrateVexActivity.class);
        intent.putExtra("from", from);
        this.startActivity(intent);
    }
}
