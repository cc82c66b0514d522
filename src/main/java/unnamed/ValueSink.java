/*
 * Delivers one object value to its target.
 */
package unnamed;

public interface ValueSink {
    void deliver(Object value);
}
