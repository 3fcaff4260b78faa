/*
 * Thread that, once started, sets its own Android priority from its factory's value and then runs
 * its Runnable.
 */
package app.files;

public class PriorityThread extends Thread {

    public final PriorityThreadFactory priority;


    public PriorityThread(PriorityThreadFactory priority, Runnable r, String name) {
        super(r, name);
        this.priority = priority;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(priority.priority);
        super.run();
    }

}
