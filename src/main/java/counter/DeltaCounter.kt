/*
 * Wraps one mutable Int count, zero by default, exposed as a Java field.
 */
package counter

data class DeltaCounter(@JvmField var count: Int = 0)
