/*
 * A list or drop-down adapter over arbitrary items that shows each item's text in a TextView and
 * can narrow the list to a typed prefix. createViewFromResource binds either the inflated root or
 * the child whose id is fieldId. The ArrayFilter from getFilter copies the full list into
 * originalValues on its first run and from then on filters that copy, and publishResults swaps
 * list for the result. Once filtering has begun, add writes to originalValues. lock guards these
 * copies, because performFiltering runs on a worker thread while add may run on the UI thread.
 */
package com.ixmevex.intelligence.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterableArrayAdapter<T> extends BaseAdapter implements Filterable {

    /**
     * Held while add changes a list and while the filter copies list or originalValues.
     */
    private final Object lock = new Object();
    /**
     * 0 means the inflated layout itself is the TextView; any other value is looked up as a child
     * id.
     */
    private int fieldId = 0;
    /**
     * When true, add calls notifyDataSetChanged itself; notifyDataSetChanged sets it back to true.
     */
    private boolean notifyOnChange = true;
    private LayoutInflater inflater;
    private int resource;
    private List<T> list;
    private int dropDownResource;
    /**
     * Null until the first filter run. After that it holds every item, while list holds only the
     * subset on show.
     */
    private ArrayList<T> originalValues;
    /**
     * Created lazily by getFilter and then reused, so every filter request shares one ArrayFilter.
     */
    private ArrayFilter filter;

    public FilterableArrayAdapter(Context context, int resource, T[] objects) {
        // The array is copied into a new ArrayList because the fixed-size list from Arrays.asList
        // would throw UnsupportedOperationException on add.
        init(context, resource, 0, new ArrayList<T>(Arrays.asList(objects)));
    }

    public FilterableArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        init(context, resource, textViewResourceId, new ArrayList<T>(Arrays.asList(objects)));
    }

    public FilterableArrayAdapter(Context context, int resource, List<T> objects) {
        // The given list is used directly, not copied, so add changes the caller's list until
        // filtering starts.
        init(context, resource, 0, objects);
    }

    private void init(Context context, int resource, int textViewResourceId, List<T> objects) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Drop-down rows use the same layout as normal rows until setDropDownViewResource changes
        // it.
        dropDownResource = resource;
        this.resource = resource;
        list = objects;
        fieldId = textViewResourceId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        notifyOnChange = true;
    }

    public void add(T object) {
        synchronized (lock) {
            // Once filtering has started, new items go into the full list. They show only after
            // the next filter run, because list still holds the filtered subset.
            if(originalValues != null) {
                originalValues.add(object);
            } else {
                list.add(object);
            }
        }
        if(notifyOnChange) notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, resource);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, dropDownResource);
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        View view;
        TextView text;

        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            // With fieldId 0 and a layout whose root is a TextView, the root is used directly. A
            // root of any other type raises ClassCastException, which is rethrown as
            // IllegalStateException.
            if (fieldId == 0) {
                text = (TextView) view;
            } else {
                text = (TextView) view.findViewById(fieldId);
            }
        } catch (ClassCastException e) {
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        T item = getItem(position);

        // CharSequence items keep their spans; any other item is shown through toString, so items
        // must be non-null.
        if (item instanceof CharSequence) {
            text.setText((CharSequence) item);
        } else {
            text.setText(item.toString());
        }

        return view;
    }

    public void setDropDownViewResource(int resource) {
        this.dropDownResource = resource;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ArrayFilter();
        }
        return filter;
    }

    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The first filter run snapshots the full list, and later runs filter that snapshot
            // rather than the list already narrowed.
            if (originalValues == null) {
                synchronized (lock) {
                    originalValues = new ArrayList<T>(list);
                }
            }

            // A null or empty prefix restores every original item.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<T> values;
                synchronized (lock) {
                    values = new ArrayList<T>(originalValues);
                }
                results.values = values;
                results.count = values.size();
            } else {
                // Matching ignores case by lowercasing both the prefix and each item's text with
                // the default locale.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<T> values;
                synchronized (lock) {
                    values = new ArrayList<T>(originalValues);
                }

                final int count = values.size();
                final ArrayList<T> newValues = new ArrayList<T>();

                for (int i = 0; i < count; i++) {
                    final T value = values.get(i);
                    final String valueText = value.toString().toLowerCase();

                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        // Otherwise an item matches when any of its space-separated words starts
                        // with the prefix. Example: "ro" matches "Front Room" through "room" but
                        // not "Corridor". The break adds each item at most once.
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // list is replaced by the result. An empty result invalidates the data set instead of
            // only reporting a change.
            list = (List<T>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
