package unuseddata;

import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import java.io.File;

import app.binding.ThumbnailRowBinding;
import mediadata.MediaItemInfo;

/**
 * A video or photo row: the file's picture and its name; the play mark shows on videos only.
 */
public class UnusedVideoViewHolder extends UnusedViewHolder {
    public final ThumbnailRowBinding binding;

    public UnusedVideoViewHolder(@NonNull ThumbnailRowBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    @Override
    public void bind(MediaItemInfo item) {
        Glide.with(binding.thumbnailExt).load(item.path).into(binding.thumbnailExt);
        binding.titleNus.setText(new File(item.path).getName());
        boolean isVideo = item.mimeType != null && item.mimeType.startsWith("video");
        binding.playIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
    }
}
