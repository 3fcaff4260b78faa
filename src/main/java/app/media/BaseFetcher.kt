package app.media

/**
 * A fetch that runs on an executor: fetch does the network work on the calling thread, then
 * notifyListener hands the result on.
 */
abstract class BaseFetcher : Runnable {
    abstract fun fetch()

    abstract fun notifyListener()

    override fun run() {
        fetch()
        notifyListener()
    }
}
