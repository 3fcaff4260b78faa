package app.alderix.result

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Gives the state of one step of the image-to-template flow, kept by the owner (the AldeRix
 * activity) under the step's name, so each step's state outlives its page.
 */
class ViewModelFactory(private val step: AldeRixStep) {

    class StepState : ViewModel()

    operator fun invoke(owner: ViewModelStoreOwner): StepState =
        ViewModelProvider(owner)[step.name, StepState::class.java]
}
