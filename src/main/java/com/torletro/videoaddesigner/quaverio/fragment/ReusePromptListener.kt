package com.torletro.videoaddesigner.quaverio.fragment

import app.data.MyPromptItem
import app.ui.scroll.smoothScrollToPosition

//region reuse callback event
class ReusePromptListener(val settingFragment: QuaveRioPromptSettingFragment) : QuaveRioMyPromptFragment.QuaveRioMyPromptFragmentListener {
    override fun onReusePromptClicked(promptItem: MyPromptItem) {
        settingFragment.also {
            // Update prompt settings
            it.applyAndDismiss()
            val inspirationAdapter = it.inspirationAdapter

            val selectedPos =
                inspirationAdapter
                    .items
                    .indexOfFirst { item ->
                        // Find the item that matches the prompt guid
                        item.guid == promptItem.guid
                    }

            // If the matching inspiration item exists, update the inspiration adapter
            if (selectedPos != -1) {
                // Update the selected position
                inspirationAdapter.updateSelectedPosition(selectedPos)
                it.binding.itemList.smoothScrollToPosition(selectedPos, true)
            }

            // Update the prompt text in the setting fragment
            it.isRestoringText = true
            it.binding.headerBinding.inputEditText.setText(promptItem.prompt)
            it.viewModel.prompt = promptItem.prompt
            // Flagged here; the snackbar is expected to show once the setting screen is back in
            // view.
            it.isSnackbarPending = true

            // Navigate back
            val dispatcher = it.requireActivity().onBackPressedDispatcher
            // Runs last, after every field above has been set.
            dispatcher.onBackPressed()
        }
    }
}
//endregion
