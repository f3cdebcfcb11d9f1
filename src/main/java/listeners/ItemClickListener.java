package listeners;

import android.view.View;
import android.widget.AdapterView;

/**
 * List click listener that hands on the clicked item itself, as the adapter returns it.
 */
public abstract class ItemClickListener implements AdapterView.OnItemClickListener {

    public abstract void onItemClicked(Object item);

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClicked(parent.getItemAtPosition(position));
    }
}
