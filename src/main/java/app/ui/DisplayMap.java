package app.ui;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Hält alle Display-Objekte.
 *
 */
public final class DisplayMap {
    /**
     * A raw map from decimal-id strings to Display. Insertion order is the table's row order.
     */
    public LinkedHashMap map = new LinkedHashMap();
    public Vector listeners = new Vector();

    public DisplayMap() {
        super();
    }

    /**
     * Keys are the decimal string of id, so get("7") finds what put(7, ...) stored.
     * Registering an id again replaces the display but keeps its place in the order.
     */
    public final void put(int id,Display display) {
        map.put(String.valueOf(id),display);
        // Every listener must be a DisplayTablePanel, or the cast throws.
        Iterator iter = listeners.iterator();
        while(iter.hasNext()) {
            ((DisplayTablePanel)iter.next()).restartRefreshTimer();
        }
    }

    public final Display get(int id) {
        return (Display)map.get(String.valueOf(id));
    }

    /**
     * Takes the key text itself: "7" finds id 7, and "07" finds nothing.
     */
    public final Display get(String display) {
        return (Display)map.get(display);
    }

    /**
     * Listeners are told after clearing too, so their tables rebuild empty.
     */
    public final void clear() {
        map.clear();
        Iterator iter = listeners.iterator();
        while(iter.hasNext()) {
            ((DisplayTablePanel)iter.next()).restartRefreshTimer();
        }
    }
}
