/*
 * Feeds a sectioned list built on SectionAdapter, with one section per string in headersTitle and
 * each section showing a header with that string as its title. Only section 0 has a row, a single
 * view inflated from row_chatinfo. Header and row views are inflated only when the list supplies
 * no recycled view; otherwise the recycled view is reused.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Switch;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.headerlistview.SectionAdapter;

import java.util.List;

public class ChatInfoAdapter extends SectionAdapter {
    private Context context;
    private List<String> headersTitle;

    public ChatInfoAdapter (Context context, List<String> headersTitle) {
        this.context = context;
        this.headersTitle = headersTitle;
    }

    public interface ChatInfoAdapterClickListener {
        void notificationClick ();
    }

    private ChatInfoAdapterClickListener listener;
    public void setListener (ChatInfoAdapterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    @Override
    public int numberOfSections() {
        // Section count follows the title list, so an empty list yields no sections.
        return this.headersTitle.size();
    }

    @Override
    public int numberOfRows(int section) {
        // Only the first section carries content; with three titles, sections 1 and 2 show just
        // their headers.
        switch (section) {
            case 0:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public Object getRowItem(int section, int row) {
        // No data object backs any row, so callers asking for a row item get null.
        return null;
    }

    @Override
    public View getRowView(int section, final int row, View convertView, ViewGroup parent) {
        ChatInfoHolder holder = null;

        // With a null parent, inflate ignores the parent's layout params for the row's root view.
        if (convertView == null) {
            holder = new ChatInfoHolder();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_chatinfo, null);

            // Store our ViewHolder as a tag
            convertView.setTag(holder);
        } else {
            // The holder comes back from the tag set when this view was first inflated.
            holder = (ChatInfoHolder) convertView.getTag();
        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // Each section's header shows its title from headersTitle.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.parent_view, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(headersTitle.get(section));
        return convertView;
    }

    @Override
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
        // Row clicks get only the base SectionAdapter handling.
        super.onRowItemClick(parent, view, section, row, id);
    }

    class ChatInfoHolder {
        Switch switchNotification;
    }
}
