/*
 * Holds a list of labels, whose reference is fixed at construction.
 */
package unnamed;

import java.util.List;

public final class SourceDescriptor {
    public final List<String> labels;

    public SourceDescriptor(List<String> labels) {
        this.labels = labels;
    }
}
