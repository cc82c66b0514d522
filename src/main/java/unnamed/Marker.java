/*
 * Wraps a name so that toString prints it in angle brackets, for example <REMOVED_TASK>.
 */
package unnamed;

/** A named marker value. */
public final class Marker {
    public final String name;

    public Marker(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
