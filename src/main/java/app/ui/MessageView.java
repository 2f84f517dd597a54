/*
 * A contract for a view that shows messages or errors, clears them and refreshes.
 */
package app.ui;

public interface MessageView {
    
    public abstract void showMessage(String str);
    public abstract void clearMessages();
    public abstract void refresh();
    public abstract void showError(String str);
}
