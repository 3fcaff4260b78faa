/*
 * Runs the settings screen, chiefly a switch that applies a user logo. Turning it on opens a
 * picker when no usable logo is stored. The picked image reaches setDefaultLogo, which copies it
 * into the app's logo folder, stores its path and updates the switch icon; turning the switch off
 * clears the path and deletes the folder. A logo counts as usable only if its stored path decodes
 * to a bitmap, as checked by isValidLogo. The premium item is rebuilt from the billing wrapper
 * each time the subscription state changes, and the other items open activities or links.
 */
package com.torletro.videoaddesigner.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.exifinterface.media.ExifInterface;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.activity.AboutActivity;
import com.torletro.videoaddesigner.activity.ClipSelectionActivity;
import com.torletro.videoaddesigner.activity.IndustryPreferenceActivity;
import com.torletro.videoaddesigner.activity.SendFeedbackActivity;
import com.torletro.videoaddesigner.activity.SettingsDeleteDataPreferenceActivity;
import com.torletro.videoaddesigner.billing.accounthold.AccountHoldUtil;
import app.billing.GoogleBillingWrapper;
import com.torletro.videoaddesigner.flurry.FlurryAgentUtils;
import com.torletro.videoaddesigner.flurry.FlurryValues;
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment;
import com.torletro.videoaddesigner.ui.preference.CustomPreference;
import com.torletro.videoaddesigner.ui.preference.CustomSwitchPreference;
import com.torletro.videoaddesigner.util.BitmapUtils;
import app.background.FileUtils;
import app.background.SourceInfo;

import java.io.File;
import java.io.IOException;

public class SettingFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Bound passed to the sampled decoder for both width and height, used for validity checks and
     * for the switch icon.
     */
    private static final int LOGO_SAMPLE_SIZE = 512;
    private static final String IG_LINK = "https://links.example/instagram/app";
    public static final String KEY_DEFAULT_LOGO = "key_default_logo";
    /**
     * Holds the absolute path of the copied logo inside the user logo folder; null when no logo is
     * applied.
     */
    public static final String KEY_DEFAULT_LOGO_PATH = "key_default_logo_path";
    public static final String KEY_IMAGE_PAN_ZOOM = "key_image_pan_zoom";
    SharedPreferences pref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_setting);
        pref = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        // Registered before setupPreference so that setChecked calls made there already reach
        // onSharedPreferenceChanged; unregistered in onDestroy, so the listener spans the whole
        // fragment life.
        pref.registerOnSharedPreferenceChangeListener(this);
        setupPreference();
        // The fragment is the lifecycle owner, so delivery stops once it is destroyed; each new
        // status rebuilds the premium item.
        GoogleBillingWrapper.getInstance(App.getInstance()).getSubscribedState().observe(this, status -> {
            setupGetPremium();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pref.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Depth-first: children go before their directory because a directory must be empty to be
     * deleted. A null listing is skipped, and the delete results are not checked.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }

    private void deleteUserLogo() {
        File file = new File(App.getUserLogoFolderPath());
        deleteRecursive(file);
    }

    /**
     * True only when a path is stored and that file still decodes; a deleted or unreadable file
     * counts as no logo.
     */
    private boolean hasAppliedDefaultLogo() {
        String path = pref.getString(KEY_DEFAULT_LOGO_PATH, null);
        return isValidLogo(path);
    }

    /**
     * Decodes only to test readability: a null path or a failed decode gives false, and the probe
     * bitmap is recycled at once.
     */
    private boolean isValidLogo(String path) {
        Bitmap bmp = null;
        if (path != null) {
            bmp = BitmapUtils.decodeSampledBitmap(path, LOGO_SAMPLE_SIZE, LOGO_SAMPLE_SIZE, Bitmap.Config.ARGB_8888);
        }
        boolean valid = bmp != null;
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        return valid;
    }

    private void pickLogo() {
        Intent intent = new Intent(getActivity(), ClipSelectionActivity.class);
        intent.putExtra("com.torletro.vad.CLIP_TYPE", ClipSelectionActivity.ClipSelectionMode.Logo);
        // Started on the host activity, so the result with request code 0 goes to the activity's
        // onActivityResult, not to this fragment.
        requireActivity().startActivityForResult(intent, 0);
    }

    /**
     * Runs on each subscription status change; a missing item is left alone.
     */
    private void setupGetPremium() {
        CustomPreference getPremium = findPreference("key_get_premium");
        if (getPremium == null) {
            return;
        }

        boolean isSubscribing = GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2();
        if (isSubscribing) {
            getPremium.setTitleRightIcon(R.drawable.icon_settings_get_premium);
            getPremium.setSummary(R.string.premium_summary);
            getPremium.setEnabled(false);
        } else {
            getPremium.setTitleRightIcon(R.drawable.icon_premium_n);
            getPremium.setSummary(null);
            getPremium.setOnPreferenceClickListener(preference -> {
                // Re-reads the state at click time because it may have changed since this listener
                // was set.
                boolean isSubscribingForNow = GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2();
                if (isSubscribingForNow) {
                    return true;
                }
                // When an account notice is shown, the purchase dialog is skipped.
                if (AccountHoldUtil.RemindUserAccountStatusIfNeed(requireActivity())) {
                    return true;
                }
                FlurryAgentUtils.logIAPPopup(FlurryValues.FROM_SETTINGS);
                InAppPurchaseDialogFragment fragment = new InAppPurchaseDialogFragment();
                fragment.from = FlurryValues.FROM_SETTINGS;
                fragment.show(requireActivity().getSupportFragmentManager(),
                        InAppPurchaseDialogFragment.class.getSimpleName());
                return true;
            });
        }
    }

    private void setupPreference() {
        CustomSwitchPreference default_logo = findPreference(KEY_DEFAULT_LOGO);
        if (default_logo != null) {
            // The checked state is the persisted value, but it is kept only if the stored file
            // still decodes. Example: the switch is checked but the stored file was removed, so
            // decoding returns null, the icon resets and setChecked(false) fires the listener,
            // which clears the path and deletes the folder.
            boolean applied = default_logo.isChecked();
            if (applied && hasAppliedDefaultLogo()) {
                updateLogoIconAsUserLogo();
            } else {
                updateLogoIconAsDefault();
                default_logo.setChecked(false);
            }

            // Tapping the icon below the switch picks a new logo whatever the switch state.
            default_logo.setOnBelowIconClickListener(preference -> {
                pickLogo();
                return true;
            });
        }

        Preference industry_preference = findPreference("key_industry_preference");
        if (industry_preference != null) {
            industry_preference.setOnPreferenceClickListener(preference -> {
                Intent intent = new Intent(getActivity(), IndustryPreferenceActivity.class);
                startActivity(intent);
                return true;
            });
        }

        Preference delete_data = findPreference("key_delete_data");
        if (delete_data != null) {
            delete_data.setOnPreferenceClickListener(preference -> {
                Intent intent = new Intent(getActivity(), SettingsDeleteDataPreferenceActivity.class);
                startActivity(intent);
                return true;
            });
        }

        Preference rate_this_app = findPreference("key_rate_this_app");
        if (rate_this_app != null) {
            rate_this_app.setOnPreferenceClickListener(preference -> {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
                startActivity(intent);
                return true;
            });
        }


        Preference send_feedback = findPreference("key_send_feedback");
        if (send_feedback != null) {
            send_feedback.setOnPreferenceClickListener(preference -> {
                Intent intent = new Intent(getActivity(), SendFeedbackActivity.class);
                startActivity(intent);
                return true;
            });
        }

        Preference about = findPreference("key_about");
        if (about != null) {
            about.setOnPreferenceClickListener(preference -> {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                return true;
            });
        }


        Preference follow_us_on_ig = findPreference("key_follow_us_ig");
        if (follow_us_on_ig != null) {
            follow_us_on_ig.setOnPreferenceClickListener(preference -> {
                try{
                    // Catches any exception, not only a missing browser, and shows the link in a
                    // toast.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(IG_LINK));
                    startActivity(intent);
                } catch(Exception e){
                    App.showToast(R.string.cannot_open_link_check_browser, IG_LINK);
                }
                return true;
            });
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the logo switch is handled; other keys fall through.
        switch (key) {
            case KEY_DEFAULT_LOGO:
                boolean applied = sharedPreferences.getBoolean(key, false);
                if (applied) {
                    // Turning the switch on while a usable logo is stored just keeps that logo.
                    // Otherwise the picker opens and the switch stays on until setDefaultLogo sets
                    // it from the result.
                    if (!hasAppliedDefaultLogo()) {
                        pickLogo();
                    }
                } else {
                    // The path is cleared before the folder is deleted, so hasAppliedDefaultLogo
                    // is false from here even if deletion fails.
                    sharedPreferences.edit()
                            .putString(KEY_DEFAULT_LOGO_PATH, null)
                            .apply();
                    deleteUserLogo();
                    updateLogoIconAsDefault();
                }
                break;
        }
    }

    private void updateLogoIconAsDefault() {
        CustomSwitchPreference default_logo = findPreference(KEY_DEFAULT_LOGO);
        if (default_logo != null) {
            default_logo.setBelowIcon(R.drawable.setting_add_logo);
        }
    }

    /**
     * Leaves the icon unchanged when no path is stored, the file fails to decode, or reading EXIF
     * throws.
     */
    private void updateLogoIconAsUserLogo() {
        CustomSwitchPreference default_logo = findPreference(KEY_DEFAULT_LOGO);
        if (default_logo != null) {
            Bitmap bmp = null;
            String path = pref.getString(KEY_DEFAULT_LOGO_PATH, null);
            if (path != null) {
                bmp = BitmapUtils.decodeSampledBitmap(path, LOGO_SAMPLE_SIZE, LOGO_SAMPLE_SIZE, Bitmap.Config.ARGB_8888);
            }
            if (bmp != null) {
                try {
                    ExifInterface exif = new ExifInterface(path);
                    // A missing orientation tag counts as normal, giving 0 degrees and no
                    // rotation.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int degree = BitmapUtils.getDegreesFromExifOrientation(orientation);
                    if (degree != 0) {
                        // The rotated copy replaces the decoded bitmap, which is recycled because
                        // only the copy is shown.
                        Bitmap back_bm = BitmapUtils.getRotatedBitmap(bmp, degree, false);
                        bmp.recycle();
                        bmp = back_bm;
                    }
                    Drawable icon = new BitmapDrawable(getResources(), bmp);
                    default_logo.setBelowIcon(icon);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the picker result; a null sourceInfo means nothing was picked.
     */
    public void setDefaultLogo(SourceInfo sourceInfo) {
        if (sourceInfo != null) {
            String fileSourcePath = sourceInfo.path;
            boolean succeed = false;
            boolean isValidLogo = isValidLogo(fileSourcePath);
            if (isValidLogo) {
                File userLogoFolder = new File(App.getUserLogoFolderPath());
                // Any earlier logo is deleted before the copy, so a failed copy leaves no logo at
                // all. mkdir creates only the last path level, so the parent of the logo folder
                // must already exist.
                deleteUserLogo();
                userLogoFolder.mkdir();
                String filename = new File(fileSourcePath).getName();
                String fileDestinationPath = userLogoFolder.getAbsolutePath() + File.separator + filename;
                // The file keeps its source name inside the folder; for example, a source ending
                // in /photos/brand.png is copied into the logo folder as brand.png.
                succeed = FileUtils.copyFileIfExists(fileSourcePath, fileDestinationPath);

                if (succeed) {
                    // save album name into shared preference
                    String albumName = sourceInfo.title;
                    pref.edit()
                            .putString("key_default_logo_album", albumName)
                            .apply();

                    // The path is written before setChecked below. apply updates the in-memory
                    // values at once, so the listener fired by setChecked finds a usable logo and
                    // does not reopen the picker.
                    pref.edit()
                            .putString(KEY_DEFAULT_LOGO_PATH, fileDestinationPath)
                            .apply();
                    updateLogoIconAsUserLogo();
                    SwitchPreference default_logo = findPreference(KEY_DEFAULT_LOGO);
                    if (default_logo != null) {
                        default_logo.setChecked(true);
                    }
                }
            }

            // An invalid image and a failed copy get the same toast; the switch is put back to
            // whether a usable logo is still stored.
            if (!succeed) {
                App.showToast(R.string.open_file_failed, fileSourcePath != null ? fileSourcePath : getString(R.string.audio_metadata_album_unknown));
                SwitchPreference default_logo = findPreference(KEY_DEFAULT_LOGO);
                if (default_logo != null) {
                    // After a failed copy the old logo is already deleted, so this unchecks the
                    // switch and the listener clears the stored path. An invalid image leaves any
                    // earlier logo, and so the checked state, as it was.
                    default_logo.setChecked(hasAppliedDefaultLogo());
                }
            }
        } else {
            // no logo chosen, just revert the switch status
            SwitchPreference default_logo = findPreference(KEY_DEFAULT_LOGO);
            if (default_logo != null) {
                // If the switch was turned on with no usable logo stored, this sets it back off.
                default_logo.setChecked(hasAppliedDefaultLogo());
            }
        }
    }
}
