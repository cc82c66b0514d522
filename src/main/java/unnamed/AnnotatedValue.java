/*
 * Immutable record pairing a description string with a raw, untyped annotations map.
 */
package unnamed;

import java.util.Map;

public record AnnotatedValue(String description, Map annotations) {
}
