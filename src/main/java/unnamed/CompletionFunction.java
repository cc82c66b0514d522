/*
 * Single-method function from one untyped value to an untyped result.
 */
package unnamed;

public interface CompletionFunction {
    Object invoke(Object value);
}
