/*
 * Keeps Actor objects in insertion order in a Vector, and get casts each stored element back to
 * Actor.
 */
import java.util.Vector;

public final class ObjectList {

    private Vector items = new Vector();

    /**
     * The string argument is not used.
     */
    public ObjectList(String dummy) {
    }

    public final void add(Actor obj) {
        items.addElement(obj);
    }

    public final int size() {
        return items.size();
    }

    public final Actor get(int index) {
        return (Actor) items.elementAt(index);
    }

    public final void clear() {
        if (items.size() > 0) {
            items.removeAllElements();
        }
    }
}
