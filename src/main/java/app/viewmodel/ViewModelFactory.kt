/*
 * Builds ViewModels by running the initializer registered for the requested class with the
 * creation extras. An unregistered class throws IllegalArgumentException.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelFactory(vararg initializers: ViewModelInitializer<*>) :
    ViewModelProvider.Factory {

    private val initializers = initializers

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {

        val classKey = modelClass.kotlin
        // find stops at the first match, so if a class is registered twice, the earlier
        // initializer wins.
        val creator: ViewModel? =
            initializers.find { classKey == it.clazz }?.initializer?.invoke(extras)

        val res: T = creator as? T
            ?: throw IllegalArgumentException("No initializer set for given class ${classKey.qualifiedName}")

        return res
    }
}
