package app.telrenor

/** The ElteTia template page under the name its text and photo coroutines use: TelreNorProgressDialog. */
typealias AldeRixFragment = TelreNorProgressDialog
