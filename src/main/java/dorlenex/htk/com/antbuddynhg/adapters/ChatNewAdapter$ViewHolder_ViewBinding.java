/*
 * Binds the views of one chat row to the fields of a ChatNewAdapter.ViewHolder and later clears
 * them again. The constructor looks up each view by id inside the row's root view and stores it on
 * the holder. unbind then nulls the same fields and drops the holder reference, so the two must be
 * called in that order and unbind only once. Every lookup except viewBubble uses ButterKnife's
 * optional finder, so a field stays null when the inflated layout has no view with that id. This
 * lets one holder type serve row layouts that contain different subsets of views.
 */
package dorlenex.htk.com.antbuddynhg.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import dorlenex.htk.com.antbuddynhg.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.curioustechizen.ago.RelativeTimeTextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public class ChatNewAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled; unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private ChatNewAdapter.ViewHolder target;

  @UiThread
  public ChatNewAdapter$ViewHolder_ViewBinding(ChatNewAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name appears only in the error text raised if the found view cannot be cast
    // to the requested type.
    target.mImageChat = Utils.findOptionalViewAsType(source, R.id.image_chat, "field 'mImageChat'", ImageView.class);
    target.mVideoChat = Utils.findOptionalViewAsType(source, R.id.video_chat, "field 'mVideoChat'", VideoView.class);
    target.mLinearSelectionMessage = Utils.findOptionalViewAsType(source, R.id.linear_selection_message, "field 'mLinearSelectionMessage'", LinearLayout.class);
    target.mRelaytiveDay = Utils.findOptionalViewAsType(source, R.id.relative_day, "field 'mRelaytiveDay'", RelativeLayout.class);
    target.mTextViewDay = Utils.findOptionalViewAsType(source, R.id.text_view_day, "field 'mTextViewDay'", RelativeTimeTextView.class);
    // A plain findViewById with no type check or cast, so viewBubble is whatever View the id
    // resolves to, or null if the layout lacks it.
    target.viewBubble = source.findViewById(R.id.view_bubble);
    target.mTextViewTitleMessage = Utils.findOptionalViewAsType(source, R.id.text_view_title_message, "field 'mTextViewTitleMessage'", TextView.class);
    target.mTextViewMessage = Utils.findOptionalViewAsType(source, R.id.text_view_message, "field 'mTextViewMessage'", EmojiconTextView.class);
    target.mTextViewMessageQuote = Utils.findOptionalViewAsType(source, R.id.text_view_message_quote, "field 'mTextViewMessageQuote'", EmojiconTextView.class);
    target.mTextViewTitleMessageQuote = Utils.findOptionalViewAsType(source, R.id.text_view_title_message_quote, "field 'mTextViewTitleMessageQuote'", TextView.class);
    target.mTextViewTime = Utils.findOptionalViewAsType(source, R.id.text_view_timestamp, "field 'mTextViewTime'", RelativeTimeTextView.class);
    target.mTextViewTimeQuote = Utils.findOptionalViewAsType(source, R.id.text_view_timestamp_quote, "field 'mTextViewTimeQuote'", RelativeTimeTextView.class);
    target.mImageAvatar = Utils.findOptionalViewAsType(source, R.id.image_avatar, "field 'mImageAvatar'", ImageView.class);
    target.mImageEditedMessage = Utils.findOptionalViewAsType(source, R.id.edited_message, "field 'mImageEditedMessage'", ImageView.class);
    target.mUploadProgress = Utils.findOptionalViewAsType(source, R.id.upload_progress, "field 'mUploadProgress'", ProgressBar.class);
    target.mBonusImage = Utils.findOptionalViewAsType(source, R.id.image_bonus, "field 'mBonusImage'", ImageView.class);
    target.mTextViewNewMessage = Utils.findOptionalViewAsType(source, R.id.text_view_new_message, "field 'mTextViewNewMessage'", TextView.class);
    target.mTextViewFileName = Utils.findOptionalViewAsType(source, R.id.text_view_file, "field 'mTextViewFileName'", TextView.class);
    target.mRelativeFileDownload = Utils.findOptionalViewAsType(source, R.id.relative_file_download, "field 'mRelativeFileDownload'", RelativeLayout.class);
    target.mTextFileExt = Utils.findOptionalViewAsType(source, R.id.text_file_ext, "field 'mTextFileExt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the reference to a local before clearing the field, so the holder can still be
    // reached to null its views.
    ChatNewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks this binding as spent; calling unbind again hits the
    // exception above.
    this.target = null;

    // Nulls each field set in the constructor, one for one, so a newly bound view must be added
    // both here and in the constructor.
    target.mImageChat = null;
    target.mVideoChat = null;
    target.mLinearSelectionMessage = null;
    target.mRelaytiveDay = null;
    target.mTextViewDay = null;
    target.viewBubble = null;
    target.mTextViewTitleMessage = null;
    target.mTextViewMessage = null;
    target.mTextViewMessageQuote = null;
    target.mTextViewTitleMessageQuote = null;
    target.mTextViewTime = null;
    target.mTextViewTimeQuote = null;
    target.mImageAvatar = null;
    target.mImageEditedMessage = null;
    target.mUploadProgress = null;
    target.mBonusImage = null;
    target.mTextViewNewMessage = null;
    target.mTextViewFileName = null;
    target.mRelativeFileDownload = null;
    target.mTextFileExt = null;
  }
}
