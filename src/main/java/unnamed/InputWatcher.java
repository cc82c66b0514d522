/*
 * TextWatcher that, on each change, scans only the changed range, code point by code point, and
 * spans every supplementary-plane OTHER_SYMBOL character with a fresh SpanMarker.
 */
package unnamed;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

/** Marks each emoji typed into the view with a SpanMarker, so that it is deleted whole. */
public final class InputWatcher implements TextWatcher {
    public final EditText editText;

    public InputWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Text that can't carry spans is left unmarked.
        if (!(text instanceof Spannable)) {
            return;
        }
        for (int i = start; i < start + count; ) {
            int codePoint = Character.codePointAt(text, i);
            int length = Character.charCount(codePoint);
            // Only two-char code points of category So qualify: U+1F600 takes two chars and is
            // spanned over i to i+2, while a one-char symbol is left alone.
            if (length == 2 && Character.getType(codePoint) == Character.OTHER_SYMBOL) {
                ((Spannable) text).setSpan(
                    new SpanMarker(),
                    i,
                    i + length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
            // Stepping by charCount keeps i on code-point boundaries, never inside a surrogate
            // pair.
            i += length;
        }
    }

    @Override
    public void afterTextChanged(Editable text) {
    }
}
