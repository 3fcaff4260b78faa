/*
 * Lets initialization code rewrite a data store's value. Each updateData call runs under the
 * shared mutex and applies the transform to the value in dataHolder. A changed value is saved
 * through store, and calls are refused once initState is set.
 */
package app.datastore.init

import androidx.datastore.core.InitializerApi
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.jvm.internal.Ref

class DataStoreInitializer<T>(
    val mutex: Mutex,
    val initState: Ref.BooleanRef,
    val dataHolder: Ref.ObjectRef<T>,
    val store: DataStoreHolder<T>
) : InitializerApi<T> {
    override suspend fun updateData(transform: suspend (t: T) -> T): T {
        val currentData = mutex.withLock {
            if (initState.element) {
                throw IllegalStateException("InitializerApi.updateData should not be called after initialization is complete.")
            }

            // Set data to the return value of the transform function
            val newData = transform(dataHolder.element)
            // we should update the value on write
            if (newData != dataHolder.element) {
                store.save(newData)
                dataHolder.element = newData
            }
            dataHolder.element
        }
        return currentData
    }
}
