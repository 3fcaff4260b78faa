package app.dorvarix

/** Loads the server's key point when the screen opens (BackgroundViewModel.loadKeyPoint). */
internal class PrimaryCoroutine(private val viewModel: BackgroundViewModel) {
    suspend fun run() {
        viewModel.repository.loadKeyPoint()
    }
}
