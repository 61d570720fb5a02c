// Stand-in for the B4A runtime's SpinnerWrapper: a drop-down list of texts.
package anywheresoftware.b4a.objects;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

public class SpinnerWrapper extends ViewWrapper<Spinner> {
    private final ArrayList<String> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void setObject(Spinner spinner) {
        super.setObject(spinner);
        adapter = new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // No listener is set, so picking an item raises no event, while B4A's Spinner raises
        // ItemClick.
        spinner.setAdapter(adapter);
    }

    public void Clear() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    public void Add(String item) {
        items.add(item);
        adapter.notifyDataSetChanged();
    }

    public int getSize() {
        return items.size();
    }

    public String GetItem(int index) {
        return items.get(index);
    }

    public void setSelectedIndex(int index) {
        getObject().setSelection(index);
    }

    public int getSelectedIndex() {
        return getObject().getSelectedItemPosition();
    }

    /** The selected text, or "" when nothing is selected. */
    public String getSelectedItem() {
        int i = getSelectedIndex();
        return i >= 0 && i < items.size() ? items.get(i) : "";
    }
}
