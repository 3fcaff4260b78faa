/*
 * Handles the brand kit screen's buttons by mode: mode 0 acts as back, and any other mode saves
 * the brand kit. Saving first compares the stored titles, colours and chosen logo with what the
 * screen shows, and simply finishes the activity when nothing changed. Otherwise it copies a
 * chosen logo into the app's logo folder and records it in the logo fragment's preferences. It
 * then writes the colour list and both title font ids to the default shared preferences. Last, it
 * leaves the screen by one of two routes, depending on whether an originating activity was named
 * in the intent.
 */
package com.torletro.videoaddesigner.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.setting.brandkit.BrandColorAdapter;

import app.settings.SettingsPrefs;
import textfont.BrandColorPrefs;
import textfont.BrandLogoFragment;
import textfont.BrandTitlePrefs;
import app.background.ActivityWindowHelper;
import app.background.BitmapUtils2;
import app.background.FileUtils;
import app.background.VideoTemplate;
import util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class BrandKitClickListener implements View.OnClickListener {
   /**
    * Selects the action in onClick: 0 means back, and every other value means save.
    */
   public final int mode;
   public final BrandKitActivity activity;

   public BrandKitClickListener(BrandKitActivity activity, int i) {
      this.mode = i;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      BrandKitActivity brandKitActivity = this.activity;
      int mode = this.mode;
      boolean isModified;

      switch (mode) {
         case 0:
            brandKitActivity.onBackPressed();
            return;
         default:
            brandKitActivity.getClass();
            // Titles count as modified when exactly one of the stored name and the view tag is
            // null, or when both exist and differ. A chosen logo and the colour list are only
            // looked at if neither title changed.
            if((SettingsPrefs.getBrandKitMainTitle() != null
                  ? (String) brandKitActivity.brandKitFragment.binding.emptyText.getTag() == null || !SettingsPrefs.getBrandKitMainTitle().fontId.equals((String) brandKitActivity.brandKitFragment.binding.emptyText.getTag())
                  : (String) brandKitActivity.brandKitFragment.binding.emptyText.getTag() != null)
                  || (SettingsPrefs.getBrandKitSubTitle() != null
                  ? (String) brandKitActivity.brandKitFragment.binding.captionText.getTag() == null || !SettingsPrefs.getBrandKitSubTitle().fontId.equals((String) brandKitActivity.brandKitFragment.binding.captionText.getTag())
                  : (String) brandKitActivity.brandKitFragment.binding.captionText.getTag() != null)) {
               isModified = true;
            } else {
               ArrayList savedColors = SettingsPrefs.getBrandKitColors();
               BrandColorAdapter adapter = (BrandColorAdapter) brandKitActivity.brandKitFragment.binding.itemList.getAdapter();
               // A missing adapter is compared as an empty list, so two stored colours with no
               // adapter count as a change; ArrayList equality is also order-sensitive, so [red,
               // blue] against [blue, red] counts as modified.
               isModified = brandKitActivity.logoFragment.selectedLogo != null || !savedColors.equals(adapter != null ? adapter.colors : new ArrayList());
            }

         if (isModified) {
            BrandLogoFragment logoFragment = brandKitActivity.logoFragment;
            String newLogoPath = null;
            // Becomes true only once the chosen file decodes and is then copied; if it is still
            // false afterwards, the error message below is shown.
            boolean isLogoReady = false;
            if(logoFragment.selectedLogo != null) {
               newLogoPath = logoFragment.selectedLogo.path;
               Bitmap bitmap = null;
               if(newLogoPath != null) {
                  // The decode only checks that the file is a readable image. The bitmap is
                  // recycled at once, and the only thing kept is whether it was non-null.
                  bitmap = BitmapUtils2.decodeSampled(newLogoPath, 512, 512, Bitmap.Config.ARGB_8888);
               }

               if(bitmap != null) {
                  isLogoReady = true;
               }

               if(bitmap != null && !bitmap.isRecycled()) {
                  bitmap.recycle();
               }

               if(isLogoReady) {
                  File logoDir = new File(PathUtils.join(new StringBuilder().append(App.getBaseStorageDir()), File.separator, "logo"));
                  // The logo folder under the base storage directory is deleted with its contents
                  // before logoDir is created. The result of mkdir is ignored, so the flag
                  // returned by the copy alone decides success.
                  File oldLogoDir = new File(App.getBaseStorageDir() + File.separator + "logo");
                  BrandLogoFragment.deleteRecursively(oldLogoDir);
                  logoDir.mkdir();
                  // The copy keeps the source file's name; for example, a picked file named
                  // brand.png is saved as brand.png inside the logo folder.
                  String logoPath = logoDir.getAbsolutePath() + File.separator + (new File(newLogoPath)).getName();
                  isLogoReady = FileUtils.copyFileIfExists(newLogoPath, logoPath);
                  if(isLogoReady) {
                     String logoAlbum = logoFragment.selectedLogo.title;
                     // apply() updates the in-memory preferences straight away, so by the time
                     // refreshLogo runs, the album, the path and the enabled flag are all already
                     // visible.
                     logoFragment.preferences.edit().putString("key_default_logo_album", logoAlbum).apply();
                     logoFragment.preferences.edit().putString("key_default_logo_path", logoPath).apply();
                     logoFragment.preferences.edit().putBoolean("key_default_logo", true).apply();
                     logoFragment.refreshLogo();
                  } else {
                     // A failed copy clears the stored path and turns the default logo off, so the
                     // preferences do not point at a logo whose folder was just deleted.
                     logoFragment.preferences.edit().putString("key_default_logo_path", null).putBoolean("key_default_logo", false).apply();
                  }
               }

               // Covers both a failed decode and a failed copy. When the selected logo had no
               // path, a string resource is used as the message argument instead.
               if(!isLogoReady) {
                  FragmentActivity fragmentActivity = logoFragment.getActivity();
                  Object[] messageArgs = new Object[1];
                  if(newLogoPath == null) {
                     newLogoPath = logoFragment.getString(2131756140);
                  }

                  messageArgs[0] = newLogoPath;
                  ActivityWindowHelper.Companion.showFormattedMessage(fragmentActivity, 2131756994, messageArgs);
               }
            }

            BrandColorPrefs colorPrefs = brandKitActivity.colorPrefs;
            BrandColorAdapter colorAdapter = (BrandColorAdapter)brandKitActivity.brandKitFragment.binding.itemList.getAdapter();
            ArrayList colors = null;
            if(colorAdapter != null) {
               colors = colorAdapter.colors;
            } else {
               colors = new ArrayList();
            }

            colorPrefs.getClass();
            // This check always passes, because a missing adapter was replaced by an empty list
            // above.
            if(colors != null) {
               SharedPreferences.Editor colorEditor = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext()).edit();
               ArrayList colorStrings = new ArrayList();
               Iterator iterator = colors.iterator();

               while(iterator.hasNext()) {
                  Integer color = (Integer)iterator.next();
                  colorStrings.add(color.toString());
               }

               // Joins the colour ints with commas: for example, [-65536, -16776961] becomes
               // "-65536,-16776961", and an empty list is stored as "".
               StringBuilder builder = new StringBuilder(colorStrings.isEmpty()?"":(String)colorStrings.get(0));

               for(int index = 1; index < colors.size(); ++index) {
                  builder.append(",");
                  builder.append(colors.get(index));
               }

               colorEditor.remove("brand_kit_colors");
               colorEditor.putString("brand_kit_colors", String.valueOf(builder));
               colorEditor.apply();
            }

            BrandTitlePrefs titlePrefs = brandKitActivity.titlePrefs;
            // The view tags hold the chosen font ids, which are the same values the change check
            // above compares against fontId.
            String titleTag = (String)brandKitActivity.brandKitFragment.binding.emptyText.getTag();
            titlePrefs.getClass();
            SharedPreferences.Editor titleEditor = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext()).edit();
            // When the tag is null, the key stays removed, so a cleared title is stored as absent
            // rather than as an empty string.
            titleEditor.remove("brand_kit_main_title");
            if(titleTag != null) {
               titleEditor.putString("brand_kit_main_title", titleTag);
            }

            titleEditor.apply();
            // The subtitle is saved the same way, under its own key and with a fresh editor.
            titleTag = (String)brandKitActivity.brandKitFragment.binding.captionText.getTag();
            titlePrefs.getClass();
            titleEditor = PreferenceManager.getDefaultSharedPreferences(App.instance.getApplicationContext()).edit();
            titleEditor.remove("brand_kit_sub_title");
            if(titleTag != null) {
               titleEditor.putString("brand_kit_sub_title", titleTag);
            }

            titleEditor.apply();
            // When this screen was opened from another activity, it sets RESULT_CANCELED with the
            // template and finishes. Otherwise
            // it returns to project selection with FLAG_ACTIVITY_CLEAR_TOP, which
            // clears the activities above it.
            if(brandKitActivity.getIntent().getStringExtra("com.torletro.vad.INTENT_ACTIVITY") != null) {
               Intent previewIntent = new Intent(brandKitActivity, TemplatePreviewActivity.class);
               // The template passed in under SERVER_TEMPLATE is put back, as received, into the
               // result intent.
               VideoTemplate template = brandKitActivity.getIntent().getParcelableExtra("com.torletro.vad.SERVER_TEMPLATE");
               previewIntent.putExtra("com.torletro.vad.SERVER_TEMPLATE", template);
               brandKitActivity.setResult(Activity.RESULT_CANCELED, previewIntent);
               brandKitActivity.finish();
            } else {
               Intent selectionIntent = new Intent(brandKitActivity, ProjectSelectionActivity.class);
               selectionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               brandKitActivity.startActivity(selectionIntent);
            }
         } else {
            // Nothing changed, so the screen closes without writing any preferences or starting
            // another activity.
            brandKitActivity.finish();
         }

      }
   }
}
