/*
 * Feeds a sectioned list of conference participants: section 0 lists users in the call and section
 * 1 those not in it, each backed by a Realm result set sorted by userName. Callers hand in the two
 * result sets through the setters, and each setter re-sorts and triggers a redraw. Until a set is
 * supplied, its section reports zero rows. Header titles come from two string resources fixed at
 * construction, and rows and headers reuse the recycled view passed in when there is one.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserConference;
import dorlenex.htk.com.headerlistview.SectionAdapter;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class ConferenceCallAdapter extends SectionAdapter {

  private final Realm mRealm;
  private final Context mContext;
  private ArrayList<String> mSections;
  private RealmResults<RUserConference> userInCalls;
  private RealmResults<RUserConference> userNotInCalls;

  public ConferenceCallAdapter(Context context, Realm realm) {
    super();
    setUpHeaderSection(context);
    mRealm = realm;
    mContext = context;
  }

  /**
   * The list order defines the section indices: entry 0 titles the in-call section and entry 1 the
   * not-in-call section, matching the checks in getRowView and numberOfRows.
   */
  private void setUpHeaderSection(Context mContext) {

    mSections = new ArrayList<>();
    mSections.add(mContext.getResources().getString(R.string.in_call_conference));
    mSections.add(mContext.getResources().getString(R.string.not_in_call_conference));
  }

  public void setUserInCall(RealmResults<RUserConference> userConference) {
    // Sorting returns a new result set, so the stored field, not the argument, holds the
    // alphabetical order that rows are read in.
    this.userInCalls = userConference.sort("userName", Sort.ASCENDING);
    notifyDataSetChanged();
  }

  public void setUserNotInCall(RealmResults<RUserConference> userConference) {
    this.userNotInCalls = userConference.sort("userName", Sort.ASCENDING);
    notifyDataSetChanged();
  }



  @Override
  public Object getRowItem(int section, int row) {
    return null;
  }

  @Override
  public View getRowView(int section, int row, View convertView, ViewGroup parent) {
    // A fresh row is inflated and its Holder stored as the tag; a recycled row gets its Holder
    // back from the tag, which avoids repeating the view lookups.
    View rowView = convertView;
    Holder holder;
    if (rowView == null) {

      holder = new Holder();
      LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(R.layout.row_conference_user, null);

      holder.imageAvatar = (CircleImageView) rowView.findViewById(R.id.image_avatar);
      holder.textUserName = (TextView) rowView.findViewById(R.id.text_user_name);
      rowView.setTag(holder);
    } else {
      holder = (Holder) rowView.getTag();
    }
    // The row indexes into the sorted results; for example, section 1, row 2 shows the third user
    // not in the call, in name order.
    if (section == 0) {
      RUserConference userConferenceInCall = userInCalls.get(row);
      holder.textUserName.setText(userConferenceInCall.getName());
      Glide.with(mContext).load(userConferenceInCall.getUserAvatar()).into(holder.imageAvatar);
    }

    if (section == 1) {
      RUserConference userConferenceNotInCall = userNotInCalls.get(row);
      holder.textUserName.setText(userConferenceNotInCall.getName());
      Glide.with(mContext).load(userConferenceNotInCall.getUserAvatar()).into(holder.imageAvatar);
    }



    return rowView;
  }

  public class Holder {
    public CircleImageView imageAvatar;
    public TextView textUserName;
  }

  @Override
  public boolean hasSectionHeaderView(int section) {
    return true;
  }

  @Override
  public int numberOfSections() {
    return mSections.size();
  }

  @Override
  public int numberOfRows(int section) {
    // A null result set means its setter has not run yet, so the section shows as empty instead of
    // being read.
    if (section == 0 && userInCalls != null)
      return userInCalls.size();
    else if (section == 1 && userNotInCalls != null) return userNotInCalls.size();
    return 0;

  }

  @Override
  public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
    View v;
    if (convertView != null) {
      v = convertView;
    } else {
      LayoutInflater vi;
      vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(R.layout.parent_view, null);
    }
    String groupTitle = mSections.get(section);

    TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
    if (tv_title != null) {
      tv_title.setText(groupTitle);
    }
    v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_ab));
    return v;
  }
}
