/*
 * Stacks a ListView and a header frame in one FrameLayout, with the frame added second so it draws
 * over the list's top edge. Each scroll maps the first visible flat position to its section
 * through the SectionAdapter. It then shows that section's header in the frame, or hides the frame
 * if the section has none. pinnedSection and pinnedView remember what is shown, so the header is
 * rebuilt only when the section changes.
 */
package dorlenex.htk.com.headerlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A list of sections whose current section header stays pinned at the top while its rows scroll.
 */
public class HeaderListView extends FrameLayout {
    private final ListView listView;
    private final FrameLayout pinnedHeader;
    private SectionAdapter adapter;
    private View pinnedView;
    private int pinnedSection = -1;

    public HeaderListView(Context context) {
        this(context, null);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pinnedHeader = new FrameLayout(context);
        addView(pinnedHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updatePinnedHeader(firstVisibleItem, totalItemCount);
            }
        });
    }

    public void setAdapter(SectionAdapter adapter) {
        this.adapter = adapter;
        // Reset so the next scroll builds the header for the new adapter instead of keeping the
        // old one's.
        pinnedSection = -1;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // A data change may alter the header of the section already pinned, so the next
                // scroll rebuilds it.
                pinnedSection = -1;
            }
        });
    }

    private void updatePinnedHeader(int firstVisibleItem, int totalItemCount) {
        // An empty list or a position past its end has no section to map, and sectionAndRow would
        // throw.
        if (adapter == null || totalItemCount == 0 || firstVisibleItem >= totalItemCount) {
            pinnedHeader.setVisibility(GONE);
            return;
        }
        int section = adapter.sectionAndRow(firstVisibleItem)[0];
        if (!adapter.hasSectionHeaderView(section)) {
            pinnedHeader.setVisibility(GONE);
            return;
        }
        if (section != pinnedSection) {
            // The shown header is handed back as convertView; it is swapped into the frame only
            // when the adapter returns a different view.
            View header = adapter.getSectionHeaderView(section, pinnedView, pinnedHeader);
            if (header != pinnedView) {
                pinnedHeader.removeAllViews();
                pinnedHeader.addView(header);
                pinnedView = header;
            }
            pinnedSection = section;
        }
        pinnedHeader.setVisibility(VISIBLE);
    }
}
