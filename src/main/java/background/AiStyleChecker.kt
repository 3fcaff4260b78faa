package background

import catalog.PremiumCatalog

/**
 * Sorts the AI photo styles applied in a project into portrait styles (those that work on a face:
 * the catalog marks them as needing face detection) and scenery styles (the others), for the
 * premium usage report. The catalog is read once into a cache; callers clear [styleCacheValid]
 * when a pass is done so that the next pass reads the catalog again.
 */
object AiStyleChecker {
    @JvmStatic
    var styleCacheValid = false

    private val portraitGuids = HashSet<String>()
    private val sceneryGuids = HashSet<String>()

    private fun refreshCache() {
        if (styleCacheValid) return
        portraitGuids.clear()
        sceneryGuids.clear()
        for (item in PremiumCatalog.catalogItems) {
            if (item.needsFaceDetection) portraitGuids.add(item.guid) else sceneryGuids.add(item.guid)
        }
        styleCacheValid = true
    }

    @JvmStatic
    fun isPortraitStyle(styleGuid: String?): Boolean {
        if (styleGuid.isNullOrEmpty()) return false
        refreshCache()
        return styleGuid in portraitGuids
    }

    @JvmStatic
    fun isSceneryStyle(styleGuid: String?): Boolean {
        if (styleGuid.isNullOrEmpty()) return false
        refreshCache()
        return styleGuid in sceneryGuids
    }
}
