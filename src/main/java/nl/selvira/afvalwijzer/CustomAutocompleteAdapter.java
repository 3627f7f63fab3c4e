/*
 * The filter builds a new list, publishResults swaps it into shownItems, and getCount and getItem
 * read from shownItems instead of the superclass's list.
 */
package nl.selvira.afvalwijzer;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/* Suggestion adapter whose filter keeps every word that contains the typed text anywhere (not only at the start), ignoring case. */
public class CustomAutocompleteAdapter extends ArrayAdapter<String> {
    /**
     * This is a copy taken in the constructor, so later changes to the passed list do not reach
     * the filter.
     */
    private final List<String> allItems;
    private List<String> shownItems;

    public CustomAutocompleteAdapter(Context context, int resource, int textViewResourceId, List<String> items) {
        super(context, resource, textViewResourceId, items);
        allItems = new ArrayList<String>(items);
        // Before any filtering, every item is shown.
        shownItems = allItems;
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public String getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> found = new ArrayList<String>();
                // A null constraint becomes "", and every string contains "", so clearing the text
                // brings back all items. Typing "STR" matches "Hoofdstraat".
                String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
                for (String item : allItems) {
                    if (item.toLowerCase(Locale.getDefault()).contains(typed))
                        found.add(item);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only shownItems is replaced; allItems keeps the full set for the next filter
                // pass.
                shownItems = (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
