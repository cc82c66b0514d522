/*
 * Holds one integer output target, fixed at construction.
 */
package unnamed;

public final class OutputSpec {
    public final int target;

    public OutputSpec(int target) {
        this.target = target;
    }
}
