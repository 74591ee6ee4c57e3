/*
 * Lays out a list with one header row followed by one row per user in the inherited mDatas. The
 * header shows a banner built from beanList. User rows show profile text, toggle voice playback
 * and open the user's detail screen on tap. Position 0 is always the header, so user row n reads
 * mDatas index n-1, and the item count is the data size plus one. setBeanList triggers a full
 * refresh so the header picks up new banner entries.
 */
package com.pelsalio.moyuapp.ui.home;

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
import com.pelsalio.moyuapp.ui.home.bean.BannerBean;
import com.pelsalio.moyuapp.ui.home.bean.ItemUserInfoBean;
import com.pelsalio.moyuapp.ui.voice.VoiceProxy;
import com.pelsalio.moyuapp.utils.GlideImageWhiteLoader;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;
import com.pelsalio.moyuapp.utils.MediaUtil;
import com.pelsalio.moyuapp.view.MyBanner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class HomeTwoAdapter extends BaseRecyclerMoreAdapter<ItemUserInfoBean> {

    public List<BannerBean.ListBean> getBeanList() {
        return beanList;
    }

    public void setBeanList(List<BannerBean.ListBean> beanList) {
        this.beanList = beanList;
        // A full refresh also rebinds the header, which re-reads beanList.
        notifyDataSetChanged();
    }

    /**
     * May be null. The header then hides the banner instead of failing.
     */
    private List<BannerBean.ListBean> beanList;

    public HomeTwoAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is produced only for position 0, so exactly one header holder is created per
        // list.
        if (viewType == 0) {
            return new HomeHeadViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_head_two, parent, false));
        }
        return new HomeItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_boy, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The data index is shifted past the header: position 1 reads mDatas index 0, and position
        // 5 reads index 4.
        if (holder instanceof HomeHeadViewHolder) {
            ((HomeHeadViewHolder) holder).bind();
        } else if (holder instanceof HomeItemViewHolder) {
            ((HomeItemViewHolder) holder).bind(mDatas.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // A null data list shows nothing, not even the header. An empty list gives a count of 1,
        // which is the header alone.
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes whenever rows shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    class HomeHeadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.banner)
        MyBanner banner;
        /**
         * Reused across binds. It is cleared before each refill so the poster URLs do not pile up
         * on repeated binds.
         */
        private List<String> imgs = new ArrayList<>();

        public HomeHeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The image loader is set once per holder, before any images are handed over in bind.
            banner.setImageLoader(new GlideImageWhiteLoader());
        }

        public void bind() {
            // A null or empty banner list hides the banner entirely (GONE, so it takes no space).
            if (beanList == null || beanList.size()  <= 0) {
                banner.setVisibility(View.GONE);
            } else {
                banner.setVisibility(View.VISIBLE);
                imgs.clear();
                // One poster URL per banner entry, in list order.
                for (BannerBean.ListBean bean : beanList) {
                    imgs.add(bean.getPoster());
                }
                banner.setImages(imgs);
                banner.start();
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {


                    }
                });
            }
        }
    }

    class HomeItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_head)
        ImageView iv_head;
        @BindView(R.id.iv_voice)
        ImageView iv_voice;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_sex)
        TextView tv_sex;
        @BindView(R.id.tv_haoqi)
        TextView tv_haoqi;
        @BindView(R.id.tv_qianming)
        TextView tv_qianming;
        @BindView(R.id.tv_online)
        TextView tv_online;
        @BindView(R.id.tv_city)
        TextView tv_city;

        public HomeItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(ItemUserInfoBean bean) {
            // Each bind overwrites every field, so a recycled holder shows nothing left over from
            // its previous user.
            ImageLoadeUtils.loadImage(bean.getAvatar(), iv_head);
            tv_name.setText(bean.getNick_name());
            // Concatenating with an empty string turns the number into text. This keeps setText
            // off its int overload, which would treat the value as a resource id.
            tv_sex.setText(bean.getAge()+"");
            tv_city.setText(bean.getCity()+"");
            // A rich value of 12 is shown as 豪气值12k.
            tv_haoqi.setText("豪气值"+bean.getRich_value()+"k");
            tv_qianming.setText(bean.getSelf_intro());

            // Only an online status of exactly 1 shows the marker. Any other value hides it.
            if (bean.getOnline_status()==1) {
                tv_online.setVisibility(View.VISIBLE);
            }else {
                tv_online.setVisibility(View.GONE);
            }
            // Rows without a voice object hide the play button, so the click handler below can
            // only be reached when getVoice is non-null.
            if(bean.getVoice() ==null){
                iv_voice.setVisibility(View.GONE);
            }else {
                iv_voice.setVisibility(View.VISIBLE);
            }

            iv_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The voice object's playing flag decides the action. Each tap either stops
                    // playback or starts it.
                    if (bean.getVoice().isPlaying()) {
                        MediaUtil.getInstance().stop();
                        bean.getVoice().setPlaying(false);
                    } else {
                        // Starts the clip from its link and registers a stop listener that clears
                        // the flag again. The flag is set to true only after playback and the
                        // window are started.
                        MediaUtil.getInstance().play(mContext, bean.getVoice().getLink());
                        MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                            @Override
                            public void onStop() {
                                if (bean != null) {
                                    bean.getVoice().setPlaying(false);
                                }
                            }

                            @Override
                            public void onDuration(int duration) {

                            }
                        });
                        VoiceProxy.getInstance().startPlayVoiceInWindow(bean);
                        bean.getVoice().setPlaying(true);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserDetailsActivity.class);
                    // The detail screen receives the user id under the key profile_user_id.
                    intent.putExtra("profile_user_id", bean.getUser_id());
                    mContext.startActivity(intent);
                }
            });
        }
    }

}
