package pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.shareable.ShareableCategoryMetaData
import com.torletro.videoaddesigner.shareable.ShareableViewModel

/**
 * The templates tab: one page a category (TemplateViewPagerAdapter). categoryIds are the special
 * categories' ids by key; the favorites page shows only templates of the media types in
 * typeFilter ("video, image, still" is all of them) that carry the first tag of tagFilter.
 */
class TemplateFragment : Fragment() {
    var categoryIds: Map<String, Long> = HashMap()
    var categories: List<ShareableCategoryMetaData> = ArrayList()
        set(value) {
            field = value
            if (::templateViewPagerAdapter.isInitialized) {
                templateViewPagerAdapter.categories = value
                templateViewPagerAdapter.notifyDataSetChanged()
            }
        }
    var typeFilter = "video, image, still"
    var tagFilter: List<String> = ArrayList()
    lateinit var templateViewPagerAdapter: TemplateViewPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewModel = ViewModelProvider(requireActivity()).get(ShareableViewModel::class.java)
        categoryIds = viewModel.categoryIdMap
        templateViewPagerAdapter = TemplateViewPagerAdapter(viewModel)
        templateViewPagerAdapter.categories = categories
        val pager = ViewPager2(inflater.context)
        pager.adapter = templateViewPagerAdapter
        return pager
    }
}
