/*
 * Shows a conversation as a list in which every message, whatever its kind, uses one row layout
 * and draws itself into the row's holder. Two replaceItem overloads update a row, either by
 * swapping the wrapped messaging-library message or by swapping the whole wrapper, and then redraw
 * only that row. A long press builds a context menu whose entries depend on the message's content,
 * send state, sender and age. It stores the row's position, which getContextMenuPosition reads
 * back.
 */
package com.pelsalio.moyuapp.ui.message;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.adapter.BaseRecyclerMoreAdapter;
import com.pelsalio.moyuapp.ui.message.bean.CustomImageMessage;
import com.pelsalio.moyuapp.ui.message.bean.CustomTellHintMessage;
import com.pelsalio.moyuapp.ui.message.bean.HighVoiceMessage;
import com.pelsalio.moyuapp.ui.message.bean.Message;
import com.pelsalio.moyuapp.ui.message.bean.TextMessage;

import java.util.Date;

/**
 * Chat list adapter. It renders each Message subtype into one shared item layout and records which
 * row the context menu was opened on so the menu can target it.
 */
public class ChatAdapter extends BaseRecyclerMoreAdapter<Message> {

    /**
     * Position of the row whose context menu was last built; one value per adapter, overwritten by
     * each new menu.
     */
    private int positionMenu;

    public ChatAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the wrapper and its subtype and changes only the message inside it; position must be a
     * valid index or the list lookup throws.
     */
    public void replaceItem(io.rong.imlib.model.Message message, int position) {
        mDatas.get(position).setMessage(message);
        notifyItemChanged(position);
    }

    /**
     * Replaces the whole wrapper, so the row can change from one message subtype to another.
     */
    public void replaceItem(Message message, int position) {
        mDatas.set(position, message);
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses item_message whatever the message type; false leaves attaching the view
        // to RecyclerView.
        return new ChatViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = mDatas.get(position);
        // Each supported subtype builds a fresh wrapper of the same class around the underlying
        // message and lets it fill the holder; the checks test the stored wrapper's class.
        if (message instanceof TextMessage) {
            new TextMessage(message.getMessage()).showMessage((ChatViewHolder) holder, mContext);
        } else if (message instanceof CustomImageMessage) {
            new CustomImageMessage(message.getMessage()).showMessage((ChatViewHolder) holder, mContext);
        } else if (message instanceof CustomTellHintMessage) {
            new CustomTellHintMessage(message.getMessage()).showMessage((ChatViewHolder) holder, mContext);
        } else if (message instanceof HighVoiceMessage) {
            new HighVoiceMessage(message.getMessage()).showMessage((ChatViewHolder) holder, mContext);
        }
    }

    public int getContextMenuPosition() {
        return positionMenu;
    }

    public void setContextMenuPosition(int position) {
        positionMenu = position;
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener{

        @BindView(R.id.rl_content)
        public RelativeLayout  rl_content;
        @BindView(R.id.leftMessage)
        public RelativeLayout  leftMessage;
        @BindView(R.id.rightMessage)
        public RelativeLayout  rightMessage;
        @BindView(R.id.leftPanel)
        public RelativeLayout  leftPanel;
        @BindView(R.id.rightPanel)
        public RelativeLayout  rightPanel;
        @BindView(R.id.sending)
        public ProgressBar  sending;
        @BindView(R.id.sendError)
        public ImageView  error;
        @BindView(R.id.systemMessage)
        public TextView  systemMessage;
        @BindView(R.id.rl_custom)
        public RelativeLayout  rl_custom;
        @BindView(R.id.tv_custom_text)
        public TextView  tv_custom_text;
        @BindView(R.id.tv_read)
        public TextView  tv_read;
        @BindView(R.id.iv_head_right)
        public ImageView iv_head_right;
        @BindView(R.id.iv_head_lelf)
        public ImageView iv_head_lelf;

        public ChatViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // Registering the holder as listener makes a long press on the row call
            // onCreateContextMenu below.
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The row's layout position at press time, wherever in the row the press was (the
            // bubble consumes its own long click), so the index stays correct after items shift.
            setContextMenuPosition(getLayoutPosition());
            int position = getContextMenuPosition();
            // getLayoutPosition returns -1 when the row has no layout position, for example during
            // removal, and then no entries are added.
            if (position < 0) {
                return;
            }
            // The list may have shrunk since layout, for example position 5 with 5 items; the menu
            // then stays empty instead of reading past the end.
            if (getDatas().size() <= position) {
                return;
            }
            Message message = getDatas().get(position);
            // A recalled text keeps its TextMessage wrapper: copy is offered on text content only.
            if(message.getMessage().getContent() instanceof io.rong.message.TextMessage){
                // Entry ids are 6 copy, 1 delete, 2 resend and 4 recall; these numbers tell the
                // entries apart when one is chosen.
                menu.add(0, 6, 0, mContext.getString(R.string.chat_copy));
            }
            menu.add(0, 1, 0, mContext.getString(R.string.chat_del));
            // A failed send offers resend instead of recall, even for the user's own messages.
            if (message.isSendFail()) {
                menu.add(0, 2, 0, mContext.getString(R.string.chat_resend));
            }else if(message.isSelf()){
                // Own messages can only be recalled within one minute of sending
                Date date = new Date();
                long timeDiff = date.getTime() - message.getMessage().getSentTime();
                // Example: a message sent 45000 ms ago gives 45000 < 60000, so recall shows; at
                // exactly 60000 ms it does not. A sent time in the future gives a negative
                // difference and still shows it.
                if(timeDiff<1000*60){
                    menu.add(0, 4, 0, mContext.getString(R.string.chat_pullback));
                }
            }
        }
    }
}
