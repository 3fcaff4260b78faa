/*
 * Runs one of two deferred actions, chosen by which constructor built the instance and recorded in
 * mode. Mode 0 flags the style fragment as clicked and then forwards two catalog items and a cut
 * range to a StyleClickListener. Mode 1 starts an export of a project through the shared producer
 * at 30 fps, with the profile's medium-quality bitrate, and passes on the range, output file and
 * completion listener. The Object fields hold different types in each mode and are cast back in
 * run.
 */
package app.garnobex;

import app.background.ExportCompletionListener;
import app.background.ProjectExportUtil;
import catalog.PremiumCatalog.CatalogItem;
import encoding.BitrateSpec;

import com.torletro.cesar.editing.CESARProducer;
import com.torletro.cheetah.movie.MovieEdit;
import com.torletro.videoaddesigner.editing.project.ProjectItem;
import com.torletro.videoaddesigner.produce.profile.Profile;
import com.torletro.videoaddesigner.toolfragment.styletool.StyleClickListener;
import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment;

import java.io.File;

public final class StyleProduceRunnable implements Runnable {
    /**
     * Holds the StyleToolSubFragment in mode 0 and the ProjectItem in mode 1.
     */
    public final Object item;
    /**
     * Holds the StyleClickListener in mode 0 and the Profile in mode 1.
     */
    public final Object profile;
    public final int rangeStart;
    public final int rangeEnd;
    public final int mode;
    /**
     * Holds the before-style item in mode 0 and the output File in mode 1.
     */
    public final Object file;
    /**
     * Holds the after-style item in mode 0 and the ExportCompletionListener in mode 1.
     */
    public final Object callback;

    // Constructor for the style click mode
    public StyleProduceRunnable(StyleToolSubFragment styleFragment, StyleClickListener adapter, CatalogItem adjustedBeforeStyle, CatalogItem adjustedAfterStyle, int cutStart, int cutEnd) {
        this.mode = 0;
        this.item = styleFragment;
        this.profile = adapter;
        this.file = adjustedBeforeStyle;
        this.callback = adjustedAfterStyle;
        this.rangeStart = cutStart;
        this.rangeEnd = cutEnd;
    }

    // Constructor for the produce mode
    public StyleProduceRunnable(ProjectItem project, Profile profile, int startIndex, int endIndex, File outputFile, ExportCompletionListener completionListener) {
        this.mode = 1;
        this.item = project;
        this.profile = profile;
        this.rangeStart = startIndex;
        this.rangeEnd = endIndex;
        this.file = outputFile;
        this.callback = completionListener;
    }

    public void run() {
        switch (this.mode) {
            case 0:
                StyleToolSubFragment fragment = (StyleToolSubFragment) this.item;
                // The flag is set before the listener is called, so the listener already sees it
                // as true.
                fragment.styleClicked = true;
                ((StyleClickListener) this.profile).onStyleClicked((CatalogItem) this.file, (CatalogItem) this.callback, this.rangeStart, this.rangeEnd);
                break;
            case 1:
                CESARProducer producer = ProjectExportUtil.INSTANCE.getProducer();
                // With no producer the export is skipped, and the completion listener is never
                // passed on.
                if (producer != null) {
                    MovieEdit movieEdit = ((ProjectItem) this.item).getProject();
                    BitrateSpec quality = BitrateSpec.MEDIUM;
                    Profile profile = (Profile) this.profile;
                    int fps = 30;
                    // The bitrate comes from the profile for medium quality at the same 30 fps
                    // that is passed to the producer.
                    int bitrate = profile.getBitrate(quality, fps);
                    producer.startProduction(
                            movieEdit,
                            profile,
                            fps,
                            bitrate,
                            this.rangeStart,
                            this.rangeEnd,
                            (File) this.file,
                            (ExportCompletionListener) this.callback
                    );
                }
                break;
            // Only the two constructors set mode, to 0 or 1, so this branch does nothing.
            default:
                break;
        }
    }
}
