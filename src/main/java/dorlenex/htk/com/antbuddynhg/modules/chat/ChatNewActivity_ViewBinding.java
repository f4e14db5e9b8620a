/*
 * Connects the views of a chat screen layout to fields of ChatNewActivity and sends clicks from
 * nine of them to the activity's single onViewClicked handler. The constructor finds each view by
 * resource id under a root view, checks its class, and stores it in the activity. For each
 * clickable view it also keeps a private reference so unbind can detach the listener later.
 * Bindings are made on the UI thread, and unbind releases them exactly once; a second call throws.
 */
package dorlenex.htk.com.antbuddynhg.modules.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorlenex.htk.com.antbuddynhg.R;
import dorlenex.htk.com.antbuddynhg.customview.FabCounter;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconTextView;

import iammert.com.library.ConnectionStatusView;

/**
 * Implements Unbinder so the activity can hold this object and release every binding when its
 * views go away.
 */
public class ChatNewActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled in. Null means unbind has already run, which is how a
   * repeated unbind is detected.
   */
  private ChatNewActivity target;

  /**
   * This and the eight fields below keep the clickable views so unbind can remove their listeners
   * without another lookup. Each one stays non-null from construction until unbind.
   */
  private View buttonReturnCallView;

  private View linearTitleSubtitleToolbarChatView;

  private View buttonSmileView;

  private View buttonCameraView;

  private View buttonGalleryView;

  private View buttonAttachFileView;

  private View buttonBonusView;

  private View imageSendView;

  private View fabUnreadView;

  @UiThread
  public ChatNewActivity_ViewBinding(ChatNewActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window. The
    // activity's content view must already be set, or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatNewActivity_ViewBinding(final ChatNewActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener, because the raw view is
    // kept and the listener is set on it.
    View view;
    // The description string names both the field and the method. It only appears in the error
    // message when the id is not found under source.
    view = Utils.findRequiredView(source, R.id.button_return_call, "field 'buttonReturnCall' and method 'onViewClicked'");
    // castView fails, naming the field, if the element with this id is not a Button or a subclass
    // of it.
    target.buttonReturnCall = Utils.castView(view, R.id.button_return_call, "field 'buttonReturnCall'", Button.class);
    buttonReturnCallView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one's dispatch
    // has finished. A quick double tap therefore calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click listener here passes the clicked view to the same onViewClicked, so that
        // method must tell the views apart, for example by id.
        target.onViewClicked(p0);
      }
    });
    // Views with no click binding use findRequiredViewAsType, which finds and casts in one step.
    // No extra reference is kept because there is no listener to remove later.
    target.textTitleChat = Utils.findRequiredViewAsType(source, R.id.text_title_chat, "field 'textTitleChat'", TextView.class);
    target.textSubTitleChat = Utils.findRequiredViewAsType(source, R.id.text_sub_title_chat, "field 'textSubTitleChat'", TextView.class);
    target.textStateChat = Utils.findRequiredViewAsType(source, R.id.text_state_chat, "field 'textStateChat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linear_title_subtitle_toolbar_chat, "field 'linearTitleSubtitleToolbarChat' and method 'onViewClicked'");
    target.linearTitleSubtitleToolbarChat = Utils.castView(view, R.id.linear_title_subtitle_toolbar_chat, "field 'linearTitleSubtitleToolbarChat'", LinearLayout.class);
    linearTitleSubtitleToolbarChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbarChat = Utils.findRequiredViewAsType(source, R.id.toolbar_chat, "field 'toolbarChat'", Toolbar.class);
    target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbar_container, "field 'toolbarContainer'", LinearLayout.class);
    target.collapsingChat = Utils.findRequiredViewAsType(source, R.id.collapsing_chat, "field 'collapsingChat'", CollapsingToolbarLayout.class);
    target.appbarChat = Utils.findRequiredViewAsType(source, R.id.appbar_chat, "field 'appbarChat'", AppBarLayout.class);
    // The layout element must be a ConnectionStatusView from the status library, or a subclass of
    // it, for the cast to succeed.
    target.textViewNetworkState = Utils.findRequiredViewAsType(source, R.id.text_view_network_state, "field 'textViewNetworkState'", ConnectionStatusView.class);
    target.relativeNetworkState = Utils.findRequiredViewAsType(source, R.id.relative_network_state, "field 'relativeNetworkState'", RelativeLayout.class);
    target.recyclerChat = Utils.findRequiredViewAsType(source, R.id.recycler_chat, "field 'recyclerChat'", RecyclerView.class);
    target.recyclerMentionChat = Utils.findRequiredViewAsType(source, R.id.recycler_mention_chat, "field 'recyclerMentionChat'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.button_smile, "field 'buttonSmile' and method 'onViewClicked'");
    target.buttonSmile = Utils.castView(view, R.id.button_smile, "field 'buttonSmile'", ImageView.class);
    buttonSmileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_camera, "field 'buttonCamera' and method 'onViewClicked'");
    target.buttonCamera = Utils.castView(view, R.id.button_camera, "field 'buttonCamera'", ImageButton.class);
    buttonCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_gallery, "field 'buttonGallery' and method 'onViewClicked'");
    target.buttonGallery = Utils.castView(view, R.id.button_gallery, "field 'buttonGallery'", ImageButton.class);
    buttonGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_attach_file, "field 'buttonAttachFile' and method 'onViewClicked'");
    target.buttonAttachFile = Utils.castView(view, R.id.button_attach_file, "field 'buttonAttachFile'", ImageButton.class);
    buttonAttachFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_bonus, "field 'buttonBonus' and method 'onViewClicked'");
    target.buttonBonus = Utils.castView(view, R.id.button_bonus, "field 'buttonBonus'", ImageButton.class);
    buttonBonusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imageDelete = Utils.findRequiredViewAsType(source, R.id.image_delete, "field 'imageDelete'", ImageView.class);
    target.textViewTitleMessageQuote = Utils.findRequiredViewAsType(source, R.id.text_view_title_message_quote, "field 'textViewTitleMessageQuote'", TextView.class);
    // The quote text must be an EmojiconTextView, and the input at text_send must be an
    // EmojiconEditText. A plain TextView or EditText in the layout fails the type check.
    target.textViewMessageQuote = Utils.findRequiredViewAsType(source, R.id.text_view_message_quote, "field 'textViewMessageQuote'", EmojiconTextView.class);
    target.linearMessageQuote = Utils.findRequiredViewAsType(source, R.id.linear_message_quote, "field 'linearMessageQuote'", LinearLayout.class);
    target.relativeQuote = Utils.findRequiredViewAsType(source, R.id.relative_quote, "field 'relativeQuote'", RelativeLayout.class);
    target.textSend = Utils.findRequiredViewAsType(source, R.id.text_send, "field 'textSend'", EmojiconEditText.class);
    view = Utils.findRequiredView(source, R.id.image_send, "field 'imageSend' and method 'onViewClicked'");
    target.imageSend = Utils.castView(view, R.id.image_send, "field 'imageSend'", ImageView.class);
    imageSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.linearEditMessage = Utils.findRequiredViewAsType(source, R.id.linear_edit_message, "field 'linearEditMessage'", LinearLayout.class);
    target.linearInput = Utils.findRequiredViewAsType(source, R.id.linear_input, "field 'linearInput'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fab_unread, "field 'fabUnread' and method 'onViewClicked'");
    // fab_unread must be the app's FabCounter view. The click on it goes to the same shared
    // handler as the other buttons.
    target.fabUnread = Utils.castView(view, R.id.fab_unread, "field 'fabUnread'", FabCounter.class);
    fabUnreadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.relativeChat = Utils.findRequiredViewAsType(source, R.id.relative_chat, "field 'relativeChat'", RelativeLayout.class);
    target.linearChat = Utils.findRequiredViewAsType(source, R.id.linear_chat, "field 'linearChat'", LinearLayout.class);
    target.coordinatorChat = Utils.findRequiredViewAsType(source, R.id.coordinator_chat, "field 'coordinatorChat'", CoordinatorLayout.class);
    target.progressChat = Utils.findRequiredViewAsType(source, R.id.progress_chat, "field 'progressChat'", ProgressBar.class);
    // This is the last lookup. If it succeeds, every field listed in unbind has been assigned.
    target.cardViewMention = Utils.findRequiredViewAsType(source, R.id.card_view_mention, "field 'cardViewMention'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local and clears the field before doing anything else. If a later step
    // throws, the binding still counts as cleared, and another call fails fast.
    ChatNewActivity target = this.target;
    // Calling unbind twice is a usage error, so it throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references into the old view hierarchy. Code
    // that reads these fields after unbind gets null.
    target.buttonReturnCall = null;
    target.textTitleChat = null;
    target.textSubTitleChat = null;
    target.textStateChat = null;
    target.linearTitleSubtitleToolbarChat = null;
    target.toolbarChat = null;
    target.toolbarContainer = null;
    target.collapsingChat = null;
    target.appbarChat = null;
    target.textViewNetworkState = null;
    target.relativeNetworkState = null;
    target.recyclerChat = null;
    target.recyclerMentionChat = null;
    target.buttonSmile = null;
    target.buttonCamera = null;
    target.buttonGallery = null;
    target.buttonAttachFile = null;
    target.buttonBonus = null;
    target.imageDelete = null;
    target.textViewTitleMessageQuote = null;
    target.textViewMessageQuote = null;
    target.linearMessageQuote = null;
    target.relativeQuote = null;
    target.textSend = null;
    target.imageSend = null;
    target.linearEditMessage = null;
    target.linearInput = null;
    target.fabUnread = null;
    target.relativeChat = null;
    target.linearChat = null;
    target.coordinatorChat = null;
    target.progressChat = null;
    target.cardViewMention = null;

    // Each anonymous listener captures target. Removing the listeners stops a view that outlives
    // the activity from keeping it reachable, and then the kept references are dropped too.
    buttonReturnCallView.setOnClickListener(null);
    buttonReturnCallView = null;
    linearTitleSubtitleToolbarChatView.setOnClickListener(null);
    linearTitleSubtitleToolbarChatView = null;
    buttonSmileView.setOnClickListener(null);
    buttonSmileView = null;
    buttonCameraView.setOnClickListener(null);
    buttonCameraView = null;
    buttonGalleryView.setOnClickListener(null);
    buttonGalleryView = null;
    buttonAttachFileView.setOnClickListener(null);
    buttonAttachFileView = null;
    buttonBonusView.setOnClickListener(null);
    buttonBonusView = null;
    imageSendView.setOnClickListener(null);
    imageSendView = null;
    fabUnreadView.setOnClickListener(null);
    // After this line the binding holds no view and no activity. Only the class's @CallSuper
    // contract remains for subclasses that override unbind.
    fabUnreadView = null;
  }
}
