/*
 * Drives the moment details list. When a moment is set it takes position 0, and the comment
 * entries from mDatas fill the positions after it. The header reuses the feed's row layout and
 * holder; its comment preview is hidden and its like, comment and follow taps go to onHeadClick.
 * Comment rows send avatar, like and row taps to onItemClick. Setting the moment calls
 * notifyDataSetChanged, so the header appears or disappears on the next layout.
 */
package com.pelsalio.moyuapp.ui.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.adapter.BaseRecyclerMoreAdapter;
import com.pelsalio.moyuapp.ui.dynamic.bean.CommentListBean;
import com.pelsalio.moyuapp.ui.dynamic.bean.DynamicListBean;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;

import java.text.MessageFormat;

/**
 * The moment details list: the moment itself as the header (shown as a feed row is), then its comments.
 */
public class DynamicDetailsAdapter extends BaseRecyclerMoreAdapter<CommentListBean.ListEntity> {

    /**
     * View types; headCount decides which one a position gets.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ITEM = 1;

    private DynamicListBean.ListBean dynamicListBean;
    /**
     * Optional; with none set, taps on the header and on comment rows do nothing.
     */
    private DynamicDetailsOnItemClickLis onItemClickLis;
    /** Lends its row holder to the header. */
    private final DynamicListAdapter headAdapter;

    public interface DynamicDetailsOnItemClickLis {
        void onHeadClick(View view, DynamicListBean.ListBean listBean);

        void onItemClick(View view, CommentListBean.ListEntity data);
    }

    public DynamicDetailsAdapter(Context context) {
        super(context);
        headAdapter = new DynamicListAdapter(context, "DynamicDetailsActivity");
    }

    public void setOnItemClickLis(DynamicDetailsOnItemClickLis onItemClickLis) {
        this.onItemClickLis = onItemClickLis;
    }

    public DynamicListBean.ListBean getDynamicListBean() {
        return dynamicListBean;
    }

    public void setDynamicListBean(DynamicListBean.ListBean dynamicListBean) {
        this.dynamicListBean = dynamicListBean;
        notifyDataSetChanged();
    }

    /**
     * 1 while a moment is set, else 0, and all position maths goes through it. Example: a moment
     * with 3 comments gives 4 items, and position 2 maps to mDatas index 1.
     */
    private int headCount() {
        return dynamicListBean == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With no moment, headCount is 0 and every position, 0 included, is a comment.
        return position < headCount() ? TYPE_HEAD : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return headCount() + mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            // DynamicItemViewHolder is an inner class of DynamicListAdapter, so it is created with
            // headAdapter as its enclosing instance.
            return headAdapter.new DynamicItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_new, parent, false));
        }
        return new CommentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than view type, which works because only the header
        // uses that holder.
        if (holder instanceof DynamicListAdapter.DynamicItemViewHolder) {
            bindHead((DynamicListAdapter.DynamicItemViewHolder) holder);
        } else {
            ((CommentViewHolder) holder).bind(mDatas.get(position - headCount()));
        }
    }

    private void bindHead(DynamicListAdapter.DynamicItemViewHolder holder) {
        // Fills the row as the feed would; the feed's preview and taps are overridden only
        // afterwards, so this order must stay.
        holder.bind(dynamicListBean);
        // the comments follow below, and the like, comment and follow taps are the screen's
        holder.tv_comment_one.setVisibility(View.GONE);
        holder.tv_comment_two.setVisibility(View.GONE);
        holder.tv_comment_more.setVisibility(View.GONE);
        // Removes any row-wide click from the feed holder, so tapping the header body does
        // nothing.
        holder.itemView.setOnClickListener(null);
        // One listener serves three views; the receiver tells them apart by the view passed in.
        View.OnClickListener headClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickLis != null) {
                    onItemClickLis.onHeadClick(view, dynamicListBean);
                }
            }
        };
        holder.tv_zan.setOnClickListener(headClick);
        holder.tv_pinglun.setOnClickListener(headClick);
        holder.tv_attention.setOnClickListener(headClick);
    }

    /**
     * One listener serves the avatar, the like button and the whole row. data is replaced on each
     * bind, so a recycled holder reports the entry it now shows.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iv_head;
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
        TextView tv_zan;
        CommentListBean.ListEntity data;

        CommentViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_zan = itemView.findViewById(R.id.tv_zan);
            iv_head.setOnClickListener(this);
            tv_zan.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        void bind(CommentListBean.ListEntity bean) {
            data = bean;
            ImageLoadeUtils.loadImage(bean.getAvatar(), iv_head);
            tv_name.setText(bean.getNickname());
            // A null commented_user means a direct comment; otherwise the text gets a prefix, e.g.
            // commented_user "X" and content "hi" give "回复@X:hi".
            if (bean.getCommented_user() == null) {
                tv_content.setText(bean.getContent());
            } else {
                tv_content.setText(MessageFormat.format("回复@{0}:", bean.getCommented_user()) + bean.getContent());
            }
            tv_time.setText(bean.getPub_time());

            Drawable dra;
            // Only is_liked 1 shows as liked; any other value gets the grey, unliked style.
            if (bean.getIs_liked() == 1) {
                dra = mContext.getResources().getDrawable(R.mipmap.item_zan_pass);
                tv_zan.setTextColor(Color.parseColor("#F75151"));
            } else {
                dra = mContext.getResources().getDrawable(R.mipmap.item_zan);
                tv_zan.setTextColor(mContext.getResources().getColor(R.color.gec_9));
            }
            // setCompoundDrawables needs explicit bounds, taken here from the drawable's minimum
            // size.
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            tv_zan.setCompoundDrawables(dra, null, null, null);
            // A count of 0 or less shows the "点赞" label instead of a number; a count of 12 shows
            // "12".
            tv_zan.setText(bean.getLike_num() > 0 ? bean.getLike_num() + "" : "点赞");
        }

        @Override
        public void onClick(View view) {
            if (onItemClickLis != null) {
                onItemClickLis.onItemClick(view, data);
            }
        }
    }
}
