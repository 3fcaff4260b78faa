/*
 * Builds and displays the list of share destinations offered for a produced file. The constructor
 * flags, together with the smb type and the FileType, decide once at construction which
 * ShareToData entries ShareOptionList holds and in what order. The adapter itself renders
 * shareItems, which starts empty, so rows appear only for entries placed there. Each bind resolves
 * the title resource and sets a DispatchingClickListener that carries the row's ShareToData.
 * onCreateViewHolder sizes the icon according to the view type.
 */
package app.share

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.telrenor.SingleTargetCallbackDispatcher
import app.billing.GoogleBillingWrapper
import app.binding.ListItemBinding2
import app.data.PredicateAdapter
import app.quaverio.MiscFunctionLambda
import bratevex.ui.DispatchingClickListener
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ProducingActivity
import com.google.gson.annotations.SerializedName

class ShareAdapter(smbType: String, fileType: ProducingActivity.FileType?,
                   filterEnabled: Boolean = false,
                   restricted: Boolean = false,
                   showYoutube: Boolean = true,
                   showCloud: Boolean = true,
                   showLocal: Boolean = true): RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * This list is evaluated once, when the adapter is created, so later changes to the flags or
     * to subscription state do not alter it.
     */
    val shareOptions = ShareOptionList(showLocal, showCloud, restricted, smbType, fileType, showYoutube, filterEnabled)
    val shareItems = ArrayList<ShareToData>()

    var shareHelper: SingleTargetCallbackDispatcher? = null

    override fun getItemCount(): Int {
        return shareItems.size
    }

    class ShareViewHolder(binding: ListItemBinding2) :
        RecyclerView.ViewHolder(binding.rootLayout) {
        val shareButton: ConstraintLayout = binding.shareButton
        val shareIcon: ImageView = binding.shareIcon
        val shareTitle: TextView = binding.shareTitle
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val shareHolder = holder as ShareViewHolder

        // name holds a string resource id, which is resolved to text through App.getResString on
        // each bind.
        shareItems[position].let { shareToData ->
            shareHolder.shareIcon.setImageResource(shareToData.icon)
            shareHolder.shareTitle.text = App.getResString(shareToData.name)
        }
        // The listener receives the ShareToData itself rather than the position, and it is
        // replaced on every bind so a recycled view carries its current item.
        holder.shareButton.setOnClickListener(
            DispatchingClickListener(
                1,
                this,
                shareItems[position]
            )
        )
    }

    /**
     * Marks the view type whose icon gets the large dimension, while type 0 gets the regular one.
     */
    val largeItemIndex = 1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Here we have to set the icon size for the view type
        return ShareViewHolder(ListItemBinding2.inflate(LayoutInflater.from(parent.context), parent,)).also { vh ->
            vh.shareIcon.layoutParams.let { params->
                params as ConstraintLayout.LayoutParams
                // Width and height use the same dimension, which keeps the icon square. A view
                // type other than 0 or largeItemIndex keeps the size set by the layout.
                if (viewType == 0) {
                    params.width = App.appResources().getDimension(R.dimen.share_item_width).toInt()
                    params.height = App.appResources().getDimension(R.dimen.share_item_width).toInt()
                }
                else if (viewType == largeItemIndex) {
                    params.width = App.appResources().getDimension(R.dimen.share_item_width_large).toInt()
                    params.height = App.appResources().getDimension(R.dimen.share_item_width_large).toInt()
                }
                // Reassigning the params is what makes the view apply the changed size.
                vh.shareIcon.layoutParams = params
            }
        }
    }

    /**
     * Every position reports type 0, so only the regular icon size is ever used.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    class ShareOptionList(showLocal: Boolean, showCloud: Boolean, restricted: Boolean, smbType: String, fileType: ProducingActivity.FileType?, showYoutube: Boolean, filterEnabled: Boolean) :
        ArrayList<ShareToData>() {

        /**
         * Insertion order is display order. For example, smbType "video" with MP4, no restriction,
         * every show flag true and no active subscription gives nine entries: LOCAL, INSTAGRAM,
         * INSTAGRAM_REELS, FACEBOOK, FACEBOOK_REELS, TIKTOK, YOUTUBE, DIRECTORZONE and MORE. A
         * restricted JPG with showLocal gives only LOCAL, INSTAGRAM, FACEBOOK and MORE.
         */
        init {
            if (showLocal)
                add(ShareToData(icon = R.drawable.ic_ras_gallery, name = R.string.save_to_local, shareTo =
            ProducingActivity.ShareTarget.LOCAL))

            // Because of short-circuiting, the subscription check runs only when showCloud is true
            // and restricted is false.
            if (showCloud && !restricted && GoogleBillingWrapper.isPcSubscriberActive2()) {
                    add(
                        ShareToData(
                    icon= R.drawable.ic_ras_cloud,
                    name= R.string.sharing_text,
                    shareTo= ProducingActivity.ShareTarget.PROMEO_CLOUD
                ))
            }

                add(ShareToData(
                    R.drawable.ic_ras_instagram,
                    R.string.instagram,
                    ProducingActivity.ShareTarget.INSTAGRAM
                ))
            // The reels entries need smbType to differ from "still" by exact, case-sensitive
            // comparison and need an MP4 file type. A null fileType excludes them.
            if (smbType != "still" && fileType == ProducingActivity.FileType.MP4) {
                    add(ShareToData(
                        R.drawable.ic_ras_instagram_reel,
                        R.string.instagram_reels,
                        ProducingActivity.ShareTarget.INSTAGRAM_REELS
                ))
            }

                add(ShareToData(
                    R.drawable.ic_ras_facebook,
                    R.string.facebook,
                    ProducingActivity.ShareTarget.FACEBOOK
                ))
            if (smbType != "still" && fileType == ProducingActivity.FileType.MP4) {
                    add(ShareToData(
                        R.drawable.ic_ras_facebook_reel,
                        R.string.facebook_reels,
                        ProducingActivity.ShareTarget.FACEBOOK_REELS
                ))
            }

            if (!restricted) add(ShareToData(
                    R.drawable.ic_ras_tiktok,
                    R.string.tiktok,
                    ProducingActivity.ShareTarget.TIKTOK
                ))

            if (showYoutube && (!restricted))
                add(ShareToData(
                    R.drawable.ic_ras_youtube,
                    R.string.title_youtube,
                    ProducingActivity.ShareTarget.YOUTUBE
                ))

            if (showCloud && (!restricted))
                add(ShareToData(
                    R.drawable.ic_ras_directorzone,
                    R.string.directorzone_upload,
                    ProducingActivity.ShareTarget.DIRECTORZONE
                ))

            add(ShareToData(
                R.drawable.ic_ras_other,
                R.string.more_title,
                ProducingActivity.ShareTarget.MORE
            ))

            if (filterEnabled)
                // The filter runs after every entry has been added, so it applies to the complete
                // list, including the entries added unconditionally.
                removeIf(PredicateAdapter(MiscFunctionLambda(5), 4))

        }
    }

    /**
     * icon is a drawable id and name is a string resource id, not text. The serialized keys match
     * the property names.
     */
    data class ShareToData(
        @SerializedName("icon")
        val icon: Int,
        @SerializedName("name")
        val name: Int,
        @SerializedName("shareTo")
        val shareTo: ProducingActivity.ShareTarget,
    )
}
