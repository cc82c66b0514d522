/*
 * Adapts two behaviours to Kotlin's Function1 under one class, chosen by kind.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Kind 1 completes a completer when called; other kinds call the target function. */
public final class FunctionAdapter implements Function1<Object, Object> {
    public final int kind;
    public final Object target;

    public FunctionAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object value) {
        switch (kind) {
            // Kind 1 ignores the value and completes the FutureCompleter with null, returning
            // Unit; a second call changes nothing, since completing an already completed future
            // returns false.
            case 1: {
                ((FutureCompleter) target).set(null);
                return Unit.INSTANCE;
            }
            default: {
                // Any other kind forwards the value to the target, which is unchecked-cast to
                // Function1.
                return ((Function1<Object, Object>) target).invoke(value);
            }
        }
    }
}
