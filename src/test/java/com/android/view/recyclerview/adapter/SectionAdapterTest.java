/*
 * Shows SectionAdapter groups with their child lists in a two-column FinalRecyclerView, once as a
 * grid and once as a staggered grid under a header. The test checks the row order, which rows span
 * both columns, and the group and child indices that a child tap reports. adapter() binds each
 * row's TextView to getGroup or getChild. spans() turns the width of each laid-out row into a
 * column count. A group whose child list is empty or null shows only its own row.
 */
package com.android.view.recyclerview.adapter;

import static com.android.view.ViewHost.row;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.view.ViewHost;
import com.android.view.recyclerview.FinalRecyclerView;
import com.android.view.recyclerview.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: SectionAdapter's groups and children in a grid and, under a header, a staggered grid; a child tap. */
@RunWith(RobolectricTestRunner.class)
public class SectionAdapterTest {

    /** Each row a TextView with its group's or child's text. */
    private static SectionAdapter<String, String> adapter(Activity activity,
            ArrayList<SectionAdapter.Entry<String, ArrayList<String>>> groups) {
        // Group and child holders are both built on an empty text row, and the bind methods fill
        // in the text.
        return new SectionAdapter<String, String>(activity, groups) {
            @Override
            public RecyclerHolder createGroupHolder(ViewGroup parent) {
                // The bind methods cast itemView to TextView, so both holders must wrap the
                // TextView that ViewHost.row builds.
                return new RecyclerHolder(row(activity, ""));
            }

            @Override
            public RecyclerHolder createChildHolder(ViewGroup parent) {
                return new RecyclerHolder(row(activity, ""));
            }

            @Override
            public void onBindGroupHolder(RecyclerHolder holder, int groupPosition) {
                ((TextView) holder.itemView).setText(getGroup(groupPosition));
            }

            @Override
            public void onBindChildHolder(RecyclerHolder holder, int groupPosition, int childPosition) {
                ((TextView) holder.itemView).setText(getChild(groupPosition, childPosition));
            }
        };
    }

    /** 2 for a row as wide as the list, else 1. */
    private static List<Integer> spans(FinalRecyclerView list) {
        // Index i is the i-th child the layout manager has laid out, which is the order the
        // assertions list rows in.
        final List<Integer> spans = new ArrayList<>();
        for (int i = 0; i < list.getLayoutManager().getChildCount(); i++) {
            // A row exactly ViewHost.WIDTH wide covers both columns and counts as 2. Any narrower
            // row counts as 1.
            spans.add(list.getLayoutManager().getChildAt(i).getWidth() == ViewHost.WIDTH ? 2 : 1);
        }
        return spans;
    }

    @Test
    public void groupsSpanTheGridAboveTheirChildrenAndAChildTapTellsGroupAndChild() {
        final Activity activity = ViewHost.activity();
        final ArrayList<SectionAdapter.Entry<String, ArrayList<String>>> groups = new ArrayList<>();
        groups.add(new SectionAdapter.Entry<>("A", new ArrayList<>(asList("a0", "a1"))));
        // A group with an empty child list.
        groups.add(new SectionAdapter.Entry<>("B", new ArrayList<String>()));
        groups.add(new SectionAdapter.Entry<>("C", new ArrayList<>(asList("c0", "c1", "c2"))));
        final SectionAdapter<String, String> adapter = adapter(activity, groups);
        final List<String> taps = new ArrayList<>();
        // The listener gets the clicked child's group index and child index within that group.
        adapter.setOnExpandItemClickListener((view, group, child) -> taps.add(group + "," + child));
        final FinalRecyclerView list = new FinalRecyclerView(activity);
        list.setGridManager(2);
        list.setAdapter(adapter);
        ViewHost.show(list);

        // B has no children, so C's row follows it directly.
        assertEquals(asList("A", "a0", "a1", "B", "C", "c0", "c1", "c2"), ViewHost.shown(list));
        // A fills a whole row, a0 and a1 share the next row, and B and C each fill a row. c0 and
        // c1 share a row, and c2 still takes only one column.
        assertEquals(asList(2, 1, 1, 2, 2, 1, 1, 1), spans(list));
        // Child 6 is c1, which is group 2, child 1. Child 1 is a0, which is group 0, child 0.
        list.getLayoutManager().getChildAt(6).performClick();
        list.getLayoutManager().getChildAt(1).performClick();
        // The taps are recorded in click order.
        assertEquals(asList("2,1", "0,0"), taps);
    }

    @Test
    public void underAHeaderAStaggeredGridSpansItsGroupRowsAndANullChildListIsEmpty() {
        final Activity activity = ViewHost.activity();
        final ArrayList<SectionAdapter.Entry<String, ArrayList<String>>> groups = new ArrayList<>();
        groups.add(new SectionAdapter.Entry<>("A", new ArrayList<>(asList("a0", "a1"))));
        // Here the child list is null rather than empty.
        groups.add(new SectionAdapter.Entry<>("B", null));
        groups.add(new SectionAdapter.Entry<>("C", new ArrayList<>(asList("c0"))));
        final FinalRecyclerView list = new FinalRecyclerView(activity);
        list.setStaggeredManager(2);
        // The header is added before the adapter is set, so it is shown above the groups.
        list.addHeaderView(row(activity, "header"));
        list.setAdapter(adapter(activity, groups));
        ViewHost.show(list);

        assertEquals(asList("header", "A", "a0", "a1", "B", "C", "c0"), ViewHost.shown(list));
        // The header spans both columns as well, just like the group rows.
        assertEquals(asList(2, 2, 1, 1, 2, 2, 1), spans(list));
    }
}
