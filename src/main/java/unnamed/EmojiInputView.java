/*
 * EditText subclass adding nothing beyond the single-Context constructor it passes through.
 */
package unnamed;

import android.content.Context;
import android.widget.EditText;

public class EmojiInputView extends EditText {
    public EmojiInputView(Context context) {
        super(context);
    }
}
