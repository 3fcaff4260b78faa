/*
 * Shows a label above a logo image that can be tapped. onCreate sets preferences first, and
 * onCreateView then calls refreshLogo to show the stored logo. A tap asks ClipSelectionActivity
 * for a logo, and onActivityResult previews the file it returns without writing it to preferences.
 * deleteRecursively is a static helper and uses none of the panel's fields.
 */
package textfont;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.torletro.videoaddesigner.R;
import com.torletro.videoaddesigner.activity.ClipSelectionActivity;

import java.io.File;

import app.background.SourceInfo;

/**
 * The brand kit's logo panel: shows the stored default logo and picks a new one. A picked logo is
 * only kept in selectedLogo; the brand kit copies and stores it when it is saved.
 */
public class BrandLogoFragment extends Fragment {
    /**
     * Lets onActivityResult tell the logo pick apart from other results that reach this fragment.
     */
    public static final int PICK_LOGO_REQUEST = 1;

    public SharedPreferences preferences;
    public SourceInfo selectedLogo;
    public ImageView logoView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must happen before onCreateView, because refreshLogo reads preferences there.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.logoView = new ImageView(requireContext());
        this.logoView.setAdjustViewBounds(true);
        this.logoView.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ClipSelectionActivity.class);
            // The mode extra makes ClipSelectionActivity pick a logo. Its answer comes back under
            // the CLIP_SOURCE_INFO extra, which onActivityResult reads.
            intent.putExtra("com.torletro.vad.CLIP_TYPE", ClipSelectionActivity.ClipSelectionMode.Logo);
            startActivityForResult(intent, PICK_LOGO_REQUEST);
        });
        refreshLogo();
        // The logo sits under its word, as the brand kit's colours and fonts sit under theirs.
        LinearLayout panel = new LinearLayout(requireContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(requireContext());
        label.setText(R.string.brand_kit_click_listener_string);
        // This turns 8 dp into pixels, with the int cast dropping any fraction: density 2.0 gives
        // 16 px and density 1.5 gives 12 px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, 0, padding, padding);
        panel.addView(label);
        // A height of 0 with weight 1 gives the image all the height the label leaves free.
        panel.addView(this.logoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return panel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent leaves both the image and selectedLogo unchanged.
        if (requestCode == PICK_LOGO_REQUEST && resultCode == android.app.Activity.RESULT_OK && data != null) {
            this.selectedLogo = (SourceInfo) data.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO");
            // A result with no path still replaces selectedLogo but leaves the previous preview on
            // screen.
            if (this.selectedLogo != null && this.selectedLogo.path != null) {
                this.logoView.setImageBitmap(BitmapFactory.decodeFile(this.selectedLogo.path));
            }
        }
    }

    /** Shows the logo stored under "key_default_logo_path", or the add-logo art. */
    public void refreshLogo() {
        // logoView stays null until onCreateView builds it, so a call before that does nothing.
        if (this.logoView == null) {
            return;
        }
        String path = this.preferences.getString("key_default_logo_path", null);
        // If the stored path points to a file that has been deleted, the add-logo art is shown
        // instead of an empty decode.
        if (path != null && new File(path).exists()) {
            this.logoView.setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            this.logoView.setImageResource(R.drawable.setting_add_logo);
        }
    }

    /** Deletes a file or a folder with everything in it. */
    public static boolean deleteRecursively(File file) {
        // listFiles returns null for a plain file or a folder it cannot read, so only a folder's
        // contents are walked first, and a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Only this file's result is returned. A child that failed to delete is not reported
        // directly, but it leaves the folder non-empty, so this call then returns false.
        return file.delete();
    }
}
