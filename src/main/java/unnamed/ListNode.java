/*
 * Abstract base whose subclasses remove and return the delayed task at an index.
 */
package unnamed;

public abstract class ListNode {
    public abstract DelayedTask removeAt(int index);
}
