/*
 * VariationPredicate holding the given list of other predicates, stored as passed.
 */
package unnamed;

import java.util.List;

public final class CompositeVariationPredicate implements VariationPredicate {
    public final List<VariationPredicate> predicates;

    public CompositeVariationPredicate(List<VariationPredicate> predicates) {
        this.predicates = predicates;
    }
}
