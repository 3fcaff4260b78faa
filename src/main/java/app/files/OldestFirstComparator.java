package app.files;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts by last-modified time, ascending, so the oldest file comes first; equal times are ordered
 * by path.
 */
public class OldestFirstComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        int byTime = Long.valueOf(((File) first).lastModified()).compareTo(Long.valueOf(((File) second).lastModified()));
        return byTime != 0 ? byTime : ((File) first).compareTo((File) second);
    }
}
