package com.torletro.videoaddesigner.toolfragment.globaltool

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import app.preview.ListItemModel
import app.scene.tools.ChangeObserver
import app.toollistener.GlobalToolItemDispatcher
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.databinding.FragmentGlobalToolBinding
import com.torletro.videoaddesigner.toolfragment.globaltool.adapter.GlobalToolAdapter
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.GlobalToolListenerImp
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment

/**
 * The editor's global tool menu: a strip of the project-wide tools (media, add, music, palette,
 * add scene, arrange, format, scene duration, ElteTia, QuaveRio). A tap goes through
 * GlobalToolItemDispatcher to globalToolListener; ChangeObserver lays the strip out and shows the
 * footer or the tutorial layout of the editor.
 */
class GlobalToolFragment : ViewDestroyingFragment() {

    /** The tools the menu hands to its listener. */
    interface GlobalToolListener {
        fun onAddClicked()
        fun onAddSceneClicked()
        fun onArrangeClicked()
        fun onColorPaletteClicked()
        fun onFormatClicked()
        fun onMediaClicked()
        fun onMusicClicked()
    }

    lateinit var binding: FragmentGlobalToolBinding

    @JvmField
    var globalToolListener: GlobalToolListenerImp? = null

    /** A blank project shows the blank-project tutorial tip, a template project its own. */
    var isBlankProject = false

    /** Whether the editor's footer shows under the menu. */
    var showFooterLayout = false

    val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(requireContext())

    /** The rows of the strip, each a label string the dispatcher picks the tool by. */
    val toolItems = MutableLiveData(
        listOf(
            R.string.global_tool_item_dispatcher_media,
            R.string.global_tool_item_dispatcher_add,
            R.string.resource_id_filter_5,
            R.string.color_palette,
            R.string.resource_id_filter_4,
            R.string.global_tool_item_dispatcher_arrange,
            R.string.global_tool_item_dispatcher_format,
            R.string.scene_duration,
            R.string.elte_tia,
            R.string.quave_rio
        ).map { ListItemModel().apply { label = it } }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGlobalToolBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = GlobalToolAdapter()
        adapter.listener = GlobalToolItemDispatcher(this)
        binding.recyclerView.adapter = adapter
        toolItems.observe(viewLifecycleOwner, ChangeObserver(6, this, adapter))
    }

    override fun releaseResources() {
        binding.recyclerView.adapter = null
    }
}
