/*
 * Builds a FinalRecyclerView with a linear manager and one header, then fills a
 * MultiRecyclerAdapter with two ItemViewDelegates: one for items that start with "#" and one for
 * all other items. ViewHost shows the list, and the test reads each bound row back by its list
 * position. For each row it checks the view type, the text or texts, and the header row. The
 * converted map is filled by the delegates' convert while the list binds, and the test reads it
 * only after show.
 */
package com.android.view.recyclerview;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.view.ViewHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: MultiRecyclerAdapter with two item view delegates, in a FinalRecyclerView with a header. */
@RunWith(RobolectricTestRunner.class)
public class MultiRecyclerAdapterTest {

    /** position → item, as the delegates' convert got them. */
    private final Map<Integer, String> converted = new TreeMap<>();

    /** Titles ("#...") in one line, other items in two. */
    private ItemViewDelegate<String> delegate(final boolean title) {
        return new ItemViewDelegate<String>() {
            @Override
            public boolean isForViewType(String item, int position) {
                // Each item matches exactly one of the two delegates, because the test's result is
                // either equal to title or not. For example, "#A" gives true, which matches only
                // the delegate built with title true.
                return item.startsWith("#") == title;
            }

            @Override
            public int layoutResID() {
                // simple_list_item_1 holds only text1, so title rows have no text2 and the row
                // loop finds null there.
                return title ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2;
            }

            @Override
            public void convert(RecyclerHolder holder, String item, int position) {
                // The TreeMap keeps positions in ascending order, so its toString can be compared
                // as one string.
                converted.put(position, item);
                // A title loses its leading "#", so "#A" is shown as "A".
                holder.setText(android.R.id.text1, title ? item.substring(1) : item);
                if (!title) {
                    holder.setText(android.R.id.text2, item.toUpperCase());
                }
            }
        };
    }

    @Test
    public void eachItemGetsItsDelegatesViewTypeLayoutAndBinding() {
        final Activity activity = ViewHost.activity();
        final FinalRecyclerView list = new FinalRecyclerView(activity);
        list.setLinearManager();
        list.addHeaderView(ViewHost.row(activity, "header"));
        final MultiRecyclerAdapter<String> adapter = new MultiRecyclerAdapter<String>(activity) {
        };
        // The title delegate is registered first, and the assertion expects it to get view type 0
        // and the other delegate type 1.
        adapter.addItemViewDelegate(delegate(true)).addItemViewDelegate(delegate(false));
        adapter.setItems(asList("#A", "a0", "a1", "#B", "b0"));
        list.setAdapter(adapter);
        ViewHost.show(list);

        final List<String> rows = new ArrayList<>();
        // The header is at list position 0, so the five items sit at positions 1 to 5.
        for (int i = 1; i <= 5; i++) {
            final RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            final TextView text2 = holder.itemView.findViewById(android.R.id.text2);
            rows.add(holder.getItemViewType() + " " + ((TextView) holder.itemView.findViewById(android.R.id.text1)).getText()
                    + (text2 == null ? "" : "/" + text2.getText()));
        }
        // For example, position 2 holds "a0". That item is not a title, so its type is 1, and it
        // shows "a0" over "A0".
        assertEquals(asList("0 A", "1 a0/A0", "1 a1/A1", "0 B", "1 b0/B0"), rows);
        assertEquals("header", ViewHost.shown(list).get(0));
        // onBind and convert get the items' own positions, not counting the header
        assertEquals("{0=#A, 1=a0, 2=a1, 3=#B, 4=b0}", converted.toString());
    }
}
