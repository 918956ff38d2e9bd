/*
 * Tests FinalRecyclerView in an activity from ViewHost. It covers item clicks and the single,
 * multi and rectangle choice modes, with check events and the choice background, and all positions
 * counted without the header. It also covers a divider height that decorates only item rows, an
 * adapter set twice that still reports an insertion once, and a header and footer that span a
 * three-column grid set after the adapter. Adapter positions include the header, so the helpers
 * add one to item indexes.
 */
package com.android.view.recyclerview;

import static com.android.view.ViewHost.ROW;
import static com.android.view.ViewHost.WIDTH;
import static com.android.view.ViewHost.items;
import static com.android.view.ViewHost.row;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.R;
import com.android.view.FinalRefreshRecyclerView;
import com.android.view.ViewHost;
import com.android.view.ViewHost.TextAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 19: FinalRecyclerView's clicks and choice modes, dividers, and headers and footers in a grid. */
@RunWith(RobolectricTestRunner.class)
public class FinalRecyclerViewTest {
    private final Activity activity = ViewHost.activity();
    /**
     * Each check event recorded as "position checked list" text.
     */
    private final List<String> checks = new ArrayList<>();

    private static View at(RecyclerView list, int adapterPosition) {
        // Returns the view for a position in the list's own adapter, where the header is position
        // 0; the holder must be laid out, or this fails.
        return list.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    /** Taps an item (after the header), then tells the items showing the choice background. */
    private static List<Integer> tap(FinalRecyclerView list, int position) {
        at(list, 1 + position).performClick();
        ViewHost.layout(list);
        final List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // A non-null background counts as the choice background, checked over items 0 to 5 at
            // adapter positions 1 to 6.
            if (at(list, 1 + i).getBackground() != null) {
                checked.add(i);
            }
        }
        return checked;
    }

    @Test
    public void clicksAndEachChoiceModeTellPositionsWithoutTheHeader() {
        final FinalRecyclerView list = new FinalRecyclerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.choiceMode, "single").addAttribute(R.attr.choiceBackground, "#ff00ff00").build());
        list.setLinearManager();
        list.addHeaderView(row(activity, "header"));
        list.setAdapter(new TextAdapter(activity, items("a", 6)));
        list.setOnCheckListener((position, isChecked, all) -> checks.add(position + " " + isChecked + " " + all));
        final List<Integer> clicks = new ArrayList<>();
        list.setOnItemClickListener((view, position) -> clicks.add(position));
        ViewHost.show(list);

        tap(list, 1);
        tap(list, 3);
        // In single choice, tapping 1 then 3 leaves only 3 checked, and tapping 3 again keeps it
        // checked and reports it once more.
        assertEquals(asList(3), tap(list, 3));
        list.setChoiceMode(FinalRecyclerView.MULTI_CHOICE);
        tap(list, 1);
        tap(list, 4);
        // Multi choice starts empty, so tapping 1 reports [1]; tapping 4 adds to it, and a second
        // tap on 1 unchecks it, leaving [4].
        assertEquals(asList(4), tap(list, 1));
        list.setChoiceMode(FinalRecyclerView.RECTANGLE_CHOICE);
        tap(list, 4);
        // In rectangle choice, a tap on 4 then on 1 checks the range 1 to 4 between them, and a
        // later tap on 5 starts over with [5].
        assertEquals(asList(1, 2, 3, 4), tap(list, 1));
        assertEquals(asList(5), tap(list, 5));
        assertEquals(asList("1 true [1]", "3 true [3]", "3 true [3]", "1 true [1]", "4 true [1, 4]", "1 false [4]",
                "4 true [4]", "1 true [1, 2, 3, 4]", "5 true [5]"), checks);

        list.setChoiceMode(FinalRecyclerView.CLICK);
        checks.clear();
        clicks.clear();
        // In CLICK mode nothing is checked and no check event fires; the click listener gets item
        // position 2, not adapter position 3.
        assertEquals(asList(), tap(list, 2));
        assertEquals(asList(2), clicks);
        assertEquals(asList(), checks);
    }

    private static List<Integer> dividersBelow(RecyclerView list) {
        final List<Integer> dividers = new ArrayList<>();
        // Bottom decoration for every adapter position, header and footer included.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            dividers.add(list.getLayoutManager().getBottomDecorationHeight(at(list, i)));
        }
        return dividers;
    }

    @Test
    public void dividersGoBetweenItemsOnly() {
        final FinalRecyclerView list = new FinalRecyclerView(activity);
        list.setLinearManager();
        final View header = row(activity, "header");
        list.addHeaderView(header);
        list.addFooterView(row(activity, "footer"));
        list.setDividerHeight(4);
        final TextAdapter adapter = new TextAdapter(activity, items("a", 2));
        list.setAdapter(adapter);
        ViewHost.show(list);
        adapter.addItems(items("b", 1));
        ViewHost.layout(list);
        // The rows are header, a0, a1, b0 and footer: there are 4 pixels only under a0 and a1, and
        // none under the last item b0, the header or the footer.
        assertEquals(asList(0, 4, 4, 0, 0), dividersBelow(list));
        list.removeHeaderView(header);
        ViewHost.layout(list);
        // Without the header, the same rule holds over a0, a1, b0 and the footer.
        assertEquals(asList(4, 4, 0, 0), dividersBelow(list));
    }

    @Test
    public void anAdapterSetTwiceIsHeardOnce() {
        final FinalRecyclerView list = new FinalRecyclerView(activity);
        final TextAdapter adapter = new TextAdapter(activity, items("a", 2));
        list.setAdapter(adapter);
        list.setAdapter(adapter);
        final List<Integer> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        adapter.addItems(items("b", 1));
        // Adding b0 after a0 and a1 reports one insertion, at position 2.
        assertEquals(asList(2), inserted);
    }

    @Test
    public void headerAndFooterSpanAGridSetAfterTheAdapter() {
        final FinalRefreshRecyclerView view = new FinalRefreshRecyclerView(activity);
        view.addHeaderView(row(activity, "header"));
        view.setAdapter(new TextAdapter(activity, items("a", 5)));
        // The grid manager is set only after the header and adapter are in place.
        view.setGridManager(3);
        ViewHost.show(view);
        // column, row, spans: header / a0 a1 a2 / a3 a4 / footer
        final RecyclerView list = view.getTargetView();
        final List<String> cells = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Column is left * 3 / 300, row is top / 50, and span is (width + 3) * 3 / 300, so a
            // 300-pixel cell gives 3 and a 100-pixel cell gives 1.
            cells.add(at(list, i).getLeft() * 3 / WIDTH + "," + at(list, i).getTop() / ROW + "," + (at(list, i).getWidth() + 3) * 3 / WIDTH);
        }
        assertEquals(asList("0,0,3", "0,1,1", "1,1,1", "2,1,1", "0,2,1", "1,2,1", "0,3,3"), cells);
    }
}
