package com.torletro.videoaddesigner.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.databinding.ActivityOpenIntroBinding
import com.torletro.videoaddesigner.ui.openintro.OpenIntroPagerAdapter

/**
 * First-run intro: pages of video with a title, a dot per page, and a "let's go" label that
 * shows on the last page and returns to the caller with the home screen's intent.
 */
class OpenIntroActivity : LoginCheckActivity() {
    /** One intro page; without params the page keeps its layout's sizes. */
    class OpenIntroData(val mainTitle: String, val subtitle: String, val thumbnail: Int, val video: Int,
                        val params: ViewGroup.LayoutParams? = null)

    lateinit var binding: ActivityOpenIntroBinding
    val pages = ArrayList<OpenIntroData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOpenIntroBinding.inflate(layoutInflater)
        setContentView(binding.root)

        pages.add(OpenIntroData(getString(R.string.app_name), "", 0, R.raw.whats_new_feature_video))
        binding.viewPager.adapter = OpenIntroPagerAdapter(pages)

        // one dot per page in the indicator, enabled for the current page
        repeat(pages.size) {
            binding.pageIndicator.addView(View(this), 24, 24)
        }
        binding.viewPager.registerOnPageChangeCallback(OpenIntroPageCallback(this))

        binding.letsGoButton.visibility = if (pages.size == 1) View.VISIBLE else View.INVISIBLE
        binding.letsGoButton.setOnClickListener(OpenIntroClickListener(this, 0))
    }
}
