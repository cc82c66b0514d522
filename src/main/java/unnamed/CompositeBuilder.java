/*
 * Combines predicates with as few wrappers as possible: no arguments give an
 * EmptyVariationPredicate, one is returned unwrapped, and two or more are wrapped in a
 * CompositeVariationPredicate.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class CompositeBuilder {
  public static VariationPredicate combine(VariationPredicate... variationPredicates) {
    List<VariationPredicate> vpList = Arrays.asList(variationPredicates);
    if (vpList.isEmpty()) {
      return new EmptyVariationPredicate();
    }

    if (vpList.size() == 1) {
      return vpList.get(0);
    }

    return new CompositeVariationPredicate(vpList);
  }
}
