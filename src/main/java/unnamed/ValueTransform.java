/*
 * Maps one object value to another.
 */
package unnamed;

public interface ValueTransform {
    Object transform(Object value);
}
