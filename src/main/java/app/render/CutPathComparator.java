/*
 * Orders CutVirtual objects by the String.compareTo order of their media paths; the
 * VideoPreProcessor argument is ignored.
 */
package app.render;

import com.torletro.cesar.movie.CutVirtual;
import com.torletro.cesar.renderengine.VideoPreProcessor;

import java.util.Comparator;

public class CutPathComparator implements Comparator {

    public CutPathComparator(VideoPreProcessor videoPreProcessor) {
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        // Both arguments must be CutVirtual objects with media and a path present, or the
        // comparison throws.
        return ((CutVirtual) lhs).getMedia().getPath().compareTo(
                ((CutVirtual) rhs).getMedia().getPath());
    }
}
