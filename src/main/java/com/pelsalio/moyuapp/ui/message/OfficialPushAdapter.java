/*
 * Renders each official push Message as a card with its sent time, title, text and image, and
 * picks which parts are visible from the message type. The "look" button opens a web page, a user
 * profile or a moment detail, chosen by the jump type; the profile and moment ids come from the
 * jump link's query string, split up by parse. The data list and context come from
 * BaseRecyclerMoreAdapter.
 */
package com.pelsalio.moyuapp.ui.message;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.adapter.BaseRecyclerMoreAdapter;
import com.pelsalio.moyuapp.ui.dynamic.DynamicDetailsActivity;
import com.pelsalio.moyuapp.ui.home.UserDetailsActivity;
import com.pelsalio.moyuapp.ui.message.bean.OfficialMessageBean;
import com.pelsalio.moyuapp.ui.web.CommonWebViewActivity;
import com.pelsalio.moyuapp.utils.IMUtil;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;

import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

public class OfficialPushAdapter extends BaseRecyclerMoreAdapter<Message> {

    public OfficialPushAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params but lets RecyclerView attach the view.
        return new OfficialViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_official_push, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OfficialViewHolder) {
            ((OfficialViewHolder) holder).onBind(mDatas.get(position));
        }
    }

    public class OfficialViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image)
        ImageView iv_image;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.tv_look)
        TextView tv_look;
        @BindView(R.id.v_line)
        View v_line;
        @BindView(R.id.tv_time)
        TextView tv_time;


        public OfficialViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void onBind(Message message) {
            // Every message in the list must carry OfficialMessageBean content, or this cast
            // throws.
            OfficialMessageBean itemBean = (OfficialMessageBean) message.getContent();
            tv_time.setText(IMUtil.getDate(message.getSentTime()));
            tv_title.setText(itemBean.getTitle() + "");
            tv_content.setText(itemBean.getText() + "");
            ImageLoadeUtils.loadImage(itemBean.getPic(), iv_image);
            tv_look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is parsed before the type is checked, so h5 links are parsed too
                    // even though only the raw link is used.
                    UrlEntity urlEntity = parse(itemBean.getJump_info().getJump_link());
                    if (itemBean.getJump_info().getJump_type().equals("h5")) {
                        Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                        intent.putExtra("url", itemBean.getJump_info().getJump_link());
                        mContext.startActivity(intent);
                    } else if (itemBean.getJump_info().getJump_type().equals("user")) {
                        Intent intent = new Intent(mContext, UserDetailsActivity.class);
                        // Reads user_id from the link's query: a link ending in "?user_id=42"
                        // opens profile 42.
                        intent.putExtra("profile_user_id", Integer.parseInt(urlEntity.params.get("user_id")));
                        mContext.startActivity(intent);
                    } else if (itemBean.getJump_info().getJump_type().equals("moment")) {
                        Intent intent = new Intent(mContext, DynamicDetailsActivity.class);
                        intent.putExtra("moment_id", Integer.parseInt(urlEntity.params.get("moment_id")));
                        mContext.startActivity(intent);
                    }
                }
            });
            // With no msg_type the visibility is left as it was set for whatever item this holder
            // showed before.
            if (itemBean.getMsg_type() == null) return;
            // TEXT shows only title and text; TEXT_LINK adds the divider and look button; PIC_TEXT
            // shows everything; PIC hides title and text. Other types leave visibility unchanged.
            if (itemBean.getMsg_type().equals("TEXT")) {//纯文字
                iv_image.setVisibility(View.GONE);
                tv_title.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.VISIBLE);
                v_line.setVisibility(View.GONE);
                tv_look.setVisibility(View.GONE);
            } else if (itemBean.getMsg_type().equals("TEXT_LINK")) {//富文本
                iv_image.setVisibility(View.GONE);
                tv_title.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.VISIBLE);
                v_line.setVisibility(View.VISIBLE);
                tv_look.setVisibility(View.VISIBLE);
            } else if (itemBean.getMsg_type().equals("PIC_TEXT")) {//图文
                iv_image.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.VISIBLE);
                v_line.setVisibility(View.VISIBLE);
                tv_look.setVisibility(View.VISIBLE);
            } else if (itemBean.getMsg_type().equals("PIC")) {//图片
                iv_image.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
                v_line.setVisibility(View.VISIBLE);
                tv_look.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Result of parse: params stays null when the URL has no query part.
     */
    public class UrlEntity {
        public String baseUrl;
        public Map<String, String> params;
    }

    /**
     * 分析url参数
     */
    public UrlEntity parse(String url) {
        // Splits on '?', then '&', then '='. "a/b?x=1&y=2" gives baseUrl "a/b" and params {x=1,
        // y=2}. A repeated key keeps its last value; a param without '=' or value maps to "".
        UrlEntity urlEntity = new UrlEntity();
        // For a null, empty or blank URL both baseUrl and params stay null.
        if (url == null) {
            return urlEntity;
        }
        url = url.trim();
        if (url.equals("")) {
            return urlEntity;
        }
        // Splits on every '?' but only the first two parts are read: "a?x=1?y=2" gives baseUrl "a"
        // and params {x=1}.
        String[] urlParts = url.split("\\?");
        urlEntity.baseUrl = urlParts[0];
        //没有传参数
        if (urlParts.length == 1) {
            return urlEntity;
        }
        String[] params = urlParts[1].split("&");
        urlEntity.params = new HashMap<>();
        for (String param : params) {
            // Only the text between the first and second '=' is kept: "k=a=b" maps k to "a".
            String[] splitParam = param.split("=");
            urlEntity.params.put(splitParam[0], splitParam.length > 1 ? splitParam[1] : "");
        }
        return urlEntity;
    }
}
