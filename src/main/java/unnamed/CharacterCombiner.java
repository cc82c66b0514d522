/*
 * Keeps one pending accent between calls: a code point flagged COMBINING_ACCENT is stored, or
 * merged through getDeadChar with the accent already stored, and the next plain code point is
 * combined with it.
 */
package unnamed;

import android.view.KeyCharacterMap;

/** Combines a dead key's accent with the character typed after it. */
public final class CharacterCombiner {
    private int combiningCharacter;

    public Character applyCombiningCharacter(int codePoint) {
        char character = (char) codePoint;
        if ((codePoint & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            int accent = codePoint & KeyCharacterMap.COMBINING_ACCENT_MASK;
            combiningCharacter =
                combiningCharacter == 0
                    ? accent
                    : KeyCharacterMap.getDeadChar(combiningCharacter, accent);
        } else if (combiningCharacter != 0) {
            int combined = KeyCharacterMap.getDeadChar(combiningCharacter, codePoint);
            // getDeadChar returns 0 when the pair has no combined form, so the plain character is
            // kept; the pending accent is cleared either way.
            if (combined > 0) {
                character = (char) combined;
            }
            combiningCharacter = 0;
        }
        return character;
    }
}
