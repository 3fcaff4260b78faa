/*
 * Turns a plain function into a DataStore CorruptionHandler. Whatever that function builds from
 * the corruption cause becomes the replacement data.
 */
package datastore

import androidx.datastore.core.CorruptionHandler
import app.datastore.init.CorruptionCause

class ProduceNewDataHandler(
    val produceNewData: (ex: CorruptionCause) -> Any
) : CorruptionHandler<Any> {
    override suspend fun handleCorruption(ex: CorruptionCause): Any {
        return produceNewData(ex)
    }
}
