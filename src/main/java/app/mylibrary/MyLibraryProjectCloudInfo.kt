/*
 * Holds a uuid and two flags; every field has a default, so it can be built with no arguments.
 */
package app.mylibrary

data class MyLibraryProjectCloudInfo(
    val uuid: String = "",
    val isSyncCloudProject: Boolean = true,
    val isSuccess: Boolean = true
)
