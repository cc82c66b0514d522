/*
 * VariationPredicate with no state or members of its own.
 */
package unnamed;

public final class EmptyVariationPredicate implements VariationPredicate {
}
