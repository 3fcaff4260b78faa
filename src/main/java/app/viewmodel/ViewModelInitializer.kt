/*
 * Pairs a ViewModel class with its builder function. The secondary constructor accepts a Java
 * Class and converts it to KClass.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class ViewModelInitializer<T : ViewModel>(
    val clazz: KClass<T>,
    val initializer: (extras: CreationExtras) -> T
) {
    constructor(
        clazz: Class<T>,
        initializer: (extras: CreationExtras) -> T
    ) : this(clazz.kotlin, initializer)
}
