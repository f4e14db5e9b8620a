/*
 * Fills a two-section header list of people: section 0 shows active Realm users with a presence
 * icon, an extension and a bio, and section 1 shows phone contacts with a call button. The
 * constructor and setters store the data and request a redraw. getRowView binds a recycled row and
 * wires its taps to the MemberAdapterClickListener, which must be set before any row is tapped.
 * Both sections highlight the first case-insensitive match of the current search term, and each
 * section header shows a count built from the same data.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUser;
import dorlenex.htk.com.antbuddynhg.model.ABContact;
import dorlenex.htk.com.antbuddynhg.model.RealmString;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.headerlistview.SectionAdapter;

import com.bumptech.glide.Glide;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MemberAdapter extends SectionAdapter
{
    /**
     * One span is shared by every search highlight; it is built once in the constructor from the
     * searchTextHiglight style.
     */
    private final TextAppearanceSpan highlightTextSpan;
    private List<ABContact> contacts;
    private final Context context;
    MemberAdapterClickListener listener;
    private List<String> headersTitleMember;
    private RealmResults<RUser> usersActive;
    private RealmResults<RUser> usersSuppend;
    private String mSearchTerm;
    private boolean canCreateGroup;

    /**
     * Chooses what the single placeholder row in section 1 shows when contacts is empty: true
     * gives the "No Contacts!" text and false gives the import button.
     */
    private boolean isContactEmpty = false;


    public MemberAdapter(Context context, List<String> headersTitle, RealmResults<RUser> listUsersActive, List<ABContact> contacts,
                         boolean isCanCreateGroup)
    {
        this.context = context;
        headersTitleMember = headersTitle;
        this.canCreateGroup = isCanCreateGroup;

        // setUserActive sorts and stores the users, and setContacts stores the contacts and calls
        // notifyDataSetChanged; both run before highlightTextSpan is created, which is read only
        // when rows are bound.
        setUserActive(listUsersActive);
        setContacts(contacts);


        highlightTextSpan = new TextAppearanceSpan(context, R.style.searchTextHiglight);

    }

    public void setContactEmpty(boolean contactEmpty) {
        isContactEmpty = contactEmpty;
    }

    public void setContacts(List<ABContact> contacts){
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so a new term shows up only when rows are next bound.
     */
    public void setmSearchTerm(String mSearchTerm) {
        this.mSearchTerm = mSearchTerm;
    }

    public void setListener(MemberAdapterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean hasSectionHeaderView(int section)
    {
        return true;
    }

    @Override
    public int numberOfSections()
    {
        // The section count follows the header titles, while the row code only knows sections 0
        // and 1; any further section gets zero rows.
        return this.headersTitleMember.size();
    }

    @Override
    public int numberOfRows(int section)
    {
        // isValid guards against results whose Realm has been closed; such results give zero rows.
        if(section == 0 && this.usersActive != null  && this.usersActive.isValid())
        {
            return this.usersActive.size();
        } else if(section == 1 && contacts != null){

            // This placeholder row is why getRowView and the row click handler check
            // contacts.size() again instead of trusting row.
            if(contacts.size() == 0){

                // one row for either the "No Contacts!" text or the import button
                return 1;

            }

            return contacts.size();
        }
        return 0;
    }

    @Override
    public View getRowView(final int section, final int row, View convertView, ViewGroup parent)
    {
        final MemberHolder holder;
        final View rowView;
        // A new row inflates the layout once and caches its child views in a MemberHolder stored
        // as the tag; a recycled row reuses that holder, so any view one row type changes must be
        // reset for the others.
        if (convertView == null)
        {
            holder = new MemberHolder();
            LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = vi.inflate(R.layout.row_member_new, null);
            holder.llContact = (LinearLayout) rowView.findViewById(R.id.llContact);
            holder.imgAvatar = (ImageView) rowView.findViewById(R.id.imgAvatar);
            holder.imgXMPPStatus = (ImageView) rowView.findViewById(R.id.imgXMPPStatus);
            holder.tv_user_name = (TextView) rowView.findViewById(R.id.tv_user_name);
            holder.tvPhoneNumber = (TextView) rowView.findViewById(R.id.tvPhoneNumber);
            holder.tvExtensionNumber = (TextView) rowView.findViewById(R.id.tvExtensionNumber);
            holder.btnCall = (Button) rowView.findViewById(R.id.btnCall);
            holder.pbLoading = (ProgressBar) rowView.findViewById(R.id.pbLoading);
            holder.btnImportContact = (Button) rowView.findViewById(R.id.btn_add_contact);

            holder.tvContentLoading = (TextView) rowView.findViewById(R.id.tvContentLoading);

            rowView.setTag(holder);
        } else
        {
            rowView = convertView;
            holder = (MemberHolder) convertView.getTag();
        }


        // Resets the views that the section 1 branches hide or show, because a recycled view may
        // come from a placeholder row or a contact row.
        holder.llContact.setVisibility(View.VISIBLE);
        holder.pbLoading.setVisibility(View.GONE);
        holder.tvContentLoading.setVisibility(View.GONE);
        holder.btnImportContact.setVisibility(View.GONE);
        // The avatar box is fixed at 150 by 150 pixels, while Glide is asked for a 60 by 60 image
        // that the view then scales.
        ViewGroup.LayoutParams params = holder.imgAvatar.getLayoutParams();
        //Changes the height and width to the specified *pixels*
        params.width = 150;
        params.height = 150;
        holder.imgAvatar.setLayoutParams(params);

        if(section == 0)
        {
            // The user is read straight from the sorted Realm results by row index.
            final RUser user = usersActive.get(row);
            Glide.with(this.context)
                    .load(user.getAvatar())
                    .override(60, 60)
                    .bitmapTransform(new CropCircleTransformation(this.context))
                    .placeholder(R.drawable.ic_avatar_defaul)
                    .error(R.drawable.ic_avatar_defaul)
                    .into(holder.imgAvatar);
            // showXmppStatus also makes the icon visible again after a contact row has hidden it.
            showXmppStatus(holder.imgXMPPStatus, user.getXmppStatus());

            holder.btnCall.setVisibility(View.GONE);
            holder.tvPhoneNumber.setVisibility(View.GONE);
            holder.tvExtensionNumber.setVisibility(View.GONE);

            // Search Highlight textview
            int startIndex = indexOfSearchQuery(user.getName());
            if (startIndex == -1)
            {
                // the query string is empty or not found
                holder.tv_user_name.setText(user.getName());
            } else
            {
                // Example: the name "Anna Lee" with the term "lee" gives startIndex 5, so the span
                // covers characters 5 to 8 ("Lee") and keeps the original capitals.
                final SpannableString highlightedName = new SpannableString(user.getName());
                // highlight the first occurrence of the search query
                highlightedName.setSpan(highlightTextSpan, startIndex, startIndex + mSearchTerm.length(), 0);

                holder.tv_user_name.setText(highlightedName);
            }

            // Only the first extension is shown, and its text is read through realmGet$value.
            if(user.getAnttel() != null && user.getAnttel().getExt().size() > 0){
                holder.tvExtensionNumber.setVisibility(View.VISIBLE);
                holder.tvExtensionNumber.setText(user.getAnttel().getExt().get(0).realmGet$value());
                holder.tvExtensionNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_forwarded_black_18dp,0,0,0);

            }

            // The bio goes into the phone-number view, which stays hidden for users who have no
            // bio.
            if(user.getBio() != null && user.getBio().length() > 0){
                holder.tvPhoneNumber.setVisibility(View.VISIBLE);
                holder.tvPhoneNumber.setText(user.getBio());
            }
        }

        if(section == 1){

            // An empty contact list means this is the single placeholder row that numberOfRows
            // reports.
            if(contacts.size() == 0){
                if(isContactEmpty){
                    holder.llContact.setVisibility(View.GONE);
                    holder.pbLoading.setVisibility(View.GONE);
                    holder.tvContentLoading.setText("No Contacts!");
                    holder.tvContentLoading.setVisibility(View.VISIBLE);
                }else{
                    holder.llContact.setVisibility(View.GONE);
                    holder.btnImportContact.setVisibility(View.VISIBLE);
                    // The import button's tap goes to listener.importContactClick.
                    holder.btnImportContact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.importContactClick();
                        }
                    });

                }
            }else {

                final ABContact contact = contacts.get(row);
                Glide.with(context)
                        .load(contact.getThumbnail())
                        .override(60, 60)
                        .bitmapTransform(new CropCircleTransformation(context))
                        .placeholder(R.drawable.ab_contact)
                        .error(R.drawable.ab_contact)
                        .into(holder.imgAvatar);
                // Contacts have no presence, so the icon is hidden; showXmppStatus shows it again
                // when the view is reused for a user.
                holder.imgXMPPStatus.setVisibility(View.GONE);

                holder.tvPhoneNumber.setVisibility(View.VISIBLE);
                holder.tvExtensionNumber.setVisibility(View.GONE);
                holder.btnCall.setVisibility(View.VISIBLE);
                // The call button and a tap on the row both report the same contactClick.
                holder.btnCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.contactClick(contact);
                    }
                });

                // Search Highlight textview
                int startIndex = indexOfSearchQuery(contact.getName());
                // Name and phone are matched separately, so one term can highlight both fields of
                // a contact.
                int startIndexPhone = indexOfSearchQuery(contact.getPhone());
                if (startIndex == -1) {
                    // the query string is empty or not found
                    holder.tv_user_name.setText(contact.getName());
                } else {
                    final SpannableString highlightedName = new SpannableString(contact.getName());
                    // highlight the first occurrence of the search query
                    highlightedName.setSpan(highlightTextSpan, startIndex, startIndex + mSearchTerm.length(), 0);

                    holder.tv_user_name.setText(highlightedName);
                }
                if (startIndexPhone == -1) {
                    // the query string is empty or not found
                    holder.tvPhoneNumber.setText(contact.getPhone());
                } else {
                    final SpannableString highlightedPhoneNumber = new SpannableString(contact.getPhone());
                    // highlight the first occurrence of the search query
                    highlightedPhoneNumber.setSpan(highlightTextSpan, startIndexPhone, startIndexPhone + mSearchTerm.length(), 0);

                    holder.tvPhoneNumber.setText(highlightedPhoneNumber);
                }
            }
        }

        // Returning false when groups cannot be created leaves the long press unconsumed. In
        // section 1 the press is consumed, but no listener method is called. memberLongClick
        // always gets true as its second argument here.
        rowView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                if (!canCreateGroup)return false;
                LogHtk.i(LogHtk.MembersFragment, "Long click ");
                if (section == 0)
                {
                    RUser user = usersActive.get(row);
                    listener.memberLongClick(user, true);
                }

                return true;

            }
        });

        rowView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // section and row were captured when the row was bound, so a tap reads the item at
                // that row in the current list.
                if(section == 0 ){
                    RUser user = usersActive.get(row);
                    listener.memberClick(user);
                }
                // The size check skips the placeholder row, which has no contact behind it.
                if(section == 1 && contacts.size() > 0){
                    ABContact contact = contacts.get(row);
                    listener.contactClick(contact);
                }

            }
        });
        return rowView;
    }

    /**
     * Lowercases both strings with the default locale and returns the index of the first match in
     * displayName. It returns -1 when the term is null, empty or not found. Example: "Anna Lee"
     * with "LEE" gives 5. A null displayName with a non-empty term throws NullPointerException.
     */
    public int indexOfSearchQuery(String displayName)
    {
        if (!TextUtils.isEmpty(this.mSearchTerm))
        {
            return displayName.toLowerCase(Locale.getDefault()).indexOf(this.mSearchTerm.toLowerCase(Locale.getDefault()));
        }
        return -1;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
    {
        View agendaHeaderView;
        // A recycled header view is reused as it is; otherwise the header is inflated against the
        // parent without being attached.
        if (convertView != null)
        {
            agendaHeaderView = convertView;
        } else
        {
            LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            agendaHeaderView = vi.inflate(R.layout.row_header_member, parent, false);
        }

        String groupTitle = headersTitleMember.get(section);
        TextView tv_title = (TextView) agendaHeaderView.findViewById(R.id.tv_title);
        TextView tv_count_member = (TextView) agendaHeaderView.findViewById(R.id.tv_count_member);
        String countMember = "";
        if (tv_title != null)
        {
            tv_title.setText(groupTitle);
        }

        // Section 0 shows users who are not offline over all users. For example, "3/10" means 3 of
        // 10 have a status other than coffline. A Realm query runs each time this header is bound.
        if(section == 0){

            if (usersActive != null && usersActive.isValid())
                countMember = usersActive.where()
                        .notEqualTo("xmppStatus", RUser.XMPPStatus.coffline.toString())
                        .findAll().size() + "/" + usersActive.size();
        }else {
            // The contacts header shows their number, or an empty string when there are none, so
            // the placeholder row is not counted.
            if(contacts != null && contacts.size() > 0){
                countMember = String.valueOf(contacts.size());
            }

        }

        tv_count_member.setText(countMember);

        agendaHeaderView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.grey_ab));

        return agendaHeaderView;
    }

    @Override
    public Object getRowItem(int section, int row)
    {
        // Always null; getRowView reads its data from usersActive and contacts directly.
        return null;
    }


    /**
     * A status matches when it is contained in an enum name, checked in the order offline, online,
     * away, dnd; the first match wins. For example, "away" is not in "coffline" or "aonline" but
     * is in "baway", so it gives the away icon. A null, empty or unmatched status keeps whatever
     * image the view already had. Each drawable is looked up by name at runtime with
     * getIdentifier.
     */
    private void showXmppStatus(ImageView imgXMPPStatus, String status)
    {
        imgXMPPStatus.setVisibility(View.VISIBLE);
        if (status != null && status.length() > 0)
        {

            if (RUser.XMPPStatus.coffline.toString().contains(status))
            {
                int resID = this.context.getResources().getIdentifier("xmppstatus_offline", "drawable", this.context.getPackageName());
                imgXMPPStatus.setImageResource(resID);
            } else if (RUser.XMPPStatus.aonline.toString().contains(status))
            {
                int resID = this.context.getResources().getIdentifier("xmppstatus_online", "drawable", this.context.getPackageName());
                imgXMPPStatus.setImageResource(resID);
            }
            else if (RUser.XMPPStatus.baway.toString().contains(status))
            {
                int resID = this.context.getResources().getIdentifier("xmppstatus_away", "drawable", this.context.getPackageName());
                imgXMPPStatus.setImageResource(resID);
            } else if (RUser.XMPPStatus.bdnd.toString().contains(status))
            {
                int resID = this.context.getResources().getIdentifier("xmppstatus_dnd", "drawable", this.context.getPackageName());
                imgXMPPStatus.setImageResource(resID);
            }
        }
    }

    public void setUserActive(RealmResults<RUser> element)
    {
        this.usersActive = element;
        // RealmResults.sort returns a new sorted result rather than sorting in place, so the
        // result must be reassigned. Users are ordered by xmppStatus and then by name. If the
        // stored statuses are the enum names, ascending order puts aonline before baway, bdnd and
        // coffline. A null argument throws here.
        this.usersActive = this.usersActive.sort("xmppStatus", Sort.ASCENDING, "name", Sort.ASCENDING);
        notifyDataSetChanged();
    }

    public void setUserSuspend(RealmResults<RUser> element)
    {
        // Stores the suspended users sorted the same way and requests a redraw.
        this.usersSuppend = element;
        this.usersSuppend = this.usersSuppend.sort("xmppStatus", Sort.ASCENDING, "name", Sort.ASCENDING);
        notifyDataSetChanged();
    }

    /**
     * Caches the child views of one row_member_new layout so a recycled row needs no further
     * findViewById calls.
     */
    public class MemberHolder
    {
        public LinearLayout llContact;
        public ImageView imgAvatar;
        public ImageView imgXMPPStatus;
        public TextView tv_user_name;
        public TextView tvPhoneNumber;
        public TextView tvExtensionNumber;
        public TextView tvContentLoading;
        public Button btnCall;
        public Button btnImportContact;
        public ProgressBar pbLoading;
    }


    /**
     * Row taps, contact taps, long presses and the import button report through these callbacks;
     * every call site in this adapter dereferences the listener without a null check.
     */
    public interface MemberAdapterClickListener
    {
         void memberClick(RUser user);

         void contactClick(ABContact contact);

         void memberLongClick(RUser user, boolean able);

        void importContactClick();
    }
}
