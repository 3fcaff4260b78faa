package segmentation

/**
 * Where the TFLite interpreter runs the model.
 */
enum class DelegateMode {
    CPU,
    GPU,
    NNAPI
}
