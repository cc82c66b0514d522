/*
 * Forwards data-set change and invalidation events to an ObservedAdapter, setting its dataValid
 * flag before notifying so listeners already see the new validity.
 */
package unnamed;

import android.database.DataSetObserver;

public final class AdapterDataObserver extends DataSetObserver {
    public final ObservedAdapter adapter;

    public AdapterDataObserver(ObservedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onChanged() {
        this.adapter.dataValid = true;
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        this.adapter.dataValid = false;
        this.adapter.notifyDataSetInvalidated();
    }
}
