package unnamed;

import android.widget.BaseAdapter;

/** An adapter whose data can be marked valid or invalid. */
public abstract class ObservedAdapter extends BaseAdapter {
    public boolean dataValid;
}
