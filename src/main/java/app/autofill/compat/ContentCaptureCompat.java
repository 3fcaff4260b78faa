/*
 * Pairs a content capture session with its view, and groups static forwarders that call
 * ContentCaptureSession and ViewStructure methods one at a time. The session field is typed
 * Object, so a caller casts it back to ContentCaptureSession before passing it to a forwarder.
 * Each forwarder is its own non-inlined method that only delegates, and the session is passed in
 * explicitly on every call.
 */
package app.autofill.compat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStructure;
import android.view.autofill.AutofillId;
import android.view.contentcapture.ContentCaptureSession;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;

public class ContentCaptureCompat {

    /**
     * Typed Object, though the constructor only accepts a ContentCaptureSession, so readers must
     * cast before use.
     */
    public final Object session;
    public final View view;

    @RequiresApi(api = 29)
    private ContentCaptureCompat(@NonNull ContentCaptureSession session, @NonNull View view) {
        this.session = session;
        this.view = view;
    }

    /**
     * The only way to build an instance, since the constructor is private.
     */
    public static ContentCaptureCompat create(ContentCaptureSession session, View view) {
        return new ContentCaptureCompat(session, view);
    }

    public static class ContentCaptureImpl {

        private ContentCaptureImpl() {
        }

        /**
         * Builds an id for a virtual child: hostId names the real view and virtualId tells the
         * children under it apart.
         */
        @DoNotInline
        public static AutofillId newAutofillId(ContentCaptureSession session,
                                               AutofillId hostId, long virtualId) {
            return session.newAutofillId(hostId, virtualId);
        }

        @DoNotInline
        public static ViewStructure newViewStructure(ContentCaptureSession session,
                                                     View view) {
            return session.newViewStructure(view);
        }

        @DoNotInline
        public static ViewStructure newVirtualViewStructure(ContentCaptureSession session,
                                                            AutofillId parentId, long virtualId) {
            return session.newVirtualViewStructure(parentId, virtualId);
        }

        @DoNotInline
        public static void notifyViewAppeared(ContentCaptureSession session,
                                              ViewStructure structure) {
            session.notifyViewAppeared(structure);
        }

        @DoNotInline
        public static void notifyViewTextChanged(ContentCaptureSession session,
                                                 AutofillId id, CharSequence text) {
            session.notifyViewTextChanged(id, text);
        }

        /**
         * Reports several virtual children of parentId as gone in one call; childrenIds must hold
         * the same virtual ids used when those children were created.
         */
        @DoNotInline
        public static void notifyViewsDisappeared(ContentCaptureSession session,
                                                  AutofillId parentId, long[] childrenIds) {
            session.notifyViewsDisappeared(parentId, childrenIds);
        }
    }

    /**
     * Forwards the batch form of the appeared notification, handing over the whole list in a
     * single call.
     */
    public static class ContentCaptureListImpl {

        private ContentCaptureListImpl() {
        }

        @DoNotInline
        public static void notifyViewsAppeared(ContentCaptureSession session,
                                               List<ViewStructure> list) {
            session.notifyViewsAppeared(list);
        }
    }

    public static class ViewStructureExtrasImpl {

        private ViewStructureExtrasImpl() {
        }

        /**
         * Returns the structure's extras bundle; ViewStructureWrapper.ViewStructureApi has an
         * identical forwarder.
         */
        @DoNotInline
        public static Bundle getExtras(ViewStructure structure) {
            return structure.getExtras();
        }
    }

}
