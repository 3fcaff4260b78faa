package app.dorvarix

/** Reloads the server's key point before a background generation starts. */
internal class SecondaryCoroutine(private val viewModel: BackgroundViewModel) {
    suspend fun run() {
        viewModel.repository.loadKeyPoint()
    }
}
