/*
 * Wraps a CharacteristicsCache, so each characteristic is read once and reused.
 */
package unnamed;

public final class CameraInfo {
    public final CharacteristicsCache characteristics;

    public CameraInfo(CharacteristicsCache characteristics) {
        this.characteristics = characteristics;
    }
}
