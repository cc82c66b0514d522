/*
 * Holds the scanner's bound camera, which is mutable and null until set.
 */
package unnamed;

public final class ScannerController {
    public BoundCamera camera;
}
