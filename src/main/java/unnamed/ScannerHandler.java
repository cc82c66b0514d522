/*
 * Holds a fixed reference to the scanner controller.
 */
package unnamed;

public final class ScannerHandler {
    public final ScannerController scanner;

    public ScannerHandler(ScannerController scanner) {
        this.scanner = scanner;
    }
}
