package app.ui;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Hält alle Display-Objekte.
 *
 */
public final class DisplayRegistry {
    public LinkedHashMap items = new LinkedHashMap();
    public Vector listeners = new Vector();

    public DisplayRegistry() {
        super();
    }

    /**
     * Keys are the decimal string of id, so getByName("7") finds what register(7, ...) stored.
     * Registering an id again replaces the display but keeps its place in the order.
     */
    public final void register(int id,Display display) {
        items.put(String.valueOf(id),display);
        // Every listener must be a DisplayTablePanel, or the cast throws.
        Iterator iter = listeners.iterator();
        while(iter.hasNext()) {
            ((DisplayTablePanel)iter.next()).restartRefreshTimer();
        }
    }

    public final Display get(int id) {
        return (Display)items.get(String.valueOf(id));
    }

    public final Display getByName(String display) {
        return (Display)items.get(display);
    }

    public final void clear() {
        items.clear();
        Iterator iter = listeners.iterator();
        while(iter.hasNext()) {
            ((DisplayTablePanel)iter.next()).restartRefreshTimer();
        }
    }
}
