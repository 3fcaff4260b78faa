package contract

/** Holds the fragment for g_2 kind 9. */
class DraggableFragmentHolder(@JvmField val fragment: DraggableFragment)
