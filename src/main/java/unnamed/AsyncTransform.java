/*
 * Single-method function turning one value into an AsyncResult future.
 */
package unnamed;

public interface AsyncTransform {
    AsyncResult apply(Object value);
}
