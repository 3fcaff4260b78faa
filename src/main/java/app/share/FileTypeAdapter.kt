/*
 * Displays a list of output file types, each row showing an icon, the enum name of the type, a
 * suggested badge and a selection mark. A caller assigns fileTypeList, often one of the companion
 * presets, before the RecyclerView asks for the item count. Each bind reads the row's metadata and
 * compares its position with selectedPosition to decide which row shows the mark. Clicks go to an
 * ItemClickListener built with this adapter and the row position.
 */
package app.share

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.ThumbnailItemBinding3
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.activity.ProducingActivity
import com.google.gson.annotations.SerializedName
import peldetix.resources.ItemClickListener

class FileTypeAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * The presets differ in which entry is suggested: JPG carries the badge in imageFileTypes
         * but not in allFileTypes, where only MP4 does.
         */
        val videoFileTypes = arrayListOf(
            FileTypeMetaData(
                icon = R.drawable.video,
                fileType = ProducingActivity.FileType.MP4,
                suggested = true
           ))

        val imageFileTypes = arrayListOf(
            FileTypeMetaData(
                icon = R.drawable.photo,
                fileType = ProducingActivity.FileType.JPG,
                suggested = true
            ),
            FileTypeMetaData(
                icon = R.drawable.photo,
                fileType = ProducingActivity.FileType.PNG,
                suggested = false
            ))

        val allFileTypes = arrayListOf(
            FileTypeMetaData(
                icon = R.drawable.video,
                fileType = ProducingActivity.FileType.MP4,
                suggested = true
            ),
            FileTypeMetaData(
                icon = R.drawable.photo,
                fileType = ProducingActivity.FileType.JPG,
                suggested = false
            ),
            FileTypeMetaData(
                icon = R.drawable.photo,
                fileType = ProducingActivity.FileType.PNG,
                suggested = false
            ))

    }

    /**
     * Because this is lateinit, getItemCount throws UninitializedPropertyAccessException if it
     * runs before this is assigned.
     */
    lateinit var fileTypeList: ArrayList<FileTypeMetaData>

    /**
     * Starts at 0, so the first row shows the selection mark until this changes, and a change only
     * appears once the affected rows are rebound.
     */
    var selectedPosition = 0

    override fun getItemCount(): Int {
        return fileTypeList.size
    }


    class FileTypeViewHolder(binding: ThumbnailItemBinding3) :
        RecyclerView.ViewHolder(binding.root) {
        val container: ConstraintLayout = binding.fileTypeView
        val titleView: TextView = binding.fileTypeTitle
        val iconView: ImageView = binding.fileTypeIcon
        val suggestedView: TextView = binding.fileTypeSuggested
        val selectView: ImageView = binding.selectView
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val fileTypeHolder = holder as FileTypeViewHolder
        fileTypeList[position].let { fileType ->
            fileTypeHolder.iconView.setImageResource(fileType.icon)
            // The enum constant's name is shown as it is, so MP4 appears as "MP4".
            fileTypeHolder.titleView.text = fileType.fileType.name
            fileTypeHolder.suggestedView.isVisible = fileType.suggested
            fileTypeHolder.selectView.isVisible = selectedPosition == position
        }
        // The listener is replaced on every bind, so a recycled view reports the position it was
        // last bound to.
        holder.container.setOnClickListener (ItemClickListener(this, position, 4))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FileTypeViewHolder(ThumbnailItemBinding3.inflate(LayoutInflater.from(parent.context), parent,))
    }

    data class FileTypeMetaData(
        @SerializedName("icon")
        val icon: Int,
        @SerializedName("fileType")
        val fileType: ProducingActivity.FileType,
        @SerializedName("suggested")
        val suggested: Boolean
    )

}
