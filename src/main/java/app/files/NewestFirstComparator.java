/*
 * Orders Files by last-modified time, newest first, by comparing the second file's time with the
 * first's; equal times compare as 0.
 */
package app.files;

import java.io.File;
import java.util.Comparator;

public class NewestFirstComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return Long.valueOf(((File) second).lastModified()).compareTo(Long.valueOf(((File) first).lastModified()));
    }
}
