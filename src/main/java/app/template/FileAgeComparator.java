package app.template;

import ordering.ClipOrder;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last-modified time, oldest first if ClipOrder.compareValues ranks smaller longs first.
 */
public final class FileAgeComparator implements Comparator {


    @Override
    public final int compare(Object first, Object second){
        // Elements must be File instances or the casts throw ClassCastException.
        return ClipOrder.compareValues(((File)first).lastModified(), ((File)second).lastModified());
    }
}
