/*
 * A camera whose release() answers with an asynchronous result.
 */
package unnamed;

public interface ManagedCamera {
    AsyncResult release();
}
