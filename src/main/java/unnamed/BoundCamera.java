/*
 * Exposes one untyped control object through getControl.
 */
package unnamed;

public interface BoundCamera {
    Object getControl();
}
