/*
 * Inflates the profile header layout under a parent and checks that six views exist by ID, keeping
 * the avatar, bio, edit-profile and nickname views as fields. The lookups are nested so each runs
 * only after the previous one succeeded. i records the current ID so that a failure can be
 * reported by name.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torletro.videoaddesigner.R;

public final class ProfileHeaderBinding2 implements ViewBinding {
    public final ConstraintLayout rootView;

    public final ImageView avatarImage;

    public final TextView bioText;

    /**
     * Read from R.id.edit_profile_btn and typed TextView, so the layout element must be a text
     * view.
     */
    public final TextView btnEditprofile;

    public final TextView nicknameText;

    private ProfileHeaderBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView avatarImage,
            @NonNull RelativeLayout headerBar, @NonNull ImageView headerIcon, @NonNull TextView bioText,
            @NonNull TextView btnEditprofile, @NonNull TextView nicknameText) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.bioText = bioText;
        this.btnEditprofile = btnEditprofile;
        this.nicknameText = nicknameText;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static ProfileHeaderBinding2 inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false: parent only shapes the root's layout parameters, and the caller
        // attaches the view.
        View view = inflater.inflate(R.layout.profile_header, parent, false);
        int i = R.id.avatar_image;
        ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(view, R.id.avatar_image);
        if (avatarImage != null) {
            i = R.id.header_bar;
            RelativeLayout headerBar = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.header_bar);
            if (headerBar != null) {
                i = R.id.iphone_ext;
                // The header icon lives under R.id.iphone_ext, an ID also looked up in the
                // thumbnail row layout; IDs may repeat across layouts because each lookup searches
                // only its own inflated tree.
                ImageView headerIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.iphone_ext);
                if (headerIcon != null) {
                    i = R.id.bio_text;
                    TextView bioText = (TextView) ViewBindings.findChildViewById(view, R.id.bio_text);
                    if (bioText != null) {
                        i = R.id.edit_profile_btn;
                        TextView btnEditprofile = (TextView) ViewBindings.findChildViewById(view, R.id.edit_profile_btn);
                        if (btnEditprofile != null) {
                            i = R.id.nickname_text;
                            TextView nicknameText = (TextView) ViewBindings.findChildViewById(view, R.id.nickname_text);
                            if (nicknameText != null) {
                                return new ProfileHeaderBinding2((ConstraintLayout) view, avatarImage, headerBar,
                                        headerIcon, bioText, btnEditprofile, nicknameText);
                            }
                        }
                    }
                }
            }
        }
        // Reached on the first null lookup. For example, a missing bio_text leaves i at
        // R.id.bio_text, whose resource name ends the exception message.
        String resName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
}
