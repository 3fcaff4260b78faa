/*
 * Adapts a TranscodeCompletion to Runnable so TranscodeCompletion.post can hand it to
 * App.runOnMainThread, where run calls execute.
 */
package app.welbelio;

public class CompletionRunnable implements Runnable {

    public final CodecSupportManager.TranscodeCompletion completion;

    public CompletionRunnable(CodecSupportManager.TranscodeCompletion completion) {
        this.completion = completion;
    }

    @Override
    public final void run() {
        this.completion.execute();
    }

}
