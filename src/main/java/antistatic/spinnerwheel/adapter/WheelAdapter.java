/*
 * Contract for a wheel's data source: it supplies a view for each index, a placeholder empty view,
 * the item count, and registration of observers told about data changes.
 */
package antistatic.spinnerwheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelAdapter
{

    public abstract View getEmptyItem(View view, ViewGroup viewgroup);

    public abstract View getItem(int i, View view, ViewGroup viewgroup);

    public abstract int getItemsCount();

    public abstract void registerDataSetObserver(DataSetObserver datasetobserver);

    public abstract void unregisterDataSetObserver(DataSetObserver datasetobserver);
}
