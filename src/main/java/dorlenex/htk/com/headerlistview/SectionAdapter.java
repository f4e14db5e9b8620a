package dorlenex.htk.com.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Adapter of a list made of sections, each an optional header followed by rows. Subclasses say
 * how many sections and rows there are and build the views; this class lays them out as one flat
 * list and turns item clicks into {@link #onRowItemClick} with the section and row.
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * View types must stay below getViewTypeCount(), which is 2.
     */
    private static final int TYPE_ROW = 0;
    private static final int TYPE_HEADER = 1;

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract Object getRowItem(int section, int row);

    public abstract boolean hasSectionHeaderView(int section);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * Called when a row (not a header) is clicked.
     */
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
    }

    /**
     * Section and row of a flat position; row -1 marks the section's header.
     */
    int[] sectionAndRow(int position) {
        // Each section takes one slot for its header, if it has one, then its rows. For sections
        // of header plus 3 rows and header plus 2 rows: 0 is the first header, 1 to 3 are rows 0
        // to 2, 4 is the second header, 5 and 6 are rows 0 and 1.
        int start = 0;
        for (int section = 0; section < numberOfSections(); section++) {
            int header = hasSectionHeaderView(section) ? 1 : 0;
            int size = header + numberOfRows(section);
            if (position < start + size) {
                return new int[]{section, position - start - header};
            }
            start += size;
        }
        // Reached for any position past the end, including every position when there are no
        // sections.
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getCount() {
        // Must count the same slots that sectionAndRow walks, or the list will ask for positions
        // that throw.
        int count = 0;
        for (int section = 0; section < numberOfSections(); section++) {
            count += (hasSectionHeaderView(section) ? 1 : 0) + numberOfRows(section);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] sr = sectionAndRow(position);
        // A header has no item, so getItem returns null for it.
        return sr[1] < 0 ? null : getRowItem(sr[0], sr[1]);
    }

    @Override
    public long getItemId(int position) {
        // The id is the flat position, so ids shift whenever sections or rows change.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return sectionAndRow(position)[1] < 0 ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers are disabled, so the list neither clicks nor selects them.
        return sectionAndRow(position)[1] >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] sr = sectionAndRow(position);
        if (sr[1] < 0) {
            return getSectionHeaderView(sr[0], convertView, parent);
        }
        return getRowView(sr[0], sr[1], convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] sr = sectionAndRow(position);
        // Header clicks are dropped, so onRowItemClick never receives row -1.
        if (sr[1] >= 0) {
            onRowItemClick(parent, view, sr[0], sr[1], id);
        }
    }
}
