/*
 * RecyclerView adapter for the sticker grid. It holds the full server list and a shown subset,
 * which is rebuilt either by a tag filter or from the favorite ids, and each rebuild refreshes the
 * whole grid. When a sticker's directory has a subfolder holding image.png, the row shows that
 * file as a still image while an APNGDecodeRunnable decodes it on a thread pool. When decoding
 * ends, the drawable is cached by path on the main thread and sent to the matching rows as a
 * change payload, which the payload bind cross-fades in. Other rows show the thumbnail or a frame
 * of the cover clip. Detaching from the RecyclerView shuts the pool down and stops the cached
 * drawables.
 */
package com.torletro.videoaddesigner.toolfragment.stickertool.adapter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;
import app.billing.GoogleBillingWrapper;
import com.torletro.videoaddesigner.databinding.ItemViewStickerBinding;
import com.torletro.videoaddesigner.toolfragment.stickertool.viewmodel.StickerFavoriteViewModel;
import com.torletro.videoaddesigner.util.BasicProjectInfo;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.apng.decode.APNGDecoder;
import com.github.penfeizhou.animation.decode.FrameSeqDecoder;
import com.github.penfeizhou.animation.loader.FileLoader;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    private static final String TAG = "StickerAdapter";
    private static final String APNG_FILE_NAME = "image.png";

    // For adaptive APNG decode thread pool.
    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    private static final int KEEP_ALIVE_TIME = 5;
    /**
     * This is only the starting capacity of the priority queue, which grows past it as needed.
     */
    private static final int QUEUE_SIZE = 50;
    private static final boolean DEBUG = false;

    private List<BasicProjectInfo> allStickerList = new ArrayList<>();
    private List<BasicProjectInfo> shownStickerList = new ArrayList<>();
    private ArrayList<String> favoriteIds;
    /**
     * Maps an APNG file path to its decoded drawable. A key with a null value marks a decode that
     * has started but not finished, which keeps onBindViewHolder from queuing the same file twice.
     * It is read and written only on the main thread.
     */
    private final HashMap<String, APNGDrawable> drawableCacheMap = new HashMap<>();
    // Decode tasks are taken in the order of their timestamps.
    private final PriorityBlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<>(QUEUE_SIZE, (r1, r2) ->
            (int) (((APNGDecodeRunnable) r1).timestamp - ((APNGDecodeRunnable) r2).timestamp));
    /**
     * Two core threads take tasks from the priority queue, oldest timestamp first, so rows bound
     * earlier are decoded first. The comparator casts each queued Runnable to APNGDecodeRunnable,
     * so only those may be submitted.
     */
    private final ExecutorService executorService = new ThreadPoolExecutor(
            2, NUMBER_OF_CORES, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue);

    /**
     * Starts with the view model's favorite id list. Binds and favorite rebuilds read this same
     * list until setFavoriteIds replaces it.
     */
    public StickerAdapter(StickerFavoriteViewModel favoriteViewModel) {
        this.favoriteIds = favoriteViewModel.getFavoriteIds();
    }

    /**
     * Decodes one APNG file off the main thread. timestamp sets its place in the work queue, and
     * decodePath is both the file to read and the cache key.
     */
    private class APNGDecodeRunnable implements Runnable {
        private static final int SIZE = 4;
        private final long timestamp;
        private final String decodePath;

        private APNGDecodeRunnable(long timestamp, String decodePath) {
            this.timestamp = timestamp;
            this.decodePath = decodePath;
        }

        @Override
        public void run() {
            APNGDecoder apngDecoder = new APNGDecoder(new FileLoader(decodePath), null);
            apngDecoder.addRenderListener(new FrameSeqDecoder.RenderListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd() {
                    // The listener removes itself so the decoder holds no reference to it after
                    // this end.
                    apngDecoder.removeRenderListener(this);
                    // The cache write and the row notifications run on the main thread because
                    // binds and list rebuilds use the map and shownStickerList there.
                    App.runOnMainThread(() -> {
                        APNGDrawable apngDrawable = new APNGDrawable(apngDecoder);
                        drawableCacheMap.put(decodePath, apngDrawable);
                        // The drawable is the payload, so the partial bind cross-fades it in
                        // without rebinding the whole row. Rows are looked up in the current list,
                        // since it may have changed since the request.
                        for (int i = 0; i < shownStickerList.size(); i++) {
                            String stickerDir = App.getStickersDir() + File.separator
                                    + shownStickerList.get(i).getTemplateUniqueId() + File.separator;
                            // Decoded paths look like <stickersDir>/<id>/<sub>/image.png, so a
                            // prefix match on <stickersDir>/<id>/ finds each shown row for that
                            // sticker. The trailing separator keeps id "ab" from matching a path
                            // under "abc".
                            if (decodePath.startsWith(stickerDir)) {
                                notifyItemChanged(i, apngDrawable);
                            }
                        }
                    });
                }

                @Override
                public void onRender(ByteBuffer byteBuffer) {
                }
            });
            // The run asks for a 4x4 size and returns. If this throws, the error is only logged
            // and the cache entry stays null, so the row keeps its still image and is never queued
            // again.
            try {
                // Decode at a minimal size.
                apngDecoder.setDesiredSize(SIZE, SIZE);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Returns the full list itself, not a copy.
     */
    public List<BasicProjectInfo> getAllServerSticker() {
        return allStickerList;
    }

    /**
     * Removing a favorite drops the matching row in place with a removal animation. Adding one
     * rebuilds the shown list from the favorites, whatever list was shown before.
     */
    public void updateFavorite(String templateUniqueId, boolean isRemoved) {
        if (isRemoved) {
            for (int i = 0; i < shownStickerList.size(); i++) {
                String stickerId = shownStickerList.get(i).getTemplateUniqueId();
                if (stickerId.equals(templateUniqueId)) {
                    shownStickerList.remove(i);
                    notifyItemRemoved(i);
                }
            }
        } else {
            getFavoriteStickers();
        }
    }

    /**
     * The order follows favoriteIds and is then reversed, so favorites [a, b, c] show as c, b, a.
     * Ids not found in allStickerList are skipped, and a sticker listed twice there is added
     * twice.
     */
    public void getFavoriteStickers() {
        List<BasicProjectInfo> sortList = new ArrayList<>();
        for (String favoriteID : favoriteIds) {
            for (BasicProjectInfo temp : allStickerList) {
                if (temp.getTemplateUniqueId().equals(favoriteID)) {
                    sortList.add(temp);
                }
            }
        }

        // To show in last add first order.
        Collections.reverse(sortList);

        shownStickerList.clear();
        shownStickerList.addAll(sortList);
        notifyDataSetChanged();
    }

    /**
     * Keeps the stickers whose tags contain tagName, in server order. Stickers with null tags
     * never match.
     */
    public void getFilteredStickers(String tagName) {
        List<BasicProjectInfo> sortList = new ArrayList<>();
        for (BasicProjectInfo temp : allStickerList) {
            if (temp.getTags() != null && temp.getTags().contains(tagName)) {
                sortList.add(temp);
            }
        }

        shownStickerList.clear();
        shownStickerList.addAll(sortList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shownStickerList.size();
    }

    /**
     * Returns the shown list itself, so changes to it must be followed by a notify call.
     */
    public List<BasicProjectInfo> getStickerList() {
        return shownStickerList;
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
        BasicProjectInfo stickerInfo = shownStickerList.get(position);
        // thumbnailPath could be null
        String thumbnailPath = stickerInfo.getThumbnailPath();
        String dirPath = App.getStickersDir() + File.separator + stickerInfo.getTemplateUniqueId();

        String apngPath = null;
        Object decodeObj = null;
        APNGDrawable apngDrawable = null;
        // The first subdirectory that listFiles returns is used. File.listFiles gives no fixed
        // order, so with several subfolders the one chosen can vary.
        if (new File(dirPath).exists()) {
            File dirFile = new File(dirPath);
            File[] listFiles = dirFile.listFiles();
            if (listFiles != null) {
                for (File file : listFiles) {
                    if (file.isDirectory()) {
                        apngPath = dirPath + File.separator + file.getName() + File.separator + APNG_FILE_NAME;
                        decodeObj = apngPath;
                        break;
                    }
                }
            }
        }

        // decodeObj always equals apngPath when set. A subfolder without image.png falls through
        // to the thumbnail or cover clip.
        if (decodeObj != null && new File(apngPath).exists()) {
            if (!drawableCacheMap.containsKey(decodeObj)) {
                // Storing null before the task is submitted marks the decode as pending, so later
                // binds load the still file instead of queuing the file again.
                drawableCacheMap.put(apngPath, null);
                // Decode in the background; the result arrives as a payload.
                APNGDecodeRunnable decodeRunnable = new APNGDecodeRunnable(
                        System.currentTimeMillis(), apngPath);

                executorService.execute(decodeRunnable);
            } else {
                // Decoded drawable, or null while decoding is still pending
                apngDrawable = drawableCacheMap.get(decodeObj);
            }

            // Show the still image until the APNG drawable is ready.
            RequestBuilder<Drawable> requestBuilder = Glide.with(holder.itemView)
                    .load(apngDrawable != null ? apngDrawable : decodeObj)
                    .placeholder(R.drawable.template_placeholder);

            // Until decoding finishes, the file path itself is loaded as a still image. Once the
            // drawable is cached, it is loaded directly.
            requestBuilder.into(holder.binding.stickerImageView);
        } else if (thumbnailPath != null) {
            Glide.with(App.getContext())
                    .load(thumbnailPath)
                    .placeholder(R.drawable.template_placeholder)
                    .into(holder.binding.stickerImageView);
        } else if (stickerInfo.getCoverClipPath() != null) {
            // for media without a thumbnail
            RequestOptions requestOptions = new RequestOptions().frame(stickerInfo.getCoverClipInTimeUs());
            // Glide's frame option takes microseconds, so a video cover shows the frame at the
            // clip's in-time.
            Glide.with(App.getContext())
                    .load(stickerInfo.getCoverClipPath())
                    .placeholder(R.drawable.template_placeholder)
                    .apply(requestOptions)
                    .into(holder.binding.stickerImageView);
        }

        // The favorite mark is read from favoriteIds on each bind, which is why updateFavoriteIcon
        // only needs to rebind the row.
        if (favoriteIds.contains(stickerInfo.getTemplateUniqueId())) {
            holder.binding.favoriteImage.setVisibility(View.VISIBLE);
        } else {
            holder.binding.favoriteImage.setVisibility(View.GONE);
        }

        //premium
        boolean hasProUnlockNoAds = !GoogleBillingWrapper.getInstance(App.getInstance()).isSubscribing2();
        // The premium logo appears only on purchasable stickers, and only when the billing wrapper
        // reports isSubscribing2 as false.
        if (stickerInfo.isPurchase() && hasProUnlockNoAds) {
            holder.binding.premiumLogo.setVisibility(View.VISIBLE);
        } else {
            holder.binding.premiumLogo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        // Only the first payload is loaded and cross-faded over the current image. Decoded
        // drawables are the only payloads this adapter sends.
        if (payloads.size() > 0) {
            Glide.with(holder.itemView)
                    .load(payloads.get(0))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.binding.stickerImageView);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewStickerBinding binding = ItemViewStickerBinding.inflate(LayoutInflater.from(parent.getContext()));
        return new StickerViewHolder(binding);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // shutdownNow drops queued decodes and interrupts running ones. Finished drawables are
        // stopped, and null entries for pending decodes are skipped.
        executorService.shutdownNow();
        for (APNGDrawable value : drawableCacheMap.values()) {
            if (value == null) {
                continue;
            }
            value.stop();
        }
    }

    /**
     * Keeps the reference as given. Nothing is shown until getFilteredStickers or
     * getFavoriteStickers is called.
     */
    public void setServerStickerList(List<BasicProjectInfo> stickerList) {
        this.allStickerList = stickerList;
    }

    /**
     * The new list takes effect at the next bind or favorites rebuild; no refresh is triggered
     * here.
     */
    public void setFavoriteIds(ArrayList<String> favoriteIds) {
        this.favoriteIds = favoriteIds;
    }

    /**
     * Rebinds each shown row with this id without a payload, so the full bind reads favoriteIds
     * again for the favorite mark.
     */
    public void updateFavoriteIcon(String stickerId){
        for(int i = 0; i < shownStickerList.size(); i++){
            String templateId = shownStickerList.get(i).getTemplateUniqueId();
            if(templateId.equals(stickerId)){
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Holds the row binding, which the outer adapter reads directly during binds.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder {

        private ItemViewStickerBinding binding;

        public StickerViewHolder(ItemViewStickerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
