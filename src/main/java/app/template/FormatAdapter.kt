/*
 * Shows a fixed catalogue of design formats as cards in a RecyclerView. Each card carries a title,
 * an aspect ratio label, an icon and, for one entry, a "new" badge. The adapter builds its
 * FormatList once when it is constructed, and getItemCount and onBindViewHolder both read that
 * same list, so a list index is also the adapter position. Each bind resizes the card from the
 * entry's AspectRatio and hands the adapter, the position and the entry to a
 * MultiActionClickListener. FormatData holds one entry and can be stored through Gson under its
 * serialized names or passed through a Parcel, where the write order and read order must match
 * field for field.
 */
package app.template

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.TextCardBinding
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.ui.widget.MultiActionClickListener
import com.torletro.videoaddesigner.util.NewIconSharedPreferenceUtil
import com.google.android.material.card.MaterialCardView
import com.google.gson.annotations.SerializedName

/**
 * Uses a single view type, so every position is inflated from TextCardBinding and bound from
 * items.
 */
class FormatAdapter :
    RecyclerView.Adapter<FormatAdapter.FormatViewHolder>() {
    /**
     * The list is filled once in FormatList's init, so the order there is the display order. It is
     * a mutable ArrayList visible to callers, and RecyclerView only redraws after a change if the
     * matching notify method is called.
     */
    val items =
        FormatList()

    /**
     * The count follows the list directly, and the list as built holds 19 entries.
     */
    override fun getItemCount(): Int = items.size

    /**
     * viewType is ignored because all rows share one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormatViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = TextCardBinding.inflate(layoutInflater, parent)
        return FormatViewHolder(binding)
    }

    /**
     * Subclasses ArrayList so that its init block can seed the entries. Each FormatData takes, in
     * order, the icon resource, the AspectRatio, the title shown on the card, the name, the
     * new-badge flag, the log name and the guid. The strings are fetched through App.getResString
     * while the list is built and are then stored as plain values. Only 1:1, 16:9 and 9:16 occur
     * here, so this list reaches only three branches of the ratio switch in onBindViewHolder.
     */
    class FormatList : ArrayList<FormatData>() {
        init {
            add(
                FormatData(
                    R.drawable.ic_youtube_thumbnail,
                    APPTemplateParser.AspectRatio.TAR_1_1,
                    App.getResString(R.string.format_name_youtube),
                    App.getResString(R.string.special_name_yt_thumbnail),
                    false,
                    "format_youtube_thumbnail",
                    "special_set_yt_thumbnail"
                )
            )
            add(
                FormatData(
                    R.drawable.ic_youtube_videoad,
                    APPTemplateParser.AspectRatio.TAR_16_9,
                    App.getResString(R.string.format_name_youtube_ad),
                    App.getResString(R.string.special_name_yt_thumbnail),
                    false,
                    "format_youtube_thumbnail",
                    "special_set_yt_thumbnail"
                )
            )
            // showNewIcon is true here, and this entry's name is the special_name_magazine string,
            // which onBindViewHolder matches before it shows the badge.
            add(
                FormatData(
                    R.drawable.ic_magazine,
                    APPTemplateParser.AspectRatio.TAR_9_16,
                    App.getResString(R.string.format_name_magazine),
                    App.getResString(R.string.special_name_magazine),
                    true,
                    "format_magazine",
                    "special_set_magazine"
                )
            )
            add(
                FormatData(
                    R.drawable.ic_reel_ad,
                    APPTemplateParser.AspectRatio.TAR_9_16,
                    App.getResString(R.string.format_name_instagram_reel_ad),
                    App.getResString(R.string.special_name_reel_ad),
                    true,
                    "format_instagram_reel_ad",
                    "special_set_reel_ad"
                )
            )
            // Several entries from here on share the guid "special_set_general", so the guid alone
            // does not tell them apart. They differ in icon, ratio, strings and logName.
            add(
                FormatData(
                    R.drawable.ic_instagram_post,
                    APPTemplateParser.AspectRatio.TAR_1_1,
                    App.getResString(R.string.format_name_instagram_square),
                    App.getResString(R.string.format_instagram_post),
                    false,
                    "format_instagram_post",
                    "special_set_general"
                )
            )
            add(
                FormatData(
                    R.drawable.ic_instagram_storyreel,
                    APPTemplateParser.AspectRatio.TAR_9_16,
                    App.getResString(R.string.format_name_instagram_portrait),
                    App.getResString(R.string.format_instagram_storyreel),
                    false,
                    "format_instagram_storyreel",
                    "special_set_general"
                )
            )
            add(
                FormatData(
                    R.drawable.ic_poster,
                    APPTemplateParser.AspectRatio.TAR_9_16,
                    App.getResString(R.string.format_name_poster),
                    App.getResString(R.string.special_name_poster),
                    true,
                    "format_poster",
                    "special_set_poster"
                )
            )
            // Six entries in this list set showNewIcon to true. Binding shows a badge only for the
            // magazine name, so for this entry the flag has no visible effect.
            add(
                FormatData(
                    R.drawable.ic_youtube_thumbnail,
                    APPTemplateParser.AspectRatio.TAR_1_1,
                    App.getResString(R.string.format_profile_pic),
                    App.getResString(R.string.special_name_profile_pic),
                    true,
                    "format_profile_pic",
                    "special_set_profile_pic"
                )
            )
            add(
                FormatData(
                    R.drawable.ic_invitation,
                    APPTemplateParser.AspectRatio.TAR_9_16,
                    App.getResString(R.string.format_name_invitation),
                    App.getResString(R.string.special_name_invitation),
                    true,
                    "format_invitation",
                    "special_set_invitation"
                )
            )
            add(
                FormatData(
                    R.drawable.ic_flyer,
                    APPTemplateParser.AspectRatio.TAR_9_16,
                    App.getResString(R.string.format_name_flyer),
                    App.getResString(R.string.special_name_flyer),
                    true,
                    "format_flyer",
                    "special_set_flyer"
                )
            )
            add(
                FormatData(
                    R.drawable.ic_whatsapp_status_black,
                    APPTemplateParser.AspectRatio.TAR_9_16,
                    App.getResString(R.string.format_name_whatsapp_status),
                    App.getResString(R.string.special_name_whatsapp_status),
                    false,
                    "format_whatsapp",
                    "special_set_whatsapp"
                )
            )
            add(
                FormatData(
                    R.drawable.ic_youtube_videoad,
                    APPTemplateParser.AspectRatio.TAR_16_9,
                    App.getResString(R.string.format_name_youtube_video),
                    App.getResString(R.string.format_youtube_video),
                    false,
                    "format_youtube_video",
                    "special_set_general"
                )
            )
            add(
                FormatData(
                    R.drawable.ic_portrait,
                    APPTemplateParser.AspectRatio.TAR_9_16,
                    App.getResString(R.string.title_size_portrait),
                    App.getResString(R.string.format_portrait),
                    false,
                    "format_portrait",
                    "special_set_general"
                )
            )
            add(
                FormatData(
                    R.drawable.ic_landscape,
                    APPTemplateParser.AspectRatio.TAR_16_9,
                    App.getResString(R.string.title_size_landscape),
                    App.getResString(R.string.format_landscape),
                    false,
                    "format_landscape",
                    "special_set_general"
                )
            )
            add(
                FormatData(
                    R.drawable.ic_square,
                    APPTemplateParser.AspectRatio.TAR_1_1,
                    App.getResString(R.string.title_size_square),
                    App.getResString(R.string.format_square),
                    false,
                    "format_square",
                    "special_set_general"
                )
            )
            add(
                FormatData(
                    R.drawable.ic_tiktok_video_ad,
                    APPTemplateParser.AspectRatio.TAR_9_16,
                    App.getResString(R.string.format_name_tiktokvideo),
                    App.getResString(R.string.format_tiktok_video),
                    false,
                    "format_tiktok_video",
                    "special_set_general"
                )
            )
            add(
                FormatData(
                    R.drawable.ic_facebook_post,
                    APPTemplateParser.AspectRatio.TAR_16_9,
                    App.getResString(R.string.format_name_facebook_post),
                    App.getResString(R.string.format_facebook_post),
                    false,
                    "format_facebook_post",
                    "special_set_general"
                )
            )
            add(
                FormatData(
                    R.drawable.ic_twitter_tweet,
                    APPTemplateParser.AspectRatio.TAR_16_9,
                    App.getResString(R.string.format_name_twitter_tweet),
                    App.getResString(R.string.format_twitter_tweet),
                    false,
                    "format_twitter_tweet",
                    "special_set_general"
                )
            )
            add(
                FormatData(
                    R.drawable.ic_twitter_video,
                    APPTemplateParser.AspectRatio.TAR_1_1,
                    App.getResString(R.string.format_name_twitter_vidclip),
                    App.getResString(R.string.format_twitter_vidclip),
                    false,
                    "format_twitter_video",
                    "special_set_general"
                )
            )
        }
    }

    /**
     * The suppression covers the literal ratio labels, such as "(16:9)", that are passed to
     * setText instead of string resources.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: FormatViewHolder, position: Int) {
        // position is supplied by RecyclerView and lies in 0 until getItemCount.
        val format = items[position]
        val vh = holder
        // category is nullable, and TextView shows null text as empty.
        vh.titleView.text = format.category

        // Every branch sets three things: the ConstraintLayout ratio string, the label shown
        // beside the title, and the card width in pixels.
        with(vh.cardView) {
            // The type of layoutParams comes from the card's parent, so this cast throws
            // ClassCastException if that parent is not a ConstraintLayout.
            val params = layoutParams as ConstraintLayout.LayoutParams
            when (format.aspectRatio) {
                APPTemplateParser.AspectRatio.TAR_1_1 -> {
                    params.dimensionRatio = "1:1"
                    vh.aspectRatioView.text = "(1:1)"
                    // getDimension returns pixels as a Float, and toInt truncates it, so 96.75
                    // becomes 96.
                    params.width =
                        App.appResources().getDimension(R.dimen.project_view_thumb_size).toInt()
                }

                // Only 16:9 uses the wide thumbnail width. Every other ratio shares
                // project_view_thumb_size. ConstraintLayout reads a ratio as width:height, so if
                // the height is the constrained side, a 90 px wide 9:16 card is 160 px tall.
                APPTemplateParser.AspectRatio.TAR_16_9 -> {
                    params.dimensionRatio = "16:9"
                    vh.aspectRatioView.text = "(16:9)"
                    params.width =
                        App.appResources().getDimension(R.dimen.project_view_wide_thumb_width)
                            .toInt()
                }

                APPTemplateParser.AspectRatio.TAR_9_16 -> {
                    params.dimensionRatio = "9:16"
                    vh.aspectRatioView.text = "(9:16)"
                    params.width =
                        App.appResources().getDimension(R.dimen.project_view_thumb_size).toInt()
                }

                APPTemplateParser.AspectRatio.TAR_4_3 -> {
                    params.dimensionRatio = "4:3"
                    vh.aspectRatioView.text = "(4:3)"
                    params.width =
                        App.appResources().getDimension(R.dimen.project_view_thumb_size).toInt()
                }

                APPTemplateParser.AspectRatio.TAR_3_4 -> {
                    params.dimensionRatio = "3:4"
                    vh.aspectRatioView.text = "(3:4)"
                    params.width =
                        App.appResources().getDimension(R.dimen.project_view_thumb_size).toInt()
                }

                APPTemplateParser.AspectRatio.TAR_5_4 -> {
                    params.dimensionRatio = "5:4"
                    vh.aspectRatioView.text = "(5:4)"
                    params.width =
                        App.appResources().getDimension(R.dimen.project_view_thumb_size).toInt()
                }

                APPTemplateParser.AspectRatio.TAR_4_5 -> {
                    params.dimensionRatio = "4:5"
                    vh.aspectRatioView.text = "(4:5)"
                    params.width =
                        App.appResources().getDimension(R.dimen.project_view_thumb_size).toInt()
                }

                APPTemplateParser.AspectRatio.TAR_3_2 -> {
                    params.dimensionRatio = "3:2"
                    vh.aspectRatioView.text = "(3:2)"
                    params.width =
                        App.appResources().getDimension(R.dimen.project_view_thumb_size).toInt()
                }

                APPTemplateParser.AspectRatio.TAR_2_3 -> {
                    params.dimensionRatio = "2:3"
                    vh.aspectRatioView.text = "(2:3)"
                    params.width =
                        App.appResources().getDimension(R.dimen.project_view_thumb_size).toInt()
                }

                APPTemplateParser.AspectRatio.TAR_10_9 -> {
                    params.dimensionRatio = "10:9"
                    vh.aspectRatioView.text = "(10:9)"
                    params.width =
                        App.appResources().getDimension(R.dimen.project_view_thumb_size).toInt()
                }

                APPTemplateParser.AspectRatio.TAR_A4 -> {
                    params.dimensionRatio = "A4"
                    vh.aspectRatioView.text = "(A4)"
                    params.width =
                        App.appResources().getDimension(R.dimen.project_view_thumb_size).toInt()
                }

                APPTemplateParser.AspectRatio.TAR_B5 -> {
                    params.dimensionRatio = "B5"
                    vh.aspectRatioView.text = "(B5)"
                    params.width =
                        App.appResources().getDimension(R.dimen.project_view_thumb_size).toInt()
                }

                APPTemplateParser.AspectRatio.TAR_CUSTOM -> {
                    params.dimensionRatio = "Custom"
                    vh.aspectRatioView.text = "(Custom)"
                    params.width =
                        App.appResources().getDimension(R.dimen.project_view_thumb_size).toInt()
                }

                APPTemplateParser.AspectRatio.TAR_Event_Invitation -> {
                    params.dimensionRatio = "Event Invitation"
                    vh.aspectRatioView.text = "(Event Invitation)"
                    params.width =
                        App.appResources().getDimension(R.dimen.project_view_thumb_size).toInt()
                }
            }
            // Assigning layoutParams back makes the view request a new layout. Changing fields on
            // the existing params object alone does not do that.
            layoutParams = params
        }

        val resIcon = format.icon
        if (resIcon != null) {
            vh.iconView.setBackgroundResource(resIcon)
        }

        // A new listener is created on each bind and captures this position and entry. Because
        // holders are recycled, the captured position is the one that was current at bind time.
        vh.cardView.setOnClickListener(MultiActionClickListener(this, position, format))

        // The badge is made visible only for the magazine entry, and only while its preference
        // counter is still 0; every other entry hides it, so a recycled holder keeps no stale
        // badge.
        vh.newBadgeView.visibility = View.GONE
        if (format.showNewIcon) {
            // The default shared preferences are read only for entries that have showNewIcon set.
            val prefs = PreferenceManager.getDefaultSharedPreferences(App.instance.applicationContext)
            // The match is made on the resolved name string, so any entry whose name equals
            // special_name_magazine would get the badge.
            if (format.name == App.getResString(R.string.special_name_magazine)) {
                // A missing key counts as 0, so the badge stays until a non-zero value is stored
                // under this key.
                if (prefs.getInt(NewIconSharedPreferenceUtil.NewIconFeature.MAGAZINE.key, 0) == 0) {
                    vh.newBadgeView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Where SerializedName says so, the JSON keys differ from the property names: category is
     * stored as "results" and showNewIcon as "new". equals, hashCode and toString are written out
     * by hand over all seven properties.
     */
    class FormatData(
        @SerializedName("icon")
        val icon: Int?,
        @SerializedName("aspectRatio")
        val aspectRatio: APPTemplateParser.AspectRatio,
        @SerializedName("results")
        val category: String?,
        @SerializedName("name")
        val name: String,
        @SerializedName("new")
        val showNewIcon: Boolean,
        @SerializedName("logName")
        val logName: String,
        @SerializedName("guid")
        val guid: String
    ) : Parcelable {
        /**
         * Returning 0 declares that the parcel holds no special contents such as file descriptors.
         */
        override fun describeContents(): Int {
            return 0;
        }

        /**
         * The reads must follow writeToParcel's order exactly. For the icon, a flag of 0 gives
         * null without reading a second int, and any other flag reads the value. valueOf throws
         * IllegalArgumentException for a name that is not in AspectRatio. The !! reads throw
         * NullPointerException if a null string was written. category has no !!, so a null
         * category survives the round trip.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            APPTemplateParser.AspectRatio.valueOf(parcel.readString()!!),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!
        )
        /**
         * Compares all seven properties. Keep it in step with hashCode so that equal entries hash
         * alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FormatData) return false

            if (icon != other.icon) return false
            if (aspectRatio != other.aspectRatio) return false
            if (category != other.category) return false
            if (name != other.name) return false
            if (showNewIcon != other.showNewIcon) return false
            if (logName != other.logName) return false
            if (guid != other.guid) return false

            return true
        }

        /**
         * Folds each property in with the multiplier 31, and null fields count as 0. For example,
         * a null icon starts result at 0, so the running value after the next step is just
         * aspectRatio's hash.
         */
        override fun hashCode(): Int {
            var result = icon?.hashCode() ?: 0
            result = 31 * result + aspectRatio.hashCode()
            result = 31 * result + (category?.hashCode() ?: 0)
            result = 31 * result + name.hashCode()
            result = 31 * result + showNewIcon.hashCode()
            result = 31 * result + logName.hashCode()
            result = 31 * result + guid.hashCode()
            return result
        }

        /**
         * Lists every property, in the same order as the constructor.
         */
        override fun toString(): String {
            return "FormatData(icon=$icon, aspectRatio=$aspectRatio, category=$category, name=$name, showNewIcon=$showNewIcon, logName=$logName, guid=$guid)"
        }

        /**
         * For example, an entry with a null icon and showNewIcon set to true writes 0, then the
         * ratio name and the category and name strings, then 1 for the flag, then logName and
         * guid. A non-null icon writes 1 followed by the resource id.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                // A presence flag precedes the icon value
                if (icon == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(icon)
                }
                // The enum is written by name, so the reading side's valueOf works only if the
                // same constant exists there.
                writeString(aspectRatio.name)
                // category may be null. writeString accepts null, and readString returns it as
                // null.
                writeString(category)
                writeString(name)
                // compareTo(false) gives 1 for true and 0 for false, and the reading constructor
                // turns this back into a Boolean with != 0.
                writeInt(showNewIcon.compareTo(false))
                writeString(logName)
                writeString(guid)
            }
        }

        /**
         * Parcelable lookup needs a static CREATOR field, and naming the companion CREATOR makes
         * Kotlin emit it as one.
         */
        companion object CREATOR : Parcelable.Creator<FormatData> {
            override fun createFromParcel(parcel: Parcel): FormatData {
                return FormatData(parcel)
            }

            /**
             * The slots start as null and are filled by the caller.
             */
            override fun newArray(size: Int): Array<FormatData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Looks up the binding's views once per holder, so each bind reuses them instead of searching
     * the view hierarchy.
     */
    class FormatViewHolder(binding: TextCardBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val cardView: MaterialCardView = binding.projectFormatCardView
        val iconView: ImageView = binding.projectFormatIcon
        val titleView: TextView = binding.projectFormatTitle
        val aspectRatioView: TextView = binding.projectFormatAspectRatio
        /**
         * Its visibility is reset to GONE on every bind before the magazine check, so a recycled
         * holder never carries a badge over from another entry.
         */
        val newBadgeView: ImageView = binding.newBadgeImageView
    }
}
