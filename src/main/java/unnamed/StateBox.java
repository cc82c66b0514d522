/*
 * Mutable box that holds one object value, null at first.
 */
package unnamed;

public final class StateBox {
    public Object value;
}
