/*
 * Loads stock-music genres, moods and search results from Shutterstock audio fetchers and exposes
 * each as LiveData for the music picker. Genre and mood lists are fetched once, filtered to known
 * names, and shown as localized labels. Parallel lists hold the raw names at the same indexes so a
 * chosen label maps back to a query value. An audio search fetches page 1 first; its callback
 * works out the page count and queues pages 2 to 6, and later pages are queued three at a time as
 * the user nears the end. Changing genre or mood replaces the audio LiveData, and callbacks that
 * captured the old one drop their results.
 */
package com.torletro.videoaddesigner.ui.MusicSelection.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.stock.StockItem;
import com.torletro.shutterstock.data.atom.STData;
import com.torletro.shutterstock.data.atom.STSearchData;
import com.torletro.shutterstock.fetcher.OnFetchListener;
import com.torletro.shutterstock.fetcher.STSearch;
import com.torletro.shutterstock.fetcher.audio.STAGenre;
import com.torletro.shutterstock.fetcher.audio.STAMood;
import com.torletro.shutterstock.fetcher.audio.STASearch;
import com.torletro.shutterstock.util.ThreadUtil;
import com.torletro.videoaddesigner.App;
import com.torletro.videoaddesigner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class StockMusicViewModel extends ViewModel {
    /**
     * Shared executor for every fetch task; after onCleared shuts it down, no new tasks are queued
     * and late callbacks return without touching state.
     */
    private final ExecutorService pool = ThreadUtil.newFlexThreadPool(1);

    /**
     * Genre and mood of the current audio search, set in getStockAudio; addStResult compares them
     * with the values a callback captured to spot an outdated search.
     */
    private String curGenre, curMood;
    /**
     * Page count at 100 items per page, taken from the first page's total_count; e.g. 250 results
     * gives 3.
     */
    private int totalPage = 0;
    /**
     * Highest page number queued so far for the current search.
     */
    private int nowMaxPage = 0;
    /**
     * Cleared when a scroll queues a block of pages and set again when that block's last page is
     * delivered, so only one block is pending at a time.
     */
    private boolean canNext = true;
    private MutableLiveData<ArrayList<StockItem>> stockAudio;
    private MutableLiveData<ArrayList<String>> stockGenre;
    private MutableLiveData<ArrayList<String>> stockMood;
    private ArrayList<String> genreArray, moodArray; // 種類
    private ArrayList<StockItem> audioArray; // 音樂
    /**
     * Raw service names, aligned by index with genreArray and moodArray, with "" at index 0 for
     * the "all" entry; getGenreString and getMoodString depend on this alignment.
     */
    private ArrayList<String> genre, mood;

    // 轉我們的String
    private static final Map<String, Integer> translationGenre = new HashMap<>();

    static {
        // Maps raw genre names from the service to string resource ids; addStGenre drops names
        // that have no entry here.
        if (translationGenre.isEmpty()) {
            Map<String, Integer> trans = new HashMap<String, Integer>();

            trans.put("Audio Logos", R.string.shutterstock_music_genre_Audio);
            trans.put("Blues", R.string.shutterstock_music_genre_Blues);
            trans.put("Classical", R.string.shutterstock_music_genre_Classical);
            trans.put("Corporate", R.string.shutterstock_music_genre_Corporate);
            trans.put("Country", R.string.shutterstock_music_genre_Country);
            trans.put("Dance / Techno", R.string.shutterstock_music_genre_Dance);
            trans.put("Electronic", R.string.shutterstock_music_genre_Electronic);
            trans.put("Folk", R.string.shutterstock_music_genre_Folk);
            trans.put("Games", R.string.shutterstock_music_genre_Games);
            trans.put("Hip Hop", R.string.shutterstock_music_genre_Hip);
            trans.put("Holiday", R.string.shutterstock_music_genre_Holiday);
            trans.put("Independent", R.string.shutterstock_music_genre_Independent);
            trans.put("Jazz", R.string.shutterstock_music_genre_Jazz);
            trans.put("Kids / Children", R.string.shutterstock_music_genre_Kids);
            trans.put("Latin", R.string.shutterstock_music_genre_Latin);
            trans.put("Masterworks", R.string.shutterstock_music_genre_Masterworks);
            trans.put("New Age", R.string.shutterstock_music_genre_New);
            trans.put("News", R.string.shutterstock_music_genre_News);
            trans.put("Piano / Solo Instrumental", R.string.shutterstock_music_genre_Piano);
            trans.put("Pop", R.string.shutterstock_music_genre_Pop);
            trans.put("Production / Film Scores", R.string.shutterstock_music_genre_Production);
            trans.put("R&B", R.string.shutterstock_music_genre_RB);
            trans.put("Reggae", R.string.shutterstock_music_genre_Reggae);
            trans.put("Rock", R.string.shutterstock_music_genre_Rock);
            trans.put("Vocals", R.string.shutterstock_music_genre_Vocals);
            trans.put("World", R.string.shutterstock_music_genre_World);
            trans.put("Electronic / Ambient", R.string.shutterstock_music_genre_Electronic_Ambient);
            trans.put("Electronic / Dance", R.string.shutterstock_music_genre_Electronic_Dance);

            translationGenre.putAll(trans);
        }
    }

    /**
     * Maps raw mood names to string resource ids; addStMood drops names that have no entry here.
     */
    private static final Map<String, Integer> translationMood = new HashMap<>();

    static {
        if (translationMood.isEmpty()) {
            Map<String, Integer> trans = new HashMap<String, Integer>();

            trans.put("Action / Sports", R.string.shutterstock_music_mood_Action_Sports);
            trans.put("Adventure / Discovery", R.string.shutterstock_music_mood_Adventure_Discovery);
            trans.put("Aerobics / Workout", R.string.shutterstock_music_mood_Aerobics_Workout);
            trans.put("Aggressive", R.string.shutterstock_music_mood_Aggressive);
            trans.put("Comedy / Funny", R.string.shutterstock_music_mood_Comedy_Funny);
            trans.put("Crime / Thriller / Spy", R.string.shutterstock_music_mood_Crime_Thriller_Spy);
            trans.put("Dark / Somber", R.string.shutterstock_music_mood_Dark_Somber);
            trans.put("Epic / Orchestral", R.string.shutterstock_music_mood_Epic_Orchestral);
            trans.put("Fashion / Lifestyle", R.string.shutterstock_music_mood_Fashion_Lifestyle);
            trans.put("Feel Good", R.string.shutterstock_music_mood_Feel_Good);
            trans.put("Gentle / Light", R.string.shutterstock_music_mood_Gentle_Light);
            trans.put("Happy / Cheerful", R.string.shutterstock_music_mood_Happy_Cheerful);
            trans.put("Horror / Scary", R.string.shutterstock_music_mood_Horror_Scary);
            trans.put("Magical / Mystical", R.string.shutterstock_music_mood_Magical_Mystical);
            trans.put("Military / Patriotic", R.string.shutterstock_music_mood_Military_Patriotic);
            trans.put("Relaxation / Meditation", R.string.shutterstock_music_mood_Relaxation_Meditation);
            trans.put("Religious / Christian", R.string.shutterstock_music_mood_Religious_Christian);
            trans.put("Romantic / Sentimental", R.string.shutterstock_music_mood_Romantic_Sentimental);
            trans.put("Sad / Nostalgic", R.string.shutterstock_music_mood_Sad_Nostalgic);
            trans.put("Sci-Fi / Future", R.string.shutterstock_music_mood_Sci_Fi_Future);
            trans.put("Sexy / Sensual", R.string.shutterstock_music_mood_Sexy_Sensual);
            trans.put("Strange / Bizarre", R.string.shutterstock_music_mood_Strange_Bizarre);
            trans.put("Suspense / Drama", R.string.shutterstock_music_mood_Suspense_Drama);
            trans.put("Underscores", R.string.shutterstock_music_mood_Underscores);
            trans.put("Uplifting", R.string.shutterstock_music_mood_Uplifting);
            trans.put("Wedding", R.string.shutterstock_music_mood_Wedding);
            translationMood.putAll(trans);
        }
    }

    /**
     * Rebuilds genreArray from the fetched names, skipping any containing ">" or lacking a
     * translation, and adds label and raw name at matching positions before prepending "all
     * genres" with "". E.g. ["Jazz", "Rock > Hard", "Unknown"] gives genre ["", "Jazz"].
     */
    private void addStGenre(STData data) {
        genreArray.addAll(data.data);
        genreArray.clear();
        for (String s : data.data) {
            if (!s.contains(">")) {
                Integer i = translationGenre.getOrDefault(s, null);
                if (null == i) {
                    continue;
                }
                genreArray.add(App.getResString(i));
                genre.add(s);
            }
        }
        genreArray.add(0, App.getResString(R.string.shutterstock_all_genres));
        genre.add(0, "");
        stockGenre.setValue(genreArray);
    }

    /**
     * Same filtering as addStGenre, applied to moods with translationMood and the "all moods"
     * entry.
     */
    private void addStMood(STData data) {
        moodArray.addAll(data.data);
        moodArray.clear();
        for (String s : data.data) {
            if (!s.contains(">")) {
                Integer i = translationMood.getOrDefault(s, null);
                if (null == i) {
                    continue;
                }
                moodArray.add(App.getResString(i));
                mood.add(s);
            }
        }
        moodArray.add(0, App.getResString(R.string.shutterstock_all_moods));
        mood.add(0, "");
        stockMood.setValue(moodArray);
    }

    /**
     * Appends one page of results to audioArray, publishing after each item; returns on null data
     * or list.
     */
    private void addStResult(STSearchData data, String searchGenre, String searchMood) {
        if (null == data) {
            return;
        }
        if (null == data.data) {
            return;
        }
        // A zero total publishes an empty list so observers learn there are no results.
        if (0 == data.total_count) {
            stockAudio.setValue(new ArrayList<>());
        }
        for (StockItem via : data.data) {
            // results of an outdated search are dropped
            if (!searchGenre.equals(curGenre) || !searchMood.equals(curMood)) {
                break;
            }
            audioArray.add(via);
            stockAudio.setValue(audioArray);
        }
    }

    /**
     * Each request gets a new fetcher instance, as do the mood and search fetchers below.
     */
    private STAGenre getFetcher() {
        return new STAGenre();
    }

    private STAMood getMoodFetcher() {
        return new STAMood();
    }

    private STASearch getSearchFetcher() {
        return new STASearch();
    }

    /**
     * Builds a search task for page pg of the current genre and mood; the caller runs it on the
     * pool. It captures genre, mood and the LiveData instance so a reply arriving after
     * getStockAudio replaced stockAudio is ignored. When isLast is true, its reply re-enables
     * canNext.
     */
    private STSearch getSearchTask(String query, int pg, boolean isLast) {
        String searchGenre = curGenre;
        String searchMood = curMood;
        MutableLiveData<ArrayList<StockItem>> searchAudio = stockAudio;
        return getSearchFetcher().genre(curGenre).mood(curMood).query(query).page(pg).fetch(new OnFetchListener<STSearchData>() {
            @Override
            public void onFetch(STSearchData data) {
                // Shutdown means the ViewModel is cleared; a different stockAudio means a newer
                // search took over.
                if (pool.isShutdown() || searchAudio != stockAudio) {
                    return;
                }
                addStResult(data, searchGenre, searchMood);
                if (isLast) {
                    canNext = true;
                }
            }
        });
    }

    /**
     * Starts a new search by fetching page 1; its callback then queues the following pages.
     */
    private void getStockAudioData() {
        String searchGenre = curGenre;
        String searchMood = curMood;
        MutableLiveData<ArrayList<StockItem>> searchAudio = stockAudio;
        OnFetchListener<STSearchData> onFetchListener = new OnFetchListener<STSearchData>() {
            @Override
            public void onFetch(STSearchData data) {
                if (pool.isShutdown() || searchAudio != stockAudio) {
                    return;
                }
                if (null == data) {
                    return;
                }
                addStResult(data, searchGenre, searchMood);

                // E.g. total_count 730 gives ceil(7.3) = 8, so totalPage is 8 while only pages 2
                // to 6 are queued now; the rest wait for searchMorePageIfEnd. A total of 0 or up
                // to 100 queues nothing.
                int pageCount = (int) Math.ceil(data.total_count * 1.0f / 100);
                totalPage = pageCount;
                pageCount = Math.min(pageCount, 6);
                searchMorePages("", 2, pageCount);
            }
        };


        STSearch stSearch = getSearchFetcher().genre(curGenre).mood(curMood).query("").page(1).fetch(onFetchListener);
        // Executing on a shut-down ExecutorService would be rejected, so the task is only run
        // while the pool is open.
        if (!pool.isShutdown()) {
            stSearch.executeOnExecutor(pool);
        }
    }

    /**
     * Fetches the genre list once; results are ignored after shutdown or when null.
     */
    private void getStockData() {
        OnFetchListener<STData> onFetchListener = new OnFetchListener<STData>() {
            @Override
            public void onFetch(STData data) {
                if (pool.isShutdown()) {
                    return;
                }
                if (null == data) {
                    return;
                }
                addStGenre(data);
            }
        };

        STAGenre stagenre = getFetcher().fetch(onFetchListener);
        if (!pool.isShutdown()) {
            stagenre.executeOnExecutor(pool);
        }
    }

    /**
     * Fetches the mood list once, with the same guards as getStockData.
     */
    private void getStockMoods() {
        OnFetchListener<STData> onFetchListener = new OnFetchListener<STData>() {
            @Override
            public void onFetch(STData data) {
                if (pool.isShutdown()) {
                    return;
                }
                if (null == data) {
                    return;
                }
                addStMood(data);
            }
        };

        STAMood stamood = getMoodFetcher().fetch(onFetchListener);
        if (!pool.isShutdown()) {
            stamood.executeOnExecutor(pool);
        }
    }

    /**
     * Records maxPg as nowMaxPage, then queues one task per page from nowPg to maxPg inclusive.
     * E.g. (2, 6) queues pages 2 to 6, and only page 6 is marked last. If nowPg exceeds maxPg,
     * nothing is queued but nowMaxPage is still updated.
     */
    private void searchMorePages(String query, int nowPg, int maxPg) {
        nowMaxPage = maxPg;
        while (nowPg <= maxPg && !pool.isShutdown()) {
            int i = nowPg != maxPg ? 0 : 1;
            STSearch stSearch = getSearchTask(query, nowPg, i == 1);
            stSearch.executeOnExecutor(pool);
            ++nowPg;
        }
    }

    /**
     * Maps a displayed label back to its raw name through the shared index. A label missing from
     * genreArray gives index -1, and get then throws IndexOutOfBoundsException.
     */
    public String getGenreString(String s) {
        int i = genreArray.indexOf(s);
        return genre.get(i);
    }

    /**
     * Same lookup as getGenreString, using the mood lists.
     */
    public String getMoodString(String s) {
        int i = moodArray.indexOf(s);
        return mood.get(i);
    }

    /**
     * Returns the cached LiveData while genre and mood match the current search; otherwise starts
     * a fresh search with a new LiveData and list. Once a search exists, genre and mood must be
     * non-null because compareTo is called on them. totalPage and nowMaxPage keep their old values
     * until the new page 1 arrives.
     */
    public MutableLiveData<ArrayList<StockItem>> getStockAudio(
            String genre, String mood) {
        if (null != curGenre && curGenre.compareTo(genre) != 0) {
            stockAudio = null;
        } else if (null != curMood && curMood.compareTo(mood) != 0) {
            stockAudio = null;
        }
        if (null == stockAudio) {
            stockAudio = new MutableLiveData<>();
            audioArray = new ArrayList<>();
            curGenre = genre;
            curMood = mood;
            canNext = true;
            getStockAudioData();
        }

        return stockAudio;
    }

    /**
     * Created lazily; the first call starts the genre fetch and later calls return the same
     * LiveData.
     */
    public MutableLiveData<ArrayList<String>> getStockGenre() {
        if (null == stockGenre) {
            stockGenre = new MutableLiveData<>();
            genreArray = new ArrayList<>();
            genre = new ArrayList<>();
            getStockData();
        }

        return stockGenre;
    }

    /**
     * Created lazily; the first call starts the mood fetch and later calls return the same
     * LiveData.
     */
    public MutableLiveData<ArrayList<String>> getStockMood() {
        if (null == stockMood) {
            stockMood = new MutableLiveData<>();
            moodArray = new ArrayList<>();
            mood = new ArrayList<>();
            getStockMoods();
        }

        return stockMood;
    }

    @Override
    protected void onCleared() {
        // Tasks already queued may still run, but their callbacks see isShutdown and return.
        pool.shutdown();
        super.onCleared();
    }

    /**
     * Queues up to three more pages once the given position reaches seven eighths of the loaded
     * items. E.g. 600 items gives a threshold of 525. With nowMaxPage 6 and totalPage 8, only
     * pages 7 and 8 are queued. Nothing happens before any items load, once every page is queued,
     * or while a block is still pending.
     */
    public void searchMorePageIfEnd(int nowVpPg) {
        if (null == audioArray || audioArray.isEmpty()) {
            return;
        }
        int lastPageCount = totalPage;
        float finalPg = 1.0f * audioArray.size() * 7 / 8;

        int add = 3;
        finalPg = Math.round(finalPg);
        if (nowMaxPage >= lastPageCount) {
            return;
        }
        if (nowVpPg >= finalPg && canNext) {
            canNext = false;
            //Calculate additional pages hasn't loaded
            add = Math.min(nowMaxPage + add, lastPageCount);
            searchMorePages("", nowMaxPage + 1, add);
        }
    }
}
