/*
 * A model is either a bundled drawable or a user file path.
 */
package talvonix

import androidx.annotation.DrawableRes

sealed class ModelSource {
    data class SampleModel(@DrawableRes val resId: Int) : ModelSource()
    data class UserModel(val path: String) : ModelSource()
}
