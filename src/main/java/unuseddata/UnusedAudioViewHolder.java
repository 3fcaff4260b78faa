/*
 * Fills a reused profile-header row with a media item's file name and its size in a short readable
 * form.
 */
package unuseddata;

import android.text.format.Formatter;

import androidx.annotation.NonNull;

import java.io.File;

import app.binding.ProfileHeaderBinding2;
import mediadata.MediaItemInfo;

/**
 * A music row: the file's name and its size.
 */
public class UnusedAudioViewHolder extends UnusedViewHolder {
    public final ProfileHeaderBinding2 binding;

    public UnusedAudioViewHolder(@NonNull ProfileHeaderBinding2 binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    @Override
    public void bind(MediaItemInfo item) {
        // Only the last path segment is shown, and a null item.path makes the File constructor
        // throw NullPointerException.
        binding.nicknameText.setText(new File(item.path).getName());
        binding.bioText.setText(Formatter.formatShortFileSize(itemView.getContext(), item.size));
    }
}
