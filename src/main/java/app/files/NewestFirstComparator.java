package app.files;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts by last-modified time, descending. Equal times compare as 0.
 */
public class NewestFirstComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return Long.valueOf(((File) obj2).lastModified()).compareTo(Long.valueOf(((File) obj).lastModified()));
    }
}
