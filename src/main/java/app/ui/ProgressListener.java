/*
 * Callbacks reporting a task's info and error messages and its completion.
 */
package app.ui;

public interface ProgressListener {
    
    public void onFinished();

    public void onInfo(String msg);

    public void onError(String msg);
}
