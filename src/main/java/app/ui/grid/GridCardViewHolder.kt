/*
 * Holds a grid item's binding and groups its card and icon views into three lists of four, so
 * callers can address each by index.
 */
package app.ui.grid

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.MaterialCardItemBinding
import com.google.android.material.card.MaterialCardView

class GridCardViewHolder(
    val binding: MaterialCardItemBinding
) : RecyclerView.ViewHolder(binding.rootLayout) {
    val cardViews: List<MaterialCardView> = listOf(
        binding.topCard,
        binding.middleCard,
        binding.bottomCard,
        binding.extraCard
    )
    val imageViews: List<ImageView> = listOf(
        binding.fifthIcon,
        binding.sixthIcon,
        binding.seventhIcon,
        binding.eighthIcon
    )
    /**
     * Badges use firstIcon to fourthIcon and imageViews use fifthIcon to eighthIcon, so the two
     * lists share no view.
     */
    val badgeViews: List<ImageView> = listOf(
        binding.firstIcon,
        binding.secondIcon,
        binding.thirdIcon,
        binding.fourthIcon
    )
}
