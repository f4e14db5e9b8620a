/*
 * Connects MemberInfoActivity's view fields to the views of its layout and sends clicks on eight
 * linear-layout rows to the activity's single onClick method. The two-argument constructor looks
 * up each view by id and stores it in the activity's matching field. For each clickable row it
 * also keeps the view in one of this object's own view fields, so that its listener can be removed
 * later. unbind undoes that work by clearing every activity field and detaching every listener,
 * and it can succeed only once per instance.
 */
package dorlenex.htk.com.antbuddynhg.modules.center.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import iammert.com.library.ConnectionStatusView;

public class MemberInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  private MemberInfoActivity target;

  /**
   * Kept only so unbind can detach the click listener from the llBookmark row. The fields below do
   * the same, in order, for llFile, llMention, llInviteToGroup, llPromodeToAdmin, llRemoveAdmin,
   * llSuspendUser and llReactiveUser.
   */
  private View view2131755379;

  private View view2131755383;

  private View view2131755386;

  private View view2131755462;

  private View view2131755464;

  private View view2131755466;

  private View view2131755468;

  private View view2131755470;

  /**
   * Binds against the activity's whole window through its decor view. The content view must
   * already be set, or the required lookups in the other constructor throw.
   */
  @UiThread
  public MemberInfoActivity_ViewBinding(MemberInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Views are searched under source, which can be any root that contains all the listed ids. Each
   * Butter Knife required lookup throws if an id is missing or the view has the wrong type, and
   * the quoted field text goes into the message. A layout that drops one of these ids therefore
   * fails here, not later with a null field.
   */
  @UiThread
  public MemberInfoActivity_ViewBinding(final MemberInfoActivity target, View source) {
    this.target = target;

    // Reused for each clickable row: the row is found once as a plain View, cast for the activity
    // field, and kept for later listener removal.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textViewNetworkState = Utils.findRequiredViewAsType(source, R.id.text_view_network_state, "field 'textViewNetworkState'", ConnectionStatusView.class);
    target.relativeNetworkState = Utils.findRequiredViewAsType(source, R.id.relative_network_state, "field 'relativeNetworkState'", RelativeLayout.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.labelName = Utils.findRequiredViewAsType(source, R.id.labelName, "field 'labelName'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.labelUserName = Utils.findRequiredViewAsType(source, R.id.labelUserName, "field 'labelUserName'", TextView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tvUsername, "field 'tvUsername'", TextView.class);
    target.labelEmail = Utils.findRequiredViewAsType(source, R.id.labelEmail, "field 'labelEmail'", TextView.class);
    target.textEmail = Utils.findRequiredViewAsType(source, R.id.text_email, "field 'textEmail'", TextView.class);
    target.labelphone = Utils.findRequiredViewAsType(source, R.id.labelphone, "field 'labelphone'", TextView.class);
    target.textPhone = Utils.findRequiredViewAsType(source, R.id.text_phone, "field 'textPhone'", TextView.class);
    target.labelextphone = Utils.findRequiredViewAsType(source, R.id.labelextphone, "field 'labelextphone'", TextView.class);
    target.textExtPhone = Utils.findRequiredViewAsType(source, R.id.text_ext_phone, "field 'textExtPhone'", TextView.class);
    target.cardViewUserInfo = Utils.findRequiredViewAsType(source, R.id.card_view_user_info, "field 'cardViewUserInfo'", CardView.class);
    target.cardViewFileMention = Utils.findRequiredViewAsType(source, R.id.card_view_file_mention, "field 'cardViewFileMention'", CardView.class);
    target.cardViewInviteToGroup = Utils.findRequiredViewAsType(source, R.id.card_view_invite_to_group, "field 'cardViewInviteToGroup'", CardView.class);
    target.cardViewPromodeToAdmin = Utils.findRequiredViewAsType(source, R.id.card_view_promode_to_admin, "field 'cardViewPromodeToAdmin'", CardView.class);
    target.cardViewRemoveAdmin = Utils.findRequiredViewAsType(source, R.id.card_view_remove_admin, "field 'cardViewRemoveAdmin'", CardView.class);
    target.cardViewSuspendUser = Utils.findRequiredViewAsType(source, R.id.card_view_suspend_user, "field 'cardViewSuspendUser'", CardView.class);
    target.cardViewReactiveUser = Utils.findRequiredViewAsType(source, R.id.card_view_reactive_user, "field 'cardViewReactiveUser'", CardView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    // The bookmark row is both a field and a click source. It is found untyped, cast separately,
    // and stored in view2131755379 before its listener is attached.
    view = Utils.findRequiredView(source, R.id.llBookmark, "field 'llBookmark' and method 'onClick'");
    target.llBookmark = Utils.castView(view, R.id.llBookmark, "field 'llBookmark'", LinearLayout.class);
    view2131755379 = view;
    // DebouncingOnClickListener ignores a click that comes too quickly after the previous one and
    // otherwise calls doClick. The anonymous class captures target, which is why unbind has to
    // remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight rows forward to the same target.onClick, which must tell them apart by the
        // view it receives in p0.
        target.onClick(p0);
      }
    });
    // Same pattern for llFile. These blocks are independent of each other's order, because each
    // sets view afresh and uses its own id and field.
    view = Utils.findRequiredView(source, R.id.llFile, "field 'llFile' and method 'onClick'");
    target.llFile = Utils.castView(view, R.id.llFile, "field 'llFile'", LinearLayout.class);
    view2131755383 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMention, "field 'llMention' and method 'onClick'");
    target.llMention = Utils.castView(view, R.id.llMention, "field 'llMention'", LinearLayout.class);
    view2131755386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llInviteToGroup, "field 'llInviteToGroup' and method 'onClick'");
    target.llInviteToGroup = Utils.castView(view, R.id.llInviteToGroup, "field 'llInviteToGroup'", LinearLayout.class);
    view2131755462 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llPromodeToAdmin, "field 'llPromodeToAdmin' and method 'onClick'");
    target.llPromodeToAdmin = Utils.castView(view, R.id.llPromodeToAdmin, "field 'llPromodeToAdmin'", LinearLayout.class);
    view2131755464 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llRemoveAdmin, "field 'llRemoveAdmin' and method 'onClick'");
    target.llRemoveAdmin = Utils.castView(view, R.id.llRemoveAdmin, "field 'llRemoveAdmin'", LinearLayout.class);
    view2131755466 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSuspendUser, "field 'llSuspendUser' and method 'onClick'");
    target.llSuspendUser = Utils.castView(view, R.id.llSuspendUser, "field 'llSuspendUser'", LinearLayout.class);
    view2131755468 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llReactiveUser, "field 'llReactiveUser' and method 'onClick'");
    target.llReactiveUser = Utils.castView(view, R.id.llReactiveUser, "field 'llReactiveUser'", LinearLayout.class);
    view2131755470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Runs on the UI thread like the constructors, and any subclass that overrides it must call
   * super.
   */
  @Override
  @CallSuper
  public void unbind() {
    MemberInfoActivity target = this.target;
    // A second unbind on the same instance throws instead of doing nothing, because the first call
    // already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields lets the views be collected. Activity code that reads these
    // fields after unbind will see null.
    target.toolbar = null;
    target.textViewNetworkState = null;
    target.relativeNetworkState = null;
    target.avatar = null;
    target.labelName = null;
    target.tvName = null;
    target.labelUserName = null;
    target.tvUsername = null;
    target.labelEmail = null;
    target.textEmail = null;
    target.labelphone = null;
    target.textPhone = null;
    target.labelextphone = null;
    target.textExtPhone = null;
    target.cardViewUserInfo = null;
    target.cardViewFileMention = null;
    target.cardViewInviteToGroup = null;
    target.cardViewPromodeToAdmin = null;
    target.cardViewRemoveAdmin = null;
    target.cardViewSuspendUser = null;
    target.cardViewReactiveUser = null;
    target.nestedScrollView = null;
    target.llBookmark = null;
    target.llFile = null;
    target.llMention = null;
    target.llInviteToGroup = null;
    target.llPromodeToAdmin = null;
    target.llRemoveAdmin = null;
    target.llSuspendUser = null;
    target.llReactiveUser = null;

    // Each listener holds the activity through its captured target, so leaving the listeners on
    // the views would keep the activity reachable. Each view field is nulled right after its
    // listener is removed.
    view2131755379.setOnClickListener(null);
    view2131755379 = null;
    view2131755383.setOnClickListener(null);
    view2131755383 = null;
    view2131755386.setOnClickListener(null);
    view2131755386 = null;
    view2131755462.setOnClickListener(null);
    view2131755462 = null;
    view2131755464.setOnClickListener(null);
    view2131755464 = null;
    view2131755466.setOnClickListener(null);
    view2131755466 = null;
    view2131755468.setOnClickListener(null);
    view2131755468 = null;
    view2131755470.setOnClickListener(null);
    view2131755470 = null;
  }
}
