/*
 * Connects a chat row's holder to the thirteen views of its item layout, found under the row's
 * root view, and clears them on unbind. Lookups run in field order. A missing or mistyped view
 * throws and stops the constructor, leaving earlier fields filled and later ones untouched.
 */
package com.pelsalio.moyuapp.ui.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsalio.moyuapp.R;

public class ChatAdapter$ChatViewHolder_ViewBinding implements Unbinder {
  private ChatAdapter.ChatViewHolder target;

  /**
   * Only this two-argument constructor exists, so the source must be the inflated item view; a
   * holder has no window to search.
   */
  public ChatAdapter$ChatViewHolder_ViewBinding(ChatAdapter.ChatViewHolder target, View source) {
    this.target = target;

    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.leftMessage = Utils.findRequiredViewAsType(source, R.id.leftMessage, "field 'leftMessage'", RelativeLayout.class);
    target.rightMessage = Utils.findRequiredViewAsType(source, R.id.rightMessage, "field 'rightMessage'", RelativeLayout.class);
    target.leftPanel = Utils.findRequiredViewAsType(source, R.id.leftPanel, "field 'leftPanel'", RelativeLayout.class);
    target.rightPanel = Utils.findRequiredViewAsType(source, R.id.rightPanel, "field 'rightPanel'", RelativeLayout.class);
    target.sending = Utils.findRequiredViewAsType(source, R.id.sending, "field 'sending'", ProgressBar.class);
    // The field is named error but reads the id sendError, so renaming either side must keep this
    // pairing.
    target.error = Utils.findRequiredViewAsType(source, R.id.sendError, "field 'error'", ImageView.class);
    target.systemMessage = Utils.findRequiredViewAsType(source, R.id.systemMessage, "field 'systemMessage'", TextView.class);
    target.rl_custom = Utils.findRequiredViewAsType(source, R.id.rl_custom, "field 'rl_custom'", RelativeLayout.class);
    target.tv_custom_text = Utils.findRequiredViewAsType(source, R.id.tv_custom_text, "field 'tv_custom_text'", TextView.class);
    target.tv_read = Utils.findRequiredViewAsType(source, R.id.tv_read, "field 'tv_read'", TextView.class);
    target.iv_head_right = Utils.findRequiredViewAsType(source, R.id.iv_head_right, "field 'iv_head_right'", ImageView.class);
    // The id and the field share the spelling lelf, and both must change together or the lookup
    // fails.
    target.iv_head_lelf = Utils.findRequiredViewAsType(source, R.id.iv_head_lelf, "field 'iv_head_lelf'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.ChatViewHolder target = this.target;
    // Calling unbind a second time throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view stops the holder from keeping the row's views reachable after unbind.
    target.rl_content = null;
    target.leftMessage = null;
    target.rightMessage = null;
    target.leftPanel = null;
    target.rightPanel = null;
    target.sending = null;
    target.error = null;
    target.systemMessage = null;
    target.rl_custom = null;
    target.tv_custom_text = null;
    target.tv_read = null;
    target.iv_head_right = null;
    target.iv_head_lelf = null;
  }
}
