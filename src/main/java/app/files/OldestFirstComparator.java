package app.files;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts by last-modified time, ascending, so the oldest file comes first; equal times are ordered
 * by path.
 */
public class OldestFirstComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int byTime = Long.valueOf(((File) obj).lastModified()).compareTo(Long.valueOf(((File) obj2).lastModified()));
        return byTime != 0 ? byTime : ((File) obj).compareTo((File) obj2);
    }
}
