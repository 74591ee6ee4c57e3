/*
 * Shows a feed of posts (DynamicListBean.ListBean) in a RecyclerView, one row per item, and
 * handles taps on each row. onCreateViewHolder inflates item_dynamic_new into a
 * DynamicItemViewHolder. onBindViewHolder passes the item at that position to the holder's bind
 * method. bind fills in the author, the text, the gender and age badge, the like and comment
 * counts, the voice clip, up to six thumbnails and two comment previews. Follow and like taps post
 * to the server through user_follow and moment_like, and the new state is stored on the bean
 * itself, so it survives when the row is bound again.
 */
package com.pelsalio.moyuapp.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.CommonBean;
import com.pelsalio.moyuapp.base.adapter.BaseRecyclerMoreAdapter;
import com.pelsalio.moyuapp.callback.JsonCallback;
import com.pelsalio.moyuapp.callback.LzyResponse;
import com.pelsalio.moyuapp.ui.dynamic.bean.DynamicListBean;
import com.pelsalio.moyuapp.ui.home.UserDetailsActivity;
import com.pelsalio.moyuapp.ui.voice.VoiceProxy;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;
import com.pelsalio.moyuapp.utils.MediaUtil;
import com.pelsalio.moyuapp.utils.PUtil;
import com.pelsalio.moyuapp.utils.Shareds;
import com.pelsalio.moyuapp.utils.Utils;
import com.pelsalio.moyuapp.view.LineWaveVoiceView;
import com.pelsalio.moyuapp.view.RoundTextView;

import java.text.MessageFormat;

public class DynamicListAdapter extends BaseRecyclerMoreAdapter<DynamicListBean.ListBean> {

    /**
     * Name of the screen using this adapter. bind compares it with "UserDynamicListFragment" to
     * decide whether to hide the follow button, so it must not be null.
     */
    private String from;

    public DynamicListAdapter(Context context, String from) {
        super(context);
        this.from = from;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row type, so viewType is ignored. attachToRoot is false because
        // RecyclerView attaches the row itself.
        return new DynamicItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_new, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((DynamicItemViewHolder) holder).bind(mDatas.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // mDatas may be null before any data is set; in that case the list reports zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }


    /**
     * This is a non-static inner class so its listeners can reach mContext, from and the adapter's
     * request helpers.
     */
    class DynamicItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_attention)
        RoundTextView tv_attention;
        @BindView(R.id.iv_head)
        ImageView iv_head;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_sex)
        TextView tv_sex;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.tv_content)
        ExpandableTextView tv_content;
        @BindView(R.id.iv_voice_bg)
        ImageView iv_voice_bg;
        @BindView(R.id.lvv)
        LineWaveVoiceView lvv;
        @BindView(R.id.tv_voice_time)
        TextView tv_voice_time;
        @BindView(R.id.iv_one)
        ImageView iv_one;
        @BindView(R.id.iv_two)
        ImageView iv_two;
        @BindView(R.id.iv_three)
        ImageView iv_three;
        @BindView(R.id.iv_four)
        ImageView iv_four;
        @BindView(R.id.iv_five)
        ImageView iv_five;
        @BindView(R.id.iv_six)
        ImageView iv_six;
        @BindView(R.id.tv_zan)
        TextView tv_zan;
        @BindView(R.id.tv_pinglun)
        TextView tv_pinglun;
        @BindView(R.id.tv_comment_one)
        TextView tv_comment_one;
        @BindView(R.id.tv_comment_two)
        TextView tv_comment_two;
        @BindView(R.id.tv_comment_more)
        TextView tv_comment_more;


        public DynamicItemViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through
            // DynamicListAdapter$DynamicItemViewHolder_ViewBinding, which must happen before bind
            // touches any of them.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Holders are recycled, so every view whose state depends on the item gets set on each
         * call: visibility is chosen in both branches, and each listener assigned here is
         * replaced. This keeps state from a previous bean from showing on the current one.
         */
        public void bind(final DynamicListBean.ListBean bean) {

            // The follow button is hidden on the user's own post list and on posts written by the
            // logged-in user.
            if (from.equals("UserDynamicListFragment") || Shareds.getInstance().getUserId() == bean.getUser_id()){
                tv_attention.setVisibility(View.GONE);
            } else {
                tv_attention.setVisibility(View.VISIBLE);
            }

            // An is_followed value of 1 shows the grey followed label and outline. Any other value
            // shows the red follow prompt. user_follow repeats this same styling after a
            // successful request.
            if (bean.getIs_followed() == 1) {
                tv_attention.setText("已关注");
                tv_attention.setTextColor(Color.parseColor("#D1D1D1"));
                tv_attention.getDelegate().setStrokeColor(Color.parseColor("#D1D1D1"));
            } else {
                tv_attention.setText("+关注");
                tv_attention.setTextColor(Color.parseColor("#F55363"));
                tv_attention.getDelegate().setStrokeColor(Color.parseColor("#F55363"));
            }

            ImageLoadeUtils.loadImage(bean.getAvatar(), iv_head);
            tv_name.setText(bean.getNick_name());
            tv_time.setText(bean.getPub_time());

            // Null or empty words hide the content view entirely.
            if (TextUtils.isEmpty(bean.getWords())) {
                tv_content.setVisibility(View.GONE);
            } else {
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setContent(bean.getWords());
            }

            Drawable drawable;
            // A gender of 1 picks one badge background and icon. Every other value falls to the
            // second pair.
            if (bean.getGender() == 1) {
                tv_sex.setBackgroundResource(R.mipmap.sex_bog_bg);
                drawable = mContext.getResources().getDrawable(R.mipmap.sex_nan);
            } else {
                tv_sex.setBackgroundResource(R.mipmap.sex_bg);
                drawable = mContext.getResources().getDrawable(R.mipmap.sex_w_g);
            }
            // 设置图片尺寸
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // 将图标显示到控件的左边
            tv_sex.setCompoundDrawables(drawable, null, null, null);
            // Appending "" turns the age into text. Passing an int straight to setText would be
            // read as a string resource id.
            tv_sex.setText(bean.getAge() + "");

            Drawable dra;
            // This liked or not-liked styling is repeated in the tv_zan click handler after a
            // toggle.
            if (bean.getIs_liked() == 1) {
                dra = mContext.getResources().getDrawable(R.mipmap.item_zan_pass);
                dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                tv_zan.setTextColor(Color.parseColor("#F75151"));
            } else {
                dra = mContext.getResources().getDrawable(R.mipmap.item_zan);
                dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                tv_zan.setTextColor(mContext.getResources().getColor(R.color.gec_9));
            }
            // 将图标显示到控件的左边
            tv_zan.setCompoundDrawables(dra, null, null, null);

            // Counts of 10000 or more are scaled to W and counts of 1000 or more to K, each with
            // one decimal place. For example, 12345 becomes 1.2345 and shows as "1.2W", and 1500
            // shows as "1.5K". Because %.1f rounds, 9999 becomes 9.999 and shows as "10.0K". A
            // count of zero or less shows the like prompt instead of a number.
            if (bean.getLike_num() > 0) {
                if (bean.getLike_num() >= 10000) {
                    tv_zan.setText(String.format("%.1f", (bean.getLike_num() * 0.0001)) + "W");
                } else if (bean.getLike_num() >= 1000) {
                    tv_zan.setText(String.format("%.1f", (bean.getLike_num() * 0.001)) + "K");
                } else {
                    tv_zan.setText(bean.getLike_num() + "");
                }
            } else {
                tv_zan.setText("点赞");
            }

            // A null voice hides the bubble, the wave view and the duration. Otherwise
            // setFlVoiceLenght shows and sizes all three.
            if (bean.getVoice() != null) {
                setFlVoiceLenght(bean.getVoice().getDuration());
            } else {
                iv_voice_bg.setVisibility(View.GONE);
                lvv.setVisibility(View.GONE);
                tv_voice_time.setVisibility(View.GONE);
            }


            // The avatar and the name both open the author's profile, passing the id under
            // "profile_user_id".
            iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, UserDetailsActivity.class);
                    intent.putExtra("profile_user_id", bean.getUser_id());
                    mContext.startActivity(intent);
                }
            });

            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, UserDetailsActivity.class);
                    intent.putExtra("profile_user_id", bean.getUser_id());
                    mContext.startActivity(intent);
                }
            });

            // The wave view's playing state decides whether a tap stops or starts playback. On
            // start, the clip's link plays through the shared MediaUtil instance, and a new
            // listener is installed so the wave stops when playback ends. VoiceProxy is also given
            // the item.
            iv_voice_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lvv.isPlaying()) {
                        MediaUtil.getInstance().stop();
                        lvv.stopPlay();
                    } else {
                        MediaUtil.getInstance().play(mContext,bean.getVoice().getLink());
                        MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                            @Override
                            public void onDuration(int duration) {
                            }

                            @Override
                            public void onStop() {
                                // unbind sets lvv to null, and the stop callback can arrive after
                                // that happens.
                                if (lvv != null) {
                                    lvv.stopPlay();
                                }
                            }
                        });

                        VoiceProxy.getInstance().startPlayVoiceInWindow2(bean);

                        lvv.startPlay();
                    }
                }
            });

            // The count is turned into text for the same reason as the age.
            tv_pinglun.setText(bean.getComment_num() + "");

            // Both previews start hidden, so a recycled row never shows the previous item's
            // comments. A list of one comment shows the first line, and a list of two shows both
            // lines.
            tv_comment_one.setVisibility(View.GONE);
            tv_comment_two.setVisibility(View.GONE);

            if (bean.getComment_list() != null) {
                if (bean.getComment_list().size() == 1) {
                    tv_comment_one.setVisibility(View.VISIBLE);
                    tv_comment_one.setText(getClickableSpan(bean.getComment_list().get(0)));
                } else if (bean.getComment_list().size() == 2) {
                    tv_comment_one.setVisibility(View.VISIBLE);
                    tv_comment_two.setVisibility(View.VISIBLE);

                    tv_comment_one.setText(getClickableSpan(bean.getComment_list().get(0)));
                    tv_comment_two.setText(getClickableSpan(bean.getComment_list().get(1)));
                }
            }

            // All six image slots are reset to GONE before the thumbnail count decides which ones
            // to show.
            iv_one.setVisibility(View.GONE);
            iv_two.setVisibility(View.GONE);
            iv_three.setVisibility(View.GONE);
            iv_four.setVisibility(View.GONE);
            iv_five.setVisibility(View.GONE);
            iv_six.setVisibility(View.GONE);


            // With one or two images, the third slot is set to INVISIBLE rather than GONE, which
            // keeps its space in the layout. With four images, slots five and six are INVISIBLE;
            // with five, only slot six is. For example, two thumbnails show slots one and two with
            // thumbnails 0 and 1, leave slot three invisible and slots four to six gone.
            // getThumb_images must not be null here.
            if (bean.getThumb_images().size() == 1) {
                iv_one.setVisibility(View.VISIBLE);
                iv_three.setVisibility(View.INVISIBLE);

                ImageLoadeUtils.loadImage(bean.getThumb_images().get(0), iv_one);
            } else if (bean.getThumb_images().size() == 2) {
                iv_one.setVisibility(View.VISIBLE);
                iv_two.setVisibility(View.VISIBLE);
                iv_three.setVisibility(View.INVISIBLE);

                ImageLoadeUtils.loadImage(bean.getThumb_images().get(0), iv_one);
                ImageLoadeUtils.loadImage(bean.getThumb_images().get(1), iv_two);
            } else if (bean.getThumb_images().size() == 3) {
                iv_one.setVisibility(View.VISIBLE);
                iv_two.setVisibility(View.VISIBLE);
                iv_three.setVisibility(View.VISIBLE);

                ImageLoadeUtils.loadImage(bean.getThumb_images().get(0), iv_one);
                ImageLoadeUtils.loadImage(bean.getThumb_images().get(1), iv_two);
                ImageLoadeUtils.loadImage(bean.getThumb_images().get(2), iv_three);
            } else if (bean.getThumb_images().size() == 4) {
                iv_one.setVisibility(View.VISIBLE);
                iv_two.setVisibility(View.VISIBLE);
                iv_three.setVisibility(View.VISIBLE);
                iv_four.setVisibility(View.VISIBLE);

                iv_five.setVisibility(View.INVISIBLE);
                iv_six.setVisibility(View.INVISIBLE);

                ImageLoadeUtils.loadImage(bean.getThumb_images().get(0), iv_one);
                ImageLoadeUtils.loadImage(bean.getThumb_images().get(1), iv_two);
                ImageLoadeUtils.loadImage(bean.getThumb_images().get(2), iv_three);
                ImageLoadeUtils.loadImage(bean.getThumb_images().get(3), iv_four);
            } else if (bean.getThumb_images().size() == 5) {
                iv_one.setVisibility(View.VISIBLE);
                iv_two.setVisibility(View.VISIBLE);
                iv_three.setVisibility(View.VISIBLE);
                iv_four.setVisibility(View.VISIBLE);
                iv_five.setVisibility(View.VISIBLE);

                iv_six.setVisibility(View.INVISIBLE);

                ImageLoadeUtils.loadImage(bean.getThumb_images().get(0), iv_one);
                ImageLoadeUtils.loadImage(bean.getThumb_images().get(1), iv_two);
                ImageLoadeUtils.loadImage(bean.getThumb_images().get(2), iv_three);
                ImageLoadeUtils.loadImage(bean.getThumb_images().get(3), iv_four);
                ImageLoadeUtils.loadImage(bean.getThumb_images().get(4), iv_five);
            } else if (bean.getThumb_images().size() == 6) {
                iv_one.setVisibility(View.VISIBLE);
                iv_two.setVisibility(View.VISIBLE);
                iv_three.setVisibility(View.VISIBLE);
                iv_four.setVisibility(View.VISIBLE);
                iv_five.setVisibility(View.VISIBLE);
                iv_six.setVisibility(View.VISIBLE);

                ImageLoadeUtils.loadImage(bean.getThumb_images().get(0), iv_one);
                ImageLoadeUtils.loadImage(bean.getThumb_images().get(1), iv_two);
                ImageLoadeUtils.loadImage(bean.getThumb_images().get(2), iv_three);
                ImageLoadeUtils.loadImage(bean.getThumb_images().get(3), iv_four);
                ImageLoadeUtils.loadImage(bean.getThumb_images().get(4), iv_five);
                ImageLoadeUtils.loadImage(bean.getThumb_images().get(5), iv_six);
            }

            // Slot one opens the viewer at index 0, slot two at 1, and so on. The viewer is given
            // the full images list, not the thumbnails.
            iv_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.lookImage(mContext, 0,bean.getImages());
                }
            });
            iv_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.lookImage(mContext, 1,bean.getImages());
                }
            });
            iv_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.lookImage(mContext, 2,bean.getImages());
                }
            });
            iv_four.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.lookImage(mContext, 3,bean.getImages());
                }
            });
            iv_five.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.lookImage(mContext, 4,bean.getImages());
                }
            });
            iv_six.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.lookImage(mContext, 5,bean.getImages());
                }
            });

            // The more-comments link and the row itself both open the post detail screen, passing
            // "moment_id".
            tv_comment_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, DynamicDetailsActivity.class);
                    intent.putExtra("moment_id",bean.getMoment_id());
                    mContext.startActivity(intent);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, DynamicDetailsActivity.class);
                    intent.putExtra("moment_id",bean.getMoment_id());
                    mContext.startActivity(intent);
                }
            });

            // Sends op 0 to unfollow when the user is already followed, and 1 to follow otherwise.
            // The bean and the label change only after the server reports success.
            tv_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean.getIs_followed() == 1){
                        user_follow((RoundTextView)view, bean,0);
                    } else {
                        user_follow((RoundTextView)view, bean,1);
                    }
                }
            });

            // Unlike a follow, a like is applied locally right away. The request is sent, then
            // is_liked flips and like_num moves by one without waiting for a response. For
            // example, a liked post with 1000 likes drops to 999, and its label changes from
            // "1.0K" to "999".
            tv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean.getIs_liked() == 1){
                        moment_like(bean.getMoment_id(),0);
                    } else {
                        moment_like(bean.getMoment_id(),1);
                    }

                    if(bean.getIs_liked() == 1) {
                        bean.setIs_liked(0);
                        bean.setLike_num(bean.getLike_num()-1);
                    } else {
                        bean.setIs_liked(1);
                        bean.setLike_num(bean.getLike_num()+1);
                    }

                    // Redraws the icon, color and count label with the same rules bind uses, now
                    // from the updated bean.
                    Drawable dra;
                    if (bean.getIs_liked() == 1) {
                        dra = mContext.getResources().getDrawable(R.mipmap.item_zan_pass);
                        // 设置图片尺寸
                        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                        tv_zan.setTextColor(Color.parseColor("#F75151"));
                    } else {
                        dra = mContext.getResources().getDrawable(R.mipmap.item_zan);
                        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                        tv_zan.setTextColor(mContext.getResources().getColor(R.color.gec_9));
                    }
                    // 将图标显示到控件的左边
                    tv_zan.setCompoundDrawables(dra, null, null, null);

                    if (bean.getLike_num() > 0) {
                        if (bean.getLike_num() >= 10000) {
                            tv_zan.setText(String.format("%.1f", (bean.getLike_num() * 0.0001)) + "W");
                        } else if (bean.getLike_num() >= 1000) {
                            tv_zan.setText(String.format("%.1f", (bean.getLike_num() * 0.001)) + "K");
                        } else {
                            tv_zan.setText(bean.getLike_num() + "");
                        }
                    } else {
                        tv_zan.setText("点赞");
                    }
                }
            });
        }

        //根据字符串生成颜色范围
        private SpannableString getClickableSpan(DynamicListBean.ListBean.CommentListBean bean) {
            // The click listener is empty, so this span only marks the nickname range. The visible
            // styling comes from the color and bold spans.
            Clickable clickableSpan = new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // The text is the nickname, two spaces, an optional reply prefix, then the content.
            // For example, nickname A replying to B with "hi" gives "A  回复@B:hi". Only the first
            // part, the nickname plus one space, gets the spans.
            String start = bean.getNickname() + " ";
            String end = " " + (bean.getCommented_user() == null ? "" : MessageFormat.format("回复@{0}:", bean.getCommented_user())) + bean.getContent();
            SpannableString spannableString = new SpannableString(start + end);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from joining the span.
            spannableString.setSpan(clickableSpan,
                    0, start.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                    0, start.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    0, start.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        /**
         * Shows all three voice views and widens the bubble with the clip's length. Clips of 5
         * seconds or less use item_voide_length. Each extra second adds half a unit, converted
         * through PUtil.dip2px. For example, a 25-second clip gets the base width plus
         * dip2px(10f).
         */
        private void setFlVoiceLenght(int duration) {
            iv_voice_bg.setVisibility(View.VISIBLE);
            lvv.setVisibility(View.VISIBLE);
            tv_voice_time.setVisibility(View.VISIBLE);
            tv_voice_time.setText(duration + "s");
            if (duration <= 5) {
                iv_voice_bg.getLayoutParams().width = (int) mContext.getResources().getDimension(R.dimen.item_voide_length);
            } else {
                iv_voice_bg.getLayoutParams().width = (int) (mContext.getResources().getDimension(R.dimen.item_voide_length) + PUtil.dip2px((duration - 5) * 0.5f));
            }
        }


    }

    /**
     * 点赞
     *
     */
    private void moment_like(int id, int option) {
        // Posts moment_id and option, where the tv_zan handler passes 1 to like and 0 to unlike.
        // The request is tagged with the adapter, so it can be cancelled through OkGo by that tag.
        // Success only logs. Nothing here changes the row, because the caller has already updated
        // it.
        OkGo.<LzyResponse<CommonBean>>post("https://api.app-backend.example:9501/moment/like")
                .params("moment_id", id)
                .params("option", option)
                .tag(this)
                .execute(new JsonCallback<LzyResponse<CommonBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<CommonBean>> response) {
                        Log.e("yyyy","onSuccess");
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * 关注用户
     *
     */
    private void user_follow(RoundTextView textView, DynamicListBean.ListBean bean,int op) {
        // Posts profile_user_id and op, tagged with mContext. On success, op becomes the bean's
        // new is_followed value, and the view that was tapped is restyled to match.
        OkGo.<LzyResponse<CommonBean>>post("https://api.app-backend.example:9501/user/follow")
                .params("profile_user_id", bean.getUser_id())
                .params("op", op)
                .tag(mContext)
                .execute(new JsonCallback<LzyResponse<CommonBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<CommonBean>> response) {
                        bean.setIs_followed(op);

                        if (bean.getIs_followed() == 1) {
                            textView.setText("已关注");
                            textView.setTextColor(Color.parseColor("#D1D1D1"));
                            textView.getDelegate().setStrokeColor(Color.parseColor("#D1D1D1"));
                        } else {
                            textView.setText("+关注");
                            textView.setTextColor(Color.parseColor("#F55363"));
                            textView.getDelegate().setStrokeColor(Color.parseColor("#F55363"));
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<CommonBean>> response) {
                        // Errors are left to JsonCallback's own handling, so the bean and label
                        // keep their old state.
                        super.onError(response);
                    }
                });
    }

    /**
     * A ClickableSpan that passes each click to the wrapped listener.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Because super is not called, ClickableSpan's default link color and underline are
            // skipped. The underline is explicitly turned off, and the nickname's color comes from
            // the other spans.
            ds.setUnderlineText(false);
        }
    }
}
