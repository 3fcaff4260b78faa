/*
 * Shows a bottom sheet that lists one kind of music category, chosen by the string passed to
 * newInstance and read back in onCreate. onCreateView sets up the list and gets three
 * activity-scoped view models. It then observes the selected index that matches the category, so
 * the adapter's highlight follows it. onViewCreated observes the matching list source and passes
 * the names to the adapter. A pick goes through CategorySelectHandler, which writes the index into
 * that same view model field and dismisses the sheet, so the choice outlives the sheet.
 */
package com.torletro.videoaddesigner.ui.MusicSelection

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.torletro.videoaddesigner.R
import app.binding.ListPanelBinding
import app.fetch2.MixTapeViewModel
import app.fetch2.MusicViewModel
import app.fetch2.LocalMusicViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MusicSelectionSheet : BottomSheetDialogFragment() {
    /**
     * Built along with the fragment; it reads categoryAdapter and the view models only when a pick
     * arrives, after onCreateView has set them.
     */
    val categorySelectHandler = CategorySelectHandler(this)

    /**
     * Needs onCreateView to have run, since categoryAdapter and binding are lateinit. It scrolls
     * to the adapter's position as read back after the assignment.
     */
    fun scrollToCategory(index: Int) {
        categoryAdapter.selectedPosition = index
        binding.itemList.smoothScrollToPosition(categoryAdapter.selectedPosition)
    }

    /**
     * Null until onCreate reads the argument; a null or unknown value leaves the list with no
     * adapter.
     */
    var category: String? = null
    lateinit var categoryAdapter: MusicCategoryAdapter
    lateinit var binding: ListPanelBinding
    lateinit var behavior: BottomSheetBehavior<FrameLayout>

    lateinit var metaViewModel: MusicViewModel
    lateinit var mixTapeViewModel: MixTapeViewModel
    lateinit var musicViewModel: LocalMusicViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            category = it.getString("MUSIC_CATEGORY_ARG")
        }
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            // The label is needed because inside apply the bare name refers to the dialog's own
            // behavior; onStart later uses this stored reference.
            this@MusicSelectionSheet.behavior = behavior
            // With skipCollapsed, hiding goes straight to hidden instead of stopping at the
            // collapsed height.
            behavior.skipCollapsed = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ListPanelBinding.inflate(inflater)
        binding.previewImage.setOnClickListener {
            dismiss()
        }
        // Scoping to requireActivity shares these instances with the host activity, so values
        // written here stay after the sheet is dismissed.
        metaViewModel = ViewModelProvider(requireActivity()).get(MusicViewModel::class.java)
        mixTapeViewModel = ViewModelProvider(requireActivity()).get(MixTapeViewModel::class.java)
        musicViewModel = ViewModelProvider(requireActivity()).get(LocalMusicViewModel::class.java)
        categoryAdapter = MusicCategoryAdapter(categorySelectHandler, null)
        val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        binding.itemList.setHasFixedSize(true)
        binding.itemList.layoutManager = layoutManager
        binding.itemList.adapter = categoryAdapter
        when (category) {
            "MUSIC_CATEGORY_META_GENRE" -> {
                binding.titleText.setText(R.string.musicdesigner_music_category_page_title_genres)
                // An index of -1 clears the highlight even in showcase mode; any other index is
                // applied only when showcaseMode is off. For example, genreIndex set to 3
                // highlights row 3 unless the adapter is showcasing.
                metaViewModel.genreIndex.observe(viewLifecycleOwner,
                        Observer { selectedIndex ->
                            if (selectedIndex != -1) {
                                if (!categoryAdapter.showcaseMode) categoryAdapter.selectedPosition = selectedIndex
                            } else categoryAdapter.selectedPosition = -1
                        })
            }
            "MUSIC_CATEGORY_META_MOOD" -> {
                binding.titleText.setText(R.string.musicdesigner_music_category_page_title_moods)
                metaViewModel.moodIndex.observe(viewLifecycleOwner, Observer { selectedIndex ->
                    if (selectedIndex != -1) {
                        if (!categoryAdapter.showcaseMode) categoryAdapter.selectedPosition = selectedIndex
                    } else categoryAdapter.selectedPosition = -1
                })
            }
            "MUSIC_CATEGORY_META_TEMPO" -> {
                binding.titleText.setText(R.string.musicdesigner_music_category_page_title_tempos)
                metaViewModel.tempoIndex.observe(viewLifecycleOwner, Observer { selectedIndex ->
                    if (selectedIndex != -1) {
                        if (!categoryAdapter.showcaseMode) categoryAdapter.selectedPosition = selectedIndex
                    } else categoryAdapter.selectedPosition = -1
                })
            }
            "MUSIC_CATEGORY_MIX_TAPE_THEME" -> {
                binding.titleText.setText(R.string.musicdesigner_mix_tape_page_title_select_theme)
                mixTapeViewModel.selectedTheme.observe(viewLifecycleOwner, Observer { selectedIndex ->
                    if (selectedIndex != -1) {
                        if (!categoryAdapter.showcaseMode) categoryAdapter.selectedPosition = selectedIndex
                    } else categoryAdapter.selectedPosition = -1
                })
            }
            "MUSIC_CATEGORY_ALBUM" -> {
                // INVISIBLE hides the title but keeps its space in the layout.
                binding.titleText.visibility = View.INVISIBLE
                // Unlike the other cases, -1 gets no special handling here, so it too is applied
                // only when showcaseMode is off.
                musicViewModel.selectedIndex.observe(viewLifecycleOwner, Observer { selectedIndex ->
                    if (!categoryAdapter.showcaseMode) categoryAdapter.selectedPosition = selectedIndex
                })
            }
            else -> {
                // No known category: show an empty list
                binding.itemList.adapter = null
            }
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Runs after onCreateDialog has stored behavior, so the sheet opens fully expanded each
        // time it starts.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lists load here, after onCreateView has registered the index observers; an unknown
        // category loads nothing.
        when (category) {
            "MUSIC_CATEGORY_META_GENRE" -> {
                metaViewModel.loadGenres().observe(viewLifecycleOwner, Observer { list ->
                    categoryAdapter.setCategoryName(list)
                })
            }
            "MUSIC_CATEGORY_META_MOOD" -> {
                metaViewModel.loadMoods().observe(viewLifecycleOwner, Observer { list ->
                    categoryAdapter.setCategoryName(list)
                })
            }
            "MUSIC_CATEGORY_META_TEMPO" -> {
                metaViewModel.loadTempos().observe(viewLifecycleOwner, Observer { list ->
                    categoryAdapter.setCategoryName(list)
                })
            }
            "MUSIC_CATEGORY_MIX_TAPE_THEME" -> {
                mixTapeViewModel.loadThemes().observe(viewLifecycleOwner, Observer { list ->
                    categoryAdapter.setCategoryName(list.map { it.name })
                })
            }
            "MUSIC_CATEGORY_ALBUM" -> {
                musicViewModel.getSortedAlbums().observe(viewLifecycleOwner, Observer { list ->
                    categoryAdapter.setCategoryName(list)
                })
            }
        }
    }

    companion object {
        fun newInstance(musicCategoryArg: String): MusicSelectionSheet {
            return MusicSelectionSheet().apply {
                // Keeping the category in arguments makes it available again when the framework
                // recreates the fragment.
                arguments = Bundle().apply {
                    putString("MUSIC_CATEGORY_ARG", musicCategoryArg)
                }
            }
        }
    }
}
