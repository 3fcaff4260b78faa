/*
 * Carries a task's outcome in value; the exception constructor leaves value null.
 */
package app.setting.unusedquery;

public class TaskResult {

    public Object value;

    public TaskResult(Object value) {
        this.value = value;
    }

    public TaskResult(Exception ex) {

    }

}
