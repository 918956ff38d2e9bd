/*
 * Checks BaseListAdapter in a real ListView. The adapter inflates the platform's one-line list
 * item, records each view it creates, and binds "position item" text through the ViewHolder. After
 * the items are replaced with a shorter list, the rows show the new data and no new view has been
 * created.
 */
package com.android.view.listview;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.view.ViewHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: BaseListAdapter in a ListView. */
@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {
    /**
     * Every view onCreateItemView made, in creation order.
     */
    private final List<View> created = new ArrayList<>();

    private List<String> shown(ListView listView) {
        final List<String> shown = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            // The i-th child must be the i-th view created, so each row keeps its original view.
            assertEquals(created.get(i), listView.getChildAt(i));
            shown.add(((TextView) listView.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return shown;
    }

    @Test
    public void itemsShowThroughViewHoldersThatNewItemsReuse() {
        final Activity activity = ViewHost.activity();
        final BaseListAdapter<String> adapter = new BaseListAdapter<String>(activity, asList("a", "b", "c")) {
            @Override
            public View onCreateItemView(ViewGroup parent, int position) {
                // The view is inflated without attaching because the ListView adds the row itself.
                created.add(LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
                return created.get(created.size() - 1);
            }

            @Override
            public void onBind(ViewHolder holder, int position, String data) {
                // For the second item this gives "1 b".
                holder.setText(android.R.id.text1, position + " " + data);
            }
        };
        final ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        ViewHost.show(listView);
        assertEquals(asList("0 a", "1 b", "2 c"), shown(listView));
        adapter.setItems(asList("x", "y"));
        ViewHost.layout(listView);
        assertEquals(asList("0 x", "1 y"), shown(listView));
        // Three views were made for a, b and c; x and y reused two of them.
        assertEquals(3, created.size());
    }
}
