/*
 * Keeps the state behind a track list filtered by genre, mood and tempo: the three filter lists,
 * the tracks gathered so far and the cursor of the next page. Every fetch runs as a task on the
 * executor with a listener built from this view model. loadMore copies the current query and
 * cursor into an AssetFetcher. appendTracks keeps a page only while its query keys still equal
 * genre, mood and tempo, so pages of an abandoned query are discarded. Three maps pair filter
 * names with string resources.
 */
package app.fetch2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.music.AssetResult
import app.meta.MediaItem
import app.pip.trim.FontColorListener
import app.remote.AssetFetcher
import app.remote.GenresTask
import app.remote.MoodsTask
import app.remote.TempoTask
import com.torletro.videoaddesigner.R
import storage.ThreadUtils

class MusicViewModel : ViewModel()
{
    /**
     * Grows page by page in appendTracks, and this same list instance is set as the value of
     * results.
     */
    var tracks: ArrayList<MediaItem> = ArrayList()

    /**
     * Cursors already requested by loadMore, in insertion order. A cursor in this set is not
     * requested again.
     */
    val pendingRequests = LinkedHashSet<String>()
    /**
     * Runs every fetch task of this class; each submission checks isShutdown first so that no task
     * is handed to it after shutdown.
     */
    val executor          = ThreadUtils.createSingleExecutor()

    /**
     * Set only in appendTracks through setValue, so those calls must come on the main thread.
     */
    var results         = MutableLiveData<List<MediaItem>>()

    val selectedTempos  = ArrayList<String>()
    val selectedMoods   = ArrayList<String>()
    val selectedGenres  = ArrayList<String>()

    /**
     * The current query: appendTracks compares incoming keys against these three fields, and
     * loadMore copies them into each request.
     */
    var genre           = ""
    var mood            = ""
    var tempo           = ""

    /**
     * Cursor of the next page; while it is empty, loadMore sends nothing.
     */
    var afterCursor     = ""

    val genres          = MutableLiveData<List<String>>()
    val moods           = MutableLiveData<List<String>>()
    val tempos          = MutableLiveData<List<String>>()

    val genreIndex      = MutableLiveData(0)
    val moodIndex       = MutableLiveData(0)
    val tempoIndex      = MutableLiveData(0)

    val genreNames      = ArrayList<String>()
    val moodNames       = ArrayList<String>()
    val tempoNames      = ArrayList<String>()

    /**
     * Maps each genre name to its string resource; looking up a name that is not listed returns
     * null.
     */
    val genreResIds = mutableMapOf(
        "A Cappella" to R.string.string_A_Cappella,
        "African" to R.string.string_African,
        "Ambient" to R.string.string_Ambient,
        "Asian" to R.string.string_Asian,
        "Atmospheric" to R.string.string_Atmospheric,
        "Blues" to R.string.string_Blues,
        "Brazilian" to R.string.string_Brazilian,
        "Children's" to R.string.string_Childern,
        "Chinese" to R.string.string_Chinese,
        "Cinematic" to R.string.string_Cinematic,
        "Classical" to R.string.string_Classical,
        "Country" to R.string.string_Country,
        "Electronic" to R.string.string_Electronic,
        "Folk" to R.string.string_Folk,
        "French" to R.string.string_French,
        "Hawaiian" to R.string.string_Hawaiian,
        "Hip Hop" to R.string.string_Hip_Hop,
        "Holiday" to R.string.string_Holiday,
        "Indian" to R.string.string_Indian,
        "Japanese" to R.string.string_Japanese,
        "Jazz" to R.string.string_Jazz,
        "Korean" to R.string.string_Korean,
        "Latin" to R.string.string_Latin,
        "Middle Eastern" to R.string.string_Middle_Eastern,
        "Pop" to R.string.string_Pop,
        "R&B and Soul" to R.string.string_RnB_Soul,
        "Reggae" to R.string.string_Reggae,
        "Rock" to R.string.string_Rock,
        "Specialty" to R.string.string_Specialty,
        "World" to R.string.string_World,
    )

    val moodResIds = mutableMapOf(
        "Angry" to R.string.string_Angry,
        "Bouncy" to R.string.string_Bouncy,
        "Bright" to R.string.string_Bright,
        "Carefree" to R.string.string_Carefree,
        "Celebratory" to R.string.string_Celebratory,
        "Chill" to R.string.string_Chill,
        "Confident" to R.string.string_Confident,
        "Confused" to R.string.string_Confused,
        "Dancy" to R.string.string_Dancy,
        "Dark" to R.string.string_Dark,
        "Dramatic" to R.string.string_Dramatic,
        "Dreamy" to R.string.string_Dreamy,
        "Driving" to R.string.string_Driving,
        "Edgy" to R.string.string_Edgy,
        "Emotional" to R.string.string_Emotional,
        "Empowering" to R.string.string_Empowering,
        "Energetic" to R.string.string_Energetic,
        "Epic" to R.string.string_Epic,
        "Exciting" to R.string.string_Exciting,
        "Fun" to R.string.string_Fun,
        "Funky" to R.string.string_Funky,
        "Futuristic" to R.string.string_Futuristic,
        "Glamorous" to R.string.string_Glamorous,
        "Groovy" to R.string.string_Groovy,
        "Happy" to R.string.string_Happy,
        "Haunting" to R.string.string_Haunting,
        "Heroic" to R.string.string_Heroic,
        "Hypnotic" to R.string.string_Hypnotic,
        "Inspirational" to R.string.string_Inspirational,
        "Intense" to R.string.string_Intense,
        "Intimate" to R.string.string_Intimate,
        "Jazzy" to R.string.string_Jazzy,
        "Lonely" to R.string.string_Lonely,
        "Longing" to R.string.string_Longing,
        "Meditative" to R.string.string_Meditative,
        "Moody" to R.string.string_Moody,
        "Mysterious" to R.string.string_Mysterious,
        "Nostalgic" to R.string.string_Nostalgic,
        "Optimistic" to R.string.string_Optimistic,
        "Party" to R.string.string_Party,
        "Peaceful" to R.string.string_Peaceful,
        "Playful" to R.string.string_Playful,
        "Powerful" to R.string.string_Powerful,
        "Quirky" to R.string.string_Quirky,
        "Reflective" to R.string.string_Reflective,
        "Relaxing" to R.string.string_Relaxing,
        "Romantic" to R.string.string_Romantic,
        "Sad" to R.string.string_Sad,
        "Scary" to R.string.string_Scary,
        "Sentimental" to R.string.string_Sentimental,
        "Sexy" to R.string.string_Sexy,
        "Soulful" to R.string.string_Soulful,
        "Spiritual" to R.string.string_Spiritual,
        "Spooky" to R.string.string_Spooky,
        "Sultry" to R.string.string_Sultry,
        "Suspenseful" to R.string.string_Suspenseful,
        "Sweet" to R.string.string_Sweet,
        "Upbeat" to R.string.string_Upbeat,
        "Uplifting" to R.string.string_Uplifting,
    )

    val tempoResIds = mutableMapOf(
        "Fast" to R.string.string_Fast,
        "Medium" to R.string.string_Medium,
        "Slow" to R.string.string_Slow,
    )

    /**
     * Starts a fetch only while genres has no value or an empty list, and returns genres at once
     * either way, so callers observe it rather than read a value. A second call made before a
     * value arrives queues another task.
     */
    fun loadGenres(): MutableLiveData<List<String>>
    {
        val currentGenres = genres.value

        if (currentGenres.isNullOrEmpty())
        {
            // The listener is built and attached before the task is submitted, so it is in place
            // before the task can run.
            val listener = PrimaryListFetchListener(this)
            val task = GenresTask().apply()
            {
                this.listener = listener
            }
            // Once the executor is shut down, no request is made and genres keeps whatever value
            // it had.
            if (!executor.isShutdown)
            {
                executor.execute(task)
            }
        }
        return genres
    }

    /**
     * Follows the same pattern as loadGenres, for moods, with a SecondaryListFetchListener.
     */
    fun loadMoods(): MutableLiveData<List<String>>
    {
        val currentMoods = moods.value
        if (currentMoods.isNullOrEmpty())
        {
            val listener = SecondaryListFetchListener(this)
            val task = MoodsTask().apply()
            {
                this.listener = listener
            }
            if (!executor.isShutdown)
            {
                executor.execute(task)
            }
        }
        return moods
    }

    /**
     * Follows the same pattern as loadGenres, for tempos, with a TertiaryListFetchListener.
     */
    fun loadTempos(): MutableLiveData<List<String>>
    {
        val currentTempos = tempos.value
        if (currentTempos.isNullOrEmpty())
        {
            val listener = TertiaryListFetchListener(this)
            val task = TempoTask().apply()
            {
                this.listener = listener
            }
            if (!executor.isShutdown)
            {
                executor.execute(task)
            }
        }
        return tempos
    }

    /**
     * Adds a page to tracks when its keys match the current query. With genre "Jazz" and mood and
     * tempo both "", a page keyed "Jazz", "", "" has each item added, and results is republished
     * after each one. A page keyed "Rock" reaches the else branch on its first item and adds
     * nothing. A null result or null items leaves everything unchanged.
     */
    fun appendTracks(result: AssetResult?, genreKey: String, moodKey: String, tempoKey: String)
    {
        val assets = result?.items
        if (assets != null)
        {
            // An empty page of the current query publishes tracks as they are, so observers still
            // hear of the answer; one of an earlier query is dropped like its tracks.
            if (assets.isEmpty() && genreKey == genre && moodKey == mood && tempoKey == tempo)
            {
                results.value = tracks
            }
            for (item in assets)
            {
                // results of a query that is no longer the current one are dropped
                if (genreKey == genre && moodKey == mood && tempoKey == tempo)
                {
                    tracks.add(item)
                    results.value = tracks
                }
                else
                {
                    // The keys are the same for every item, so a mismatch on the first item means
                    // no item would match; breaking ends the loop at once.
                    break
                }
            }
        }
    }

    /**
     * Requests the page after afterCursor unless the executor is shut down, the cursor is empty,
     * or the cursor was already requested. If "c2" is already in pendingRequests, another call
     * with that cursor does nothing.
     */
    fun loadMore()
    {
        if (!executor.isShutdown && !pendingRequests.contains(afterCursor) && afterCursor.isNotEmpty())
        {
            // The query is copied before the task is built, so the listener keeps this request's
            // values even if genre, mood or tempo change before the page arrives.
            val currentGenre = genre
            val currentMood = mood
            val currentTempo = tempo

            val task = AssetFetcher().apply()
            {
                this.genre = this@MusicViewModel.genre
                this.mood = this@MusicViewModel.mood
                this.tempo = this@MusicViewModel.tempo
                this.afterCursor = this@MusicViewModel.afterCursor
                this.listener = FontColorListener(this@MusicViewModel, currentGenre, currentMood, currentTempo)
            }
            // The cursor is recorded before the task is executed, so a call made while this task
            // is queued or running sees it as pending.
            pendingRequests.add(afterCursor)
            executor.execute(task)
        }
    }
}
