/*
 * A two-mode prompt form: one panel has two text fields, the other has a single field, and each
 * panel has its own generate button. onCreateView inflates the binding that every other method
 * reads. onViewCreated then wires the listeners and restores the mode and text from a view model
 * shared with the host activity. The toggle group selects the mode, setInputMode slides the
 * panels, and isGenerateEnabled reports the state of the button for the current mode.
 */
package com.torletro.videoaddesigner.dorvarix

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.transition.TransitionSet
import androidx.transition.TransitionManager
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.zaltavik.utils.ZaltaVikEditText
import com.torletro.videoaddesigner.credit.CreditFeature
import com.torletro.videoaddesigner.ui.widget.credit.CreditButtonV3
import app.binding.CreditFormBinding
import app.dorvarix.DorvaRixViewModel
import app.dorvarix.CustomSceneClickListener
import app.dorvarix.CustomSceneFragmentHandler
import app.dorvarix.DetailTextWatcher
import app.dorvarix.InputModeCheckedListener
import app.dorvarix.ManualTextWatcher
import app.dorvarix.SubjectTextWatcher
import androidx.activity.addCallback

class DorvaRixCustomSceneFragment : Fragment() {

    /**
     * Assigned in onCreateView, so any method that reads it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: CreditFormBinding
    /**
     * Scoped to the host activity, so stored prompts and mode outlive this fragment's view and are
     * shared with anything else in that activity that requests it.
     */
    val viewModel by activityViewModels<DorvaRixViewModel>()
    // calls back to the Activity that loaded this fragment
    var listener: Listener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CreditFormBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.creditButton.setupGenerateButton()
        binding.secondaryCreditButton.setupGenerateButton()
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed;
        // nothing is registered if the fragment has no activity.
        activity?.onBackPressedDispatcher?.let { onBackPressedDispatcher ->
            onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                onBackPressed = CustomSceneFragmentHandler(this, 0)
            )
        }

        // The six clickable views share one listener class, each with a distinct index from 0 to
        // 5.
        binding.iconImage.setOnClickListener(CustomSceneClickListener(this, 0))

        binding.creditButton.setOnClickListener(CustomSceneClickListener(this, 1))

        binding.secondaryCreditButton.setOnClickListener(CustomSceneClickListener(this, 2))

        binding.toggleGroup.addOnButtonCheckedListener(InputModeCheckedListener(this))

        binding.footerDivider.setOnClickListener(CustomSceneClickListener(this, 3))

        binding.subtitleText.setOnClickListener(CustomSceneClickListener(this, 4))

        binding.labelFirst.setOnClickListener(CustomSceneClickListener(this, 5))

        val subjectWatcher = SubjectTextWatcher(this)

        val detailWatcher = DetailTextWatcher(this)

        val manualWatcher = ManualTextWatcher(this)

        binding.sizeInput.addTextChangedListener(subjectWatcher)
        binding.promptInput.addTextChangedListener(detailWatcher)
        binding.negativePromptInput.addTextChangedListener(manualWatcher)

        // Observed with viewLifecycleOwner so the observer stops when the view is torn down, not
        // when the fragment is.
        viewModel.errorState.observe(
            viewLifecycleOwner,
            Observer(CustomSceneFragmentHandler(this, 1))
        )

        // A null value, meaning nothing stored yet, falls back to the assisted panel. The checked
        // listener is registered above, so it can react to this restored mode.
        val isAssisted = viewModel.useHighQualityLiveData.value ?: true
        binding.toggleGroup.check(if (isAssisted) R.id.rm_bg_subject else R.id.rm_bg_manual)

        // The text watchers are attached before this, so restoring text here also runs them.
        val storedInputs = viewModel.keywordsPrompt.value
        if (storedInputs != null) {
            // keywordsPrompt must hold at least two entries: index 0 fills sizeInput and index 1 fills
            // promptInput.
            binding.sizeInput.setText(storedInputs[0])
            binding.promptInput.setText(storedInputs[1])
        }

        // With no stored manual prompt, the field keeps its inflated content.
        val manualInput = viewModel.userPrompt.value
        if (manualInput != null) {
            binding.negativePromptInput.setText(manualInput)
        }
    }

    /**
     * When no toggle button is checked, the id matches neither case and the result is false.
     */
    fun isGenerateEnabled(): Boolean {
        return when (binding.toggleGroup.checkedButtonId) {
            R.id.rm_bg_subject -> {
                binding.creditButton.isEnabled
            }

            R.id.rm_bg_manual -> {
                binding.secondaryCreditButton.isEnabled
            }

            else -> false
        }
    }

    /**
     * Each label is formatted with the raw length of its field. For example, 12 typed characters
     * pass 12 into the format string.
     */
    fun updateCharacterCounts() {
        binding.valueText.text = String.format(
            resources.getString(R.string.n_char_left),
            binding.sizeInput.editableText.length
        )

        binding.hintText.text = String.format(
            resources.getString(R.string.n_char_left),
            binding.promptInput.editableText.length
        )

        binding.labelSecond.text = String.format(
            resources.getString(2131755995),
            binding.negativePromptInput.editableText.length
        )
    }

    /**
     * Focus is cleared first. If there is no activity or no InputMethodManager, only the focus
     * change happens.
     */
    fun hideKeyboard(editText: ZaltaVikEditText) {
        editText.clearFocus()
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * Both generate buttons use this extension, so they share the same feature ids, the fixed
     * arguments 1 and 3, and the description text.
     */
    fun CreditButtonV3.setupGenerateButton() {
        val feature = CreditFeature.ProductBackground
        CreditButtonV3.configure(this, feature.featureId, feature.actionId(), 1, 3)
        setDescriptionText(getString(R.string.credit_button_description))
    }

    /**
     * Both slides last 250 ms and run together with a linear interpolator: the detail panel enters
     * from the start edge and the other panel from the end edge.
     */
    fun setInputMode(isDetailMode: Boolean) {
        val transitionSet = TransitionSet().apply {
            addTransition(
                Slide(Gravity.START)
                    .addTarget(binding.scrollView)
                    .setDuration(250),
            )

            addTransition(
                Slide(Gravity.END)
                    .addTarget(binding.contentScroll)
                    .setDuration(250),
            )

            setInterpolator(LinearInterpolator())
            setOrdering(TransitionSet.ORDERING_TOGETHER)
        }
        // animates the switch between the assisted and manual panels
        TransitionManager.beginDelayedTransition(binding.rootView, transitionSet)
        // These changes must come after beginDelayedTransition, since only changes made after it
        // are animated. The hidden button becomes INVISIBLE, not GONE, so it keeps its layout
        // space.
        binding.scrollView.visibility = if (isDetailMode) View.VISIBLE else View.GONE
        binding.contentScroll.visibility = if (isDetailMode) View.GONE else View.VISIBLE
        binding.creditButton.visibility = if (isDetailMode) View.VISIBLE else View.INVISIBLE
        binding.secondaryCreditButton.visibility =
            if (isDetailMode) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Runs before onCreateView. If the activity does not implement Listener, listener stays null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listener = activity as? Listener
    }

    companion object

    /**
     * Both callbacks receive the fragment itself, so the implementer can query it, for example
     * through isGenerateEnabled.
     */
    interface Listener {
        fun onCustomSceneFragmentBackClicked(fragment: DorvaRixCustomSceneFragment)
        fun onCustomSceneFragmentGenerateClicked(fragment: DorvaRixCustomSceneFragment)
    }
}
