/*
 * RecyclerView adapter for the home list. Adapter position 0 is a header holding the banner and a
 * top-three ranking, and every later position shows one ItemUserInfoBean from mDatas, shifted by
 * one. The banner and ranking lists are set separately from the user data, and each setter
 * refreshes the whole list so the header rebinds. User rows toggle a voice clip through the
 * MediaUtil singleton and keep the playing state in each bean's voice object, so recycled rows can
 * restore their icons on rebind.
 */
package com.pelsalio.moyuapp.ui.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.base.adapter.BaseRecyclerMoreAdapter;
import com.pelsalio.moyuapp.ui.home.bean.BannerBean;
import com.pelsalio.moyuapp.ui.home.bean.ItemUserInfoBean;
import com.pelsalio.moyuapp.ui.home.bean.RankListBean;
import com.pelsalio.moyuapp.ui.voice.VoiceProxy;
import com.pelsalio.moyuapp.ui.web.CommonWebViewActivity;
import com.pelsalio.moyuapp.utils.GlideImageWhiteLoader;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;
import com.pelsalio.moyuapp.utils.MediaUtil;
import com.pelsalio.moyuapp.view.MyBanner;
import com.pelsalio.moyuapp.view.VoisePlayingIcon;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseRecyclerMoreAdapter<ItemUserInfoBean> {




    /**
     * Banner entries for the header. A null or empty list hides the banner.
     */
    private List<BannerBean.ListBean> beanList;

    public List<BannerBean.ListBean> getBeanList() {
        return beanList;
    }



    /**
     * Replaces the list without copying it and refreshes the whole adapter, which rebinds the
     * header along with every user row.
     */
    public void setBeanList(List<BannerBean.ListBean> beanList) {
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    /**
     * Ranking entries for the header. Null leaves the ranking views as they are. Otherwise only
     * the first three entries are shown.
     */
    private List<RankListBean.ListBean> rankListBeans;

    public List<RankListBean.ListBean> getRankListBeans() {
        return rankListBeans;
    }

    public void setRankListBeans(List<RankListBean.ListBean> rankListBeans) {
        this.rankListBeans = rankListBeans;
        notifyDataSetChanged();
    }

    public HomeAdapter(Context context) {
        super(context);


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType: 0 is the header layout, and any other value
        // inflates a user row.
        if (viewType == 0){
            return new HomeHeadViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_head,parent, false));
        } else {
            return new HomeItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_girl, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type of the holder picks the bind. A user row at adapter position p shows
        // mDatas.get(p - 1); for example, position 1 shows the first user.
        if (holder instanceof HomeHeadViewHolder) {
            ((HomeHeadViewHolder)holder).bind();

        } else if (holder instanceof HomeItemViewHolder) {
            ((HomeItemViewHolder)holder).bind(mDatas.get(position-1));
        }
    }

    @Override
    public int getItemCount() {
        // With null data no row is shown, not even the header, whatever banners are set. Otherwise
        // the count is size + 1: 5 users give 6 rows, and an empty list still gives the header
        // alone.
        if (mDatas == null)
            return 0;
        return mDatas.size()+1;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; this must stay in step with the p - 1 offset in
        // onBindViewHolder.
        return position == 0 ? 0 :1;
    }

    /**
     * Inner, non-static holder, so its listeners can use the adapter's mContext and
     * notifyDataSetChanged.
     */
    class HomeItemViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_head)
        ImageView iv_head;
        @BindView(R.id.iv_voice)
        ImageView iv_voice;
        @BindView(R.id.tv_name)
        TextView   tv_name;
        @BindView(R.id.tv_sex)
        TextView   tv_sex;
        @BindView(R.id.tv_xing)
        TextView tv_xing;
        @BindView(R.id.tv_money)
        TextView  tv_money;

        @BindView(R.id.iv_online)
        ImageView iv_online;

        @BindView(R.id.iv_voice_anim)
        VoisePlayingIcon   iv_voice_anim;

        public HomeItemViewHolder(View view){
            super(view);
            // Fills the @BindView fields through the generated
            // HomeAdapter$HomeItemViewHolder_ViewBinding.
            ButterKnife.bind(this,view);
        }


        /**
         * Writes every view on each bind, because recycled holders keep whatever the previous bean
         * left in them.
         */
        public void bind(ItemUserInfoBean bean){
            ImageLoadeUtils.loadImage(bean.getAvatar(),iv_head);
            tv_name.setText(bean.getNick_name());
            // Numeric values are turned into text by concatenation. If a getter returns an int,
            // passing it directly would select the setText overload that takes a resource id.
            tv_money.setText(bean.getCoin_setting()+"");
            tv_xing.setText(bean.getLevel()+"");
            tv_sex.setText(bean.getAge()+"");
            // Only status 1 shows the online icon. Any other value sets the busy image but hides
            // the view.
            if (bean.getOnline_status() == 1){
                iv_online.setImageResource(R.mipmap.on_line);
                iv_online.setVisibility(View.VISIBLE);
            }else {
                iv_online.setImageResource(R.mipmap.busy);
                iv_online.setVisibility(View.GONE);
            }
            // A fresh listener is set on every bind so the click uses the bean currently bound. It
            // opens UserDetailsActivity with the extra "profile_user_id".
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext,UserDetailsActivity.class);
                    intent.putExtra("profile_user_id",bean.getUser_id());
                    mContext.startActivity(intent);
                }
            });

            // With a voice clip, the icon and animation are restored from the bean's playing flag,
            // which the click handler and onStop keep up to date. Without a clip, both views are
            // hidden.
            if (bean.getVoice() != null){
                iv_voice.setVisibility(View.VISIBLE);
                if(bean.getVoice().isPlaying()){
                    iv_voice_anim.start();
                    iv_voice_anim.setVisibility(View.VISIBLE);
                    iv_voice.setImageResource(R.mipmap.voice_girl_normal);
                }else{
                    iv_voice_anim.stop();
                    iv_voice_anim.setVisibility(View.GONE);
                    iv_voice.setImageResource(R.mipmap.voice_girl);
                }
            }else {
                iv_voice.setVisibility(View.GONE);
                iv_voice_anim.setVisibility(View.GONE);
            }
           // Whether playback is on is read from the animation view, not from the bean. Stopping
           // clears the bean flag and stops MediaUtil. Starting plays the link, sets the flag and
           // registers an onStop that resets this row's icons and rebinds the rows from the flags.
           iv_voice.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if(iv_voice_anim.isPlaying()){
                       bean.getVoice().setPlaying(false);
                       MediaUtil.getInstance().stop();
                       iv_voice_anim.stop();
                       iv_voice_anim.setVisibility(View.GONE);
                       iv_voice.setImageResource(R.mipmap.voice_girl);

                   }else{
                       MediaUtil.getInstance().play(mContext, bean.getVoice().getLink());
                       iv_voice_anim.start();
                       iv_voice_anim.setVisibility(View.VISIBLE);
                       iv_voice.setImageResource(R.mipmap.voice_girl_normal);
                       bean.getVoice().setPlaying(true);
                       // The listener captures this row's bean and views. onStop therefore clears
                       // the flag of the clip that was started here, even if the holder has since
                       // been rebound to another bean.
                       MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                           @Override
                           public void onDuration(int duration) {

                           }

                           @Override
                           public void onStop() {
                               bean.getVoice().setPlaying(false);
                               // Guards against the animation field having been cleared by the
                               // binding's unbind before playback stops.
                               if(iv_voice_anim != null) {
                                   iv_voice_anim.stop();
                                   iv_voice_anim.setVisibility(View.GONE);
                                   iv_voice.setImageResource(R.mipmap.voice_girl);
                               }
                               notifyDataSetChanged();
                           }
                       });

                       // Hands the bean to VoiceProxy after local playback and the stop listener
                       // are set up.
                       VoiceProxy.getInstance().startPlayVoiceInWindow(bean);



                   }


               }
           });

        }

    }


    /**
     * Header holder. The banner shows posters from beanList, and the ranking area shows avatars
     * from rankListBeans.
     */
    class HomeHeadViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.banner)
        MyBanner banner;

        @BindView(R.id.iv_more)
        ImageView iv_more;
        @BindView(R.id.iv_one)
        ImageView iv_one;
        @BindView(R.id.iv_two)
        ImageView iv_two;
        @BindView(R.id.iv_three)
        ImageView iv_three;
        @BindView(R.id.iv_three_place)
        ImageView iv_three_place;
        @BindView(R.id.iv_two_place)
        ImageView iv_two_place;
        @BindView(R.id.iv_one_place)
        ImageView iv_one_place;

        @BindView(R.id.cl_ranking)
        ConstraintLayout cl_ranking;

        /**
         * Reused poster URL list, cleared on each bind so repeated binds do not add the same
         * posters again.
         */
        private List<String> imgs = new ArrayList<>();

        public HomeHeadViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
            // The image loader is set once, at creation, before any setImages or start call in
            // bind.
            banner.setImageLoader(new GlideImageWhiteLoader());
        }


        public void bind(){
            if (beanList != null && beanList.size() > 0){
                banner.setVisibility(View.VISIBLE);
                imgs.clear();
                // Posters are added in beanList order, so a banner click position indexes straight
                // into beanList.
                for (BannerBean.ListBean listBean : beanList){
                    imgs.add(listBean.getPoster());
                }
                banner.setImages(imgs);
                banner.start();
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Banners without jump info ignore clicks. Others open
                        // CommonWebViewActivity with the link as the "url" extra.
                        if (beanList.get(position).getJump_info()!= null ){
                            Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                            intent.putExtra("url",beanList.get(position).getJump_info().getLink());
                            mContext.startActivity(intent);
                        }

                    }
                });
            } else {
                banner.setVisibility(View.GONE);
            }
            if (rankListBeans != null){
                // All six ranking views are hidden first, then shown by count. One entry fills the
                // iv_three slot. Two entries fill iv_three and iv_two. Three or more put entries
                // 0, 1 and 2 into iv_three, iv_two and iv_one and ignore the rest. An empty list
                // leaves all six hidden.
                iv_three.setVisibility(View.GONE);
                iv_three_place.setVisibility(View.GONE);
                iv_two.setVisibility(View.GONE);
                iv_two_place.setVisibility(View.GONE);
                iv_one.setVisibility(View.GONE);
                iv_one_place.setVisibility(View.GONE);
                if (rankListBeans.size() == 1){
                    ImageLoadeUtils.loadImage(rankListBeans.get(0).getAvatar(),iv_three);
                    iv_three.setVisibility(View.VISIBLE);
                    iv_three_place.setVisibility(View.VISIBLE);
                }else if(rankListBeans.size() == 2){
                    ImageLoadeUtils.loadImage(rankListBeans.get(0).getAvatar(),iv_three);
                    ImageLoadeUtils.loadImage(rankListBeans.get(1).getAvatar(),iv_two);
                    iv_three.setVisibility(View.VISIBLE);
                    iv_three_place.setVisibility(View.VISIBLE);
                    iv_two.setVisibility(View.VISIBLE);
                    iv_two_place.setVisibility(View.VISIBLE);
                } else if(rankListBeans.size() > 2){
                    ImageLoadeUtils.loadImage(rankListBeans.get(0).getAvatar(),iv_three);
                    ImageLoadeUtils.loadImage(rankListBeans.get(1).getAvatar(),iv_two);
                    ImageLoadeUtils.loadImage(rankListBeans.get(2).getAvatar(),iv_one);
                    iv_three.setVisibility(View.VISIBLE);
                    iv_three_place.setVisibility(View.VISIBLE);
                    iv_two.setVisibility(View.VISIBLE);
                    iv_two_place.setVisibility(View.VISIBLE);
                    iv_one.setVisibility(View.VISIBLE);
                    iv_one_place.setVisibility(View.VISIBLE);
                }

                // The ranking area opens RankingListActivity. This listener is set only once a
                // non-null ranking list has been bound.
                cl_ranking.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, RankingListActivity.class);
                        mContext.startActivity(intent);
                    }
                });

            }
        }


    }
}
