/*
 * Hosts a single PiP on/off switch inside a tool panel, reporting each change to a listener. It
 * logs an apply event when the fragment is destroyed. The starting state comes from the "switch"
 * argument and is applied after the change listener is attached.
 */
package com.torletro.videoaddesigner.elmeto.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.SwitchItemBinding
import com.torletro.videoaddesigner.log.AppLogEvent
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.log.LogKey
import com.torletro.videoaddesigner.toolfragment.ToolSubFragment
import com.torletro.videoaddesigner.ui.widget.ViewDestroyingFragment

class ElmeToToolFragment: ViewDestroyingFragment(), ToolSubFragment {
    private val simpleName = ElmeToToolFragment::class.java.simpleName

    private lateinit var binding: SwitchItemBinding


    /**
     * Receives every checked change, including the one made when a true starting state is applied.
     */
    var listener: ElmeToToolFragmentListener? = null
    interface ElmeToToolFragmentListener{
        fun switchPiP(isSwitchOn:Boolean)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding= SwitchItemBinding.inflate(inflater,container)
        return binding.rootLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Compares the final toggle with the starting argument. If the argument is false and the
        // toggle ends on, the event is logged; if the argument is true, nothing is logged whatever
        // the toggle shows.
        val isSwitchOn = arguments?.getBoolean("switch")?:false
        if(::binding.isInitialized && binding.toggle.isChecked && !isSwitchOn) { // log only when the switch was turned on here, not when it started on
            LogAgentUtils.logEvent(AppLogEvent.ElmeToGenerate, hashMapOf<LogAgentUtils.Parameter, String>(LogKey.click to "apply"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the icon flips the toggle, which then goes through the same change listener.
        binding.icon.setOnClickListener {
            binding.toggle.toggle()
        }

        binding.toggle.setOnCheckedChangeListener { _, isChecked ->
            listener?.switchPiP(isSwitchOn = isChecked)
        }

        // consume clicks on the container
        binding.container.setOnClickListener {
        }

        // Set after the listener is attached, so from an unchecked toggle a true argument calls
        // switchPiP(true) at once, while false changes nothing and calls nothing.
        binding.toggle.isChecked = arguments?.getBoolean("switch") ?: false
    }



    /**
     * Returns true on every press, without looking at the toggle.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    override fun releaseResources(){

    }

    companion object
}
