/*
 * Target that a value is delivered to.
 */
package unnamed;

public interface ResultSink {
    void deliver(Object value);
}
