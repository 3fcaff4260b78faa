package contract

/** Holds the fragment for ActivityDispatchRunnable kind 9. */
class DraggableFragmentHolder(@JvmField val fragment: DraggableFragment)
