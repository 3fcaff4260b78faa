/*
 * Ends the detection chain by deleting the file held by Detect1080pStep, which it reaches through
 * five owner links.
 */
package app.welbelio;

public class DeleteFileStep extends CodecSupportManager.TranscodeCompletion {

    public final Detect2160p60fpsStep owner;

    public DeleteFileStep(Detect2160p60fpsStep owner) {
        owner.owner.owner.owner.owner.manager.super();
        this.owner = owner;
    }

    @Override
    public final void execute() {
        owner.owner.owner.owner.owner.file.delete();
    }
}
