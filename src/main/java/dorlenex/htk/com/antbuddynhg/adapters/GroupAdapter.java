/*
 * Feeds a sectioned list of chat rooms in which section 0 shows public rooms, section 1 private
 * rooms and section 2 archived rooms, each narrowed to rooms whose kiteApp is null or empty and
 * sorted by name. getRowView binds a recycled GroupHolder to the room at a section and row,
 * highlights the current search term in its name, and wires click and long-click handlers that
 * pass the room to a GroupAdapterClickListener. Each holder owns a nested KiteRoomAdapter whose
 * item clicks either call the take-request or assign-co-supporter HTTP APIs or open the kite chat
 * screen. The adapter keeps its own Realm instance, opened in the constructor or by openRealm and
 * released by closeRealm; the kite toggle and the current-user lookups in the holder need it open.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.GsonObjects.kite.GRoomKite;
import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RRoom;
import dorlenex.htk.com.antbuddynhg.RealmObjects.RUserMe;
import dorlenex.htk.com.antbuddynhg.RealmObjects.kite.RRoomKite;
import dorlenex.htk.com.antbuddynhg.customview.NonScrollListView;
import dorlenex.htk.com.antbuddynhg.interfaces.HttpRequestReceiver;
import dorlenex.htk.com.antbuddynhg.modules.chat.ChatKiteRoomActivity;
import dorlenex.htk.com.antbuddynhg.service.DorlenexService;
import dorlenex.htk.com.antbuddynhg.util.AndroidHelper;
import dorlenex.htk.com.antbuddynhg.util.LogHtk;
import dorlenex.htk.com.headerlistview.SectionAdapter;

import com.bumptech.glide.Glide;

import hk.ids.gws.android.sclick.SClick;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Sections are matched by index alone: 0, 1 and 2 map to the three room lists, while the section
 * count comes from the header titles.
 */
public class GroupAdapter extends SectionAdapter {

  private final Context context;
  /**
   * Gates all long-click handling; when false, every long click returns false and no callback
   * runs.
   */
  private final boolean canArchive;
  /**
   * One title per section; its size sets numberOfSections, so any title past the third gets a
   * header with zero rows.
   */
  private List<String> headersTitleGroup;
  private RealmResults<RRoom> roomsPublic;
  private RealmResults<RRoom> roomsPrivate;
  private RealmResults<RRoom> roomsArchived;
  /**
   * Case-insensitive substring to highlight in room names; null or empty turns highlighting off,
   * and a new value shows only on the next bind.
   */
  private String mSearchTerm;
  /**
   * A single span instance, reused for the highlight on every row.
   */
  private final TextAppearanceSpan highlightTextSpan;
  private GroupAdapterClickListener listener;
  /**
   * Used by the kite toggle's async transaction and by the holder's lookup of the current user.
   */
  private Realm mRealm;
  /**
   * Activity from which kite item clicks and the HTTP callbacks start ChatKiteRoomActivity.
   */
  private Activity activity;

  /**
   * The three setters run before mRealm is assigned; that order works only because they never
   * touch mRealm.
   */
  public GroupAdapter(Context context, Activity activity, List<String> headersTitleGroup, RealmResults<RRoom> roomsPublic,
                      RealmResults<RRoom> roomsPrivate,RealmResults<RRoom> roomsArchived, boolean canArchive) {
    this.context = context;
    this.headersTitleGroup = headersTitleGroup;
    this.canArchive = canArchive;
    this.activity = activity;
    setRoomsPublic(roomsPublic);
    setRoomsPrivate(roomsPrivate);
    setRoomsArchived(roomsArchived);
    highlightTextSpan = new TextAppearanceSpan(context, R.style.searchTextHiglight);
    mRealm = Realm.getDefaultInstance();
  }

  /**
   * Stores a derived query, not the given results: rooms whose kiteApp is null or empty, sorted by
   * name. For example, three rooms of which one has kiteApp set leave two rows. Null stays null,
   * and numberOfRows then reports 0 for section 1.
   */
  public void setRoomsPrivate(RealmResults<RRoom> roomsPrivate) {
    this.roomsPrivate = roomsPrivate;

    if (this.roomsPrivate != null) {
      this.roomsPrivate = this.roomsPrivate.where()
              .beginGroup()
              .isNull("kiteApp")
              .or()
              .isEmpty("kiteApp")
              .endGroup()
              .findAllSorted("name", Sort.ASCENDING);
    }

    notifyDataSetChanged();
  }

  /**
   * Same kiteApp filter and name sort as setRoomsPrivate, feeding section 0.
   */
  public void setRoomsPublic(RealmResults<RRoom> roomsPublic) {
    this.roomsPublic = roomsPublic;

    if (this.roomsPublic != null) {
      this.roomsPublic = this.roomsPublic.where()
              .beginGroup()
              .isNull("kiteApp")
              .or()
              .isEmpty("kiteApp")
              .endGroup()
              .findAllSorted("name", Sort.ASCENDING);
    }
    notifyDataSetChanged();
  }

  /**
   * Same kiteApp filter and name sort, feeding section 2.
   */
  public void setRoomsArchived(RealmResults<RRoom> roomsArchived) {
    this.roomsArchived = roomsArchived;

    if (this.roomsArchived != null) {
      this.roomsArchived = this.roomsArchived.where()
              .beginGroup()
              .isNull("kiteApp")
              .or()
              .isEmpty("kiteApp")
              .endGroup()
              .findAllSorted("name", Sort.ASCENDING);
    }

    notifyDataSetChanged();
  }



  public void setGroupAdapterClickListener(GroupAdapterClickListener groupAdapterClickListener) {
    this.listener = groupAdapterClickListener;
  }

  /**
   * Every section draws a header, including those with no rows.
   */
  @Override
  public boolean hasSectionHeaderView(int section) {
    return true;
  }

  @Override
  public int numberOfSections() {
    return headersTitleGroup.size();
  }

  /**
   * The isValid check returns 0 for results that Realm has invalidated, instead of reading them;
   * any section other than 0, 1 or 2 also returns 0.
   */
  @Override
  public int numberOfRows(int section) {
    if (section == 0 && (roomsPublic != null && roomsPublic.isValid())) {
      return roomsPublic.size();
    }

    if (section == 1 && (roomsPrivate != null && roomsPrivate.isValid())) {
      return roomsPrivate.size();
    }

    if (section == 2 && (roomsArchived != null && roomsArchived.isValid())) {
      return roomsArchived.size();
    }

    return 0;
  }

  public void setmSearchTerm(String mSearchTerm) {
    this.mSearchTerm = mSearchTerm;
  }

  /**
   * Returns null for every row, so the click handlers read the room straight from the result lists
   * by section and row.
   */
  @Override
  public Object getRowItem(int section, int row) {
    return null;
  }

  @Override
  public View getRowView(final int section, final int row, View convertView, ViewGroup parent) {
    View view;
    // Stays null for section 2, which makes showOrHideKiteRoomsListener skip archived rows.
    RRoom room = null;

    GroupHolder groupHolder;
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater)
          context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.row_group, null);

      groupHolder = new GroupHolder(parent.getContext(), view);

      view.setTag(groupHolder);
    } else {
      view = convertView;
      groupHolder = (GroupHolder) view.getTag();
    }

    // A recycled view may still show a kite list from an earlier row; both kite widgets are hidden
    // before this row is bound.
    if(groupHolder.llShowOrHideKiteRoom.getVisibility() == View.VISIBLE &&
            groupHolder.lvKiteRoom.getVisibility() == View.VISIBLE) {
      groupHolder.llShowOrHideKiteRoom.setVisibility(View.GONE);
      groupHolder.lvKiteRoom.setVisibility(View.GONE);
    }
    // Forces the icon to 150 by 150 raw pixels on every bind, whatever the layout declares.
    ViewGroup.LayoutParams params =  groupHolder.imgGroupIcon.getLayoutParams();
    params.width = 150;
    params.height = 150;
    groupHolder.imgGroupIcon.setLayoutParams(params);

    if (section == 0) {
      room = roomsPublic.get(row);
      LogHtk.i(LogHtk.GroupAdapter, "-->Name: " + room.getName());
      LogHtk.i(LogHtk.GroupAdapter, "public kite room: " + room.getKiteApp());
      // With kiteApp set, the button reads for example "Kite (3)" and the nested adapter gets the
      // kite rooms. The list stays expanded only when showKiteRooms is set and at least one kite
      // room exists; otherwise it collapses and the chevron icon is shown.
      if(!TextUtils.isEmpty(room.getKiteApp())) {
        groupHolder.llShowOrHideKiteRoom.setVisibility(View.VISIBLE);
        groupHolder.llShowOrHideKiteRoom.setText("Kite ("+room.getRoomKites().size()+")");
        groupHolder.lvKiteRoom.setVisibility(View.VISIBLE);
        groupHolder.kiteRoomAdapter.setRoomKites(room.getRoomKites());
        groupHolder.kiteRoomAdapter.notifyDataSetChanged();
        if(room.isShowKiteRooms() &&
                room.getRoomKites().size() > 0) {
          groupHolder.lvKiteRoom.setVisibility(View.VISIBLE);
          groupHolder.llShowOrHideKiteRoom.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_screen_24dp, 0);
        } else {
          groupHolder.lvKiteRoom.setVisibility(View.GONE);
          groupHolder.llShowOrHideKiteRoom.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_chevron_right_green_24dp, 0);
        }
      } else {
        groupHolder.llShowOrHideKiteRoom.setVisibility(View.GONE);
        groupHolder.lvKiteRoom.setVisibility(View.GONE);
      }

      Glide.with(context)
          .load(R.drawable.ic_group_recent)
          .placeholder(R.drawable.ic_avatar_defaul)
          .error(R.drawable.ic_avatar_defaul)
          .into(groupHolder.imgGroupIcon);

      groupHolder.imgGroupType.setImageResource(R.drawable.ic_public_grey_400_18dp);
      // For the name "Sales Team" and term "team" the index is 6, so the span covers characters 6
      // to 10.
      int startIndex = indexOfSearchQuery(room.getName());
      if (startIndex == -1) {
        // the query wasn't found!
        groupHolder.tvGroupName.setText(room.getName());
      } else {
        SpannableString highlighted = new SpannableString(room.getName());
        highlighted.setSpan(highlightTextSpan, startIndex,
            startIndex + mSearchTerm.length(), 0);

        groupHolder.tvGroupName.setText(highlighted);
      }
    }

    // Private rows follow the same kite and highlight steps as public rows but show the lock type
    // icon.
    if (section == 1) {
      room = roomsPrivate.get(row);
      if(!TextUtils.isEmpty(room.getKiteApp())) {
        groupHolder.llShowOrHideKiteRoom.setVisibility(View.VISIBLE);
        groupHolder.llShowOrHideKiteRoom.setText("Kite ("+room.getRoomKites().size()+")");
        groupHolder.lvKiteRoom.setVisibility(View.VISIBLE);
        groupHolder.kiteRoomAdapter.setRoomKites(room.getRoomKites());
        groupHolder.kiteRoomAdapter.notifyDataSetChanged();
        if(room.isShowKiteRooms() &&
                room.getRoomKites().size() > 0) {
          groupHolder.lvKiteRoom.setVisibility(View.VISIBLE);
          groupHolder.llShowOrHideKiteRoom.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_screen_24dp, 0);
        } else {
          groupHolder.lvKiteRoom.setVisibility(View.GONE);
          groupHolder.llShowOrHideKiteRoom.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_chevron_right_green_24dp, 0);
        }
      } else {
        groupHolder.llShowOrHideKiteRoom.setVisibility(View.GONE);
        groupHolder.lvKiteRoom.setVisibility(View.GONE);
      }

      Glide.with(context)
          .load(R.drawable.ic_group_recent)
          .placeholder(R.drawable.ic_avatar_defaul)
          .error(R.drawable.ic_avatar_defaul)
          .into(groupHolder.imgGroupIcon);

      groupHolder.imgGroupType.setImageResource(R.drawable.ic_lock_grey_400_18dp);
      int startIndex = indexOfSearchQuery(room.getName());
      if (startIndex == -1) {
        // the query wasn't found!
        groupHolder.tvGroupName.setText(room.getName());
      } else {
        SpannableString highlighted = new SpannableString(room.getName());
        highlighted.setSpan(highlightTextSpan, startIndex,
            startIndex + mSearchTerm.length(), 0);
        groupHolder.tvGroupName.setText(highlighted);
      }
    }

    // Archived rows have no kite widgets; the type icon falls back to the lock and switches to the
    // globe when the room is public.
    if (section == 2) {
      RRoom roomAc = roomsArchived.get(row);

      int resourceIcon = R.drawable.ic_lock_grey_400_18dp;
      if (roomAc.getIsPublic()) {
        resourceIcon = R.drawable.ic_public_grey_400_18dp;
      }

      Glide.with(context)
          .load(R.drawable.ic_group_recent)
          .placeholder(R.drawable.ic_avatar_defaul)
          .error(R.drawable.ic_avatar_defaul)
          .into(groupHolder.imgGroupIcon);

      groupHolder.imgGroupType.setImageResource(resourceIcon);
      int startIndex = indexOfSearchQuery(roomAc.getName());
      if (startIndex == -1) {
        // the query wasn't found!
        groupHolder.tvGroupName.setText(roomAc.getName());
      } else {
        SpannableString highlighted = new SpannableString(roomAc.getName());
        highlighted.setSpan(highlightTextSpan, startIndex,
            startIndex + mSearchTerm.length(), 0);
        groupHolder.tvGroupName.setText(highlighted);
      }
    }

    // Listeners are set again on each bind because the section and row they capture change when a
    // view is recycled.
    rowListeners(groupHolder, section, row);

    // For archived rows room is null, so the toggle keeps whatever listener the recycled view had.
    showOrHideKiteRoomsListener(groupHolder, room);

    return view;
  }

  /**
   * Lowercases both strings with the default locale and returns the first match index, or -1 when
   * the term is null, empty or not found; displayName must not be null.
   */
  public int indexOfSearchQuery(String displayName) {
    if (!TextUtils.isEmpty(mSearchTerm)) {
      return displayName.toLowerCase(Locale.getDefault())
          .indexOf(mSearchTerm.toLowerCase(Locale.getDefault()));
    }
    return -1;
  }

  /**
   * Reuses convertView when given; the title is set only if the layout has tv_title, and the
   * background is always reset to grey.
   */
  @Override
  public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
    View view = convertView;

    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.row_header_group, parent, false);
    }

    String groupTitle = headersTitleGroup.get(section);

    TextView tvGroupTitle = (TextView) view.findViewById(R.id.tv_title);

    if (tvGroupTitle != null) {
      tvGroupTitle.setText(groupTitle);
    }

    view.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_ab));

    return view;
  }

  /**
   * The click handler reads the room again at click time and calls the listener, which must be set
   * before any click because it is not checked for null.
   */
  private void rowListeners(final GroupHolder groupHolder, final int section, final int row) {

    groupHolder.llGroup.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (section == 0) {
          RRoom r = roomsPublic.get(row);
          listener.publicRoomClick(r);
        }

        if (section == 1) {
          RRoom r = roomsPrivate.get(row);
          listener.privateRoomClick(r);
        }

        if (section == 2) {
          RRoom r = roomsArchived.get(row);
          listener.archivedRoomClick(r);
        }
      }
    });

    // Public and private rooms report a long click only when kiteApp is empty, while archived
    // rooms always do. Returning false leaves the long click unconsumed.
    groupHolder.llGroup.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        boolean result = false;

        if (canArchive) {
          if (section == 0) {
            RRoom r = roomsPublic.get(row);
            if (TextUtils.isEmpty(r.getKiteApp())) {
              listener.publicRoomLongClick(r);
              result = true;
            }
          }

          if (section == 1) {
            RRoom r = roomsPrivate.get(row);
            if (TextUtils.isEmpty(r.getKiteApp())) {
              listener.privateRoomLongClick(r);
              result = true;
            }
          }

          if (section == 2) {
            RRoom r = roomsArchived.get(row);
            listener.archivedRoomLongClick(r);
            result = true;
          }
        }

        return result;
      }
    });
  }

  /**
   * Runs only for a non-null room with an enabled button. The key is captured instead of the RRoom
   * because the transaction runs on another thread with its own Realm, where the room is found
   * again by key.
   */
  private void showOrHideKiteRoomsListener(final GroupHolder groupHolder, RRoom room) {
    if (groupHolder.llShowOrHideKiteRoom.isEnabled() && room!=null) {
      final String roomKey = room.getKey();
      groupHolder.llShowOrHideKiteRoom.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          LogHtk.i(LogHtk.GroupAdapter, "Click Show or Hide Kite Room");
          mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
              RRoom mRoom = realm.where(RRoom.class).equalTo("key", roomKey).findFirst();
              // The flag becomes the opposite of the list's visibility at the moment of the click:
              // a visible list stores false and a hidden one stores true.
              mRoom.setShowKiteRooms(!groupHolder.lvKiteRoom.isShown());
            }
          });
        }
      });
    }
  }

  /**
   * Reopens the default instance only when none exists or the current one is closed, so repeated
   * calls are harmless.
   */
  public void openRealm() {
    if (mRealm == null || mRealm.isClosed()) {
      mRealm = Realm.getDefaultInstance();
    }
  }

  /**
   * After this, the kite toggle and the holder's user lookups reach a closed instance until
   * openRealm is called again.
   */
  public void closeRealm() {
    if (mRealm != null && !mRealm.isClosed()) {
      mRealm.close();
    }
  }

  /**
   * One callback per section and click kind; the long-click callbacks fire only when canArchive is
   * true.
   */
  public interface GroupAdapterClickListener {
    void publicRoomClick(RRoom rroom);

    void publicRoomLongClick(RRoom rroom);

    void privateRoomClick(RRoom rroom);

    void privateRoomLongClick(RRoom rroom);

    void archivedRoomClick(RRoom rroom);

    void archivedRoomLongClick(RRoom rroom);
  }

  @SuppressWarnings("UnusedDeclaration")
  public class GroupHolder {
    public ImageView imgGroupIcon;
    public ImageView imgGroupType;
    public TextView tvGroupName;
    public NonScrollListView lvKiteRoom;
    public Button llShowOrHideKiteRoom;
    public LinearLayout llGroup;
    public KiteRoomAdapter kiteRoomAdapter;

    /**
     * Each holder owns its own KiteRoomAdapter; getRowView replaces its data with the kite rooms
     * of the bound room.
     */
    public GroupHolder(Context context, View convertView) {

      kiteRoomAdapter = new KiteRoomAdapter(context);
      imgGroupIcon = (ImageView) convertView.findViewById(R.id.imgGroupIcon);
      imgGroupType = (ImageView) convertView.findViewById(R.id.imgGroupType);
      tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
      llShowOrHideKiteRoom = (Button) convertView.findViewById(R.id.llShowOrHideKiteRoom);
      llGroup = (LinearLayout) convertView.findViewById(R.id.llGroup);
      lvKiteRoom = (NonScrollListView)convertView.findViewById(R.id.lvKiteRoom);
      lvKiteRoom.setAdapter(kiteRoomAdapter);
      lvKiteRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, final View view, int position, long id) {
          // Handling goes on only when SClick.check passes for the shared key.
          if(SClick.check("sclick:button-click")) {
            // The action depends on which label the tapped item shows: a visible take label is
            // hidden and the request is taken; a visible join label is hidden and the user joins
            // as co-supporter; with neither, the kite chat opens with the item's details.
            RRoomKite roomKite = (RRoomKite) kiteRoomAdapter.getRoomKites().get(position);
            if (view.findViewById(R.id.tv_kite_take).getVisibility() == View.VISIBLE) {
              view.findViewById(R.id.tv_kite_take).setVisibility(View.GONE);
              takeRequest(roomKite.getAbRequestMsgId(), activity);
            } else if (view.findViewById(R.id.tv_kite_join).getVisibility() == View.VISIBLE) {
              view.findViewById(R.id.tv_kite_join).setVisibility(View.GONE);
              joinRoomKite(roomKite.getAbRequestMsgId());
            } else {
              LogHtk.i(LogHtk.GroupAdapter, "Name roomKite: " + roomKite.getName());
              LogHtk.i(LogHtk.GroupAdapter, "JID: " + roomKite.getJid());
              Bundle bundleChatKiteRoom = new Bundle();
              bundleChatKiteRoom.putString("room_name",roomKite.getName());
              bundleChatKiteRoom.putString("jid", roomKite.getJid());
              bundleChatKiteRoom.putString("appId", roomKite.getAppId());
              bundleChatKiteRoom.putString("pin", roomKite.getPin());
              bundleChatKiteRoom.putString("key", roomKite.getKey());
              bundleChatKiteRoom.putString("msgId", roomKite.getAbRequestMsgId());
              LogHtk.i(LogHtk.Test1,"msgID: "+ roomKite.getAbRequestMsgId());
              AndroidHelper.gotoActivity(activity, ChatKiteRoomActivity.class, bundleChatKiteRoom);
            }
          }
        }
      });
    }

    /**
     * Needs an RUserMe row in Realm. The same map with the user's key and name is sent as both
     * coSupporter and assigner; on success the chat opens with AcceptKiteRequest false, and errors
     * are ignored.
     */
    private void joinRoomKite(final String msgId) {
      RUserMe me = mRealm.where(RUserMe.class).findFirst();

      HashMap<String, Object> body = new HashMap<String, Object>();

      HashMap<String, String> assigner = new HashMap<String, String>();
      assigner.put("key", me.getKey());
      assigner.put("name", me.getName());

      body.put("coSupporter", assigner);
      body.put("assigner", assigner);

      //Join Room
      LogHtk.i(LogHtk.CustomerRequestActivity, "me.getKey(): " + me.getKey());
      LogHtk.i(LogHtk.CustomerRequestActivity, "me.getUsername(): " + me.getUsername());
      LogHtk.i(LogHtk.CustomerRequestActivity, "messageID: " +msgId);
      LogHtk.i(LogHtk.CustomerRequestActivity, "body: " +body.toString());

      // The message id both names the request in the call and is passed on to the chat screen.
      DorlenexService.getInstance().getRequestAPI().assignCoSupporter(msgId,
          body, new HttpRequestReceiver<GRoomKite>() {
            @Override
            public void onSuccess(GRoomKite customerRequestInfo) {
              LogHtk.i(LogHtk.CustomerRequestActivity, "#Success");
              LogHtk.i(LogHtk.CustomerRequestActivity, "Name: " + customerRequestInfo.getName());
              LogHtk.i(LogHtk.CustomerRequestActivity, "Pin: " + customerRequestInfo.getPin());
              LogHtk.i(LogHtk.CustomerRequestActivity, "Jid: " + customerRequestInfo.getJid());
              LogHtk.i(LogHtk.CustomerRequestActivity, "Key: " + customerRequestInfo.getKey());
              LogHtk.i(LogHtk.CustomerRequestActivity, "Key: "+customerRequestInfo.getAbRequestMsgId());

              Bundle bundle = new Bundle();
              bundle.putString("jid", customerRequestInfo.getJid());
              bundle.putString("pin", customerRequestInfo.getPin());
              bundle.putString("appId", customerRequestInfo.getAppId());
              bundle.putString("key", customerRequestInfo.getKey());
              bundle.putString("room_name", customerRequestInfo.getName());
              bundle.putString("msgId", msgId);
              bundle.putBoolean("AcceptKiteRequest", false);

              AndroidHelper.gotoActivity(activity, ChatKiteRoomActivity.class, false, bundle, false);
            }

            @Override
            public void onError(String error) {
            }
          });
    }

    /**
     * Needs an RUserMe row in Realm. The body holds the message id as key and the current user as
     * supporter; on success the chat opens with AcceptKiteRequest true.
     */
    private void takeRequest(final String messageID, final Activity currentActivity) {
      RUserMe me = mRealm.where(RUserMe.class).findFirst();

      HashMap<String, Object> body = new HashMap<String, Object>();
      body.put("key", messageID);

      HashMap<String, String> supporter = new HashMap<String, String>();
      supporter.put("key", me.getKey());
      supporter.put("name", me.getName());

      body.put("supporter", supporter);
      DorlenexService.getInstance().getRequestAPI().takeRequestSupport(messageID,
          body,
          new HttpRequestReceiver<GRoomKite>() {
            @Override
            public void onSuccess(GRoomKite customerRequestInfo) {

              Bundle bundle = new Bundle();
              bundle.putString("jid", customerRequestInfo.getJid());
              bundle.putString("pin", customerRequestInfo.getPin());
              bundle.putString("appId", customerRequestInfo.getAppId());
              bundle.putString("key", customerRequestInfo.getKey());
              bundle.putString("room_name", customerRequestInfo.getName());
              bundle.putString("msgId", messageID);
              bundle.putBoolean("AcceptKiteRequest", true);

              AndroidHelper.gotoActivity(currentActivity, ChatKiteRoomActivity.class, false, bundle
                  , false);
              // Both success and error set lvKiteRoom enabled again.
              lvKiteRoom.setEnabled(true);

            }

            @Override
            public void onError(String error) {
              lvKiteRoom.setEnabled(true);
              LogHtk.e(LogHtk.CustomerRequestActivity, "#Error: " + error);
              // Only an error text of exactly "Conflict" shows a toast; any other error is only
              // logged.
              if (error.equals("Conflict")) {
                AndroidHelper.showToast("Other device has taken a request!", currentActivity);
              }
            }
          });
    }

  }


}
