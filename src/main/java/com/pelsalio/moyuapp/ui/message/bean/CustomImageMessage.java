/*
 * Adapts a RongIM message whose content is a CustomImageBean to the chat list, built from a
 * received message or from a new bean and target id as a private-conversation message. showMessage
 * sizes an ImageView between 60 and 200 dp from the bean's width and height, loads the local file
 * or the thumbnail, and adds it to the bubble; a tap opens a viewer.
 */
package com.pelsalio.moyuapp.ui.message.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelsalio.moyuapp.R;
import com.pelsalio.moyuapp.ui.message.ChatAdapter;
import com.pelsalio.moyuapp.utils.ImageLoadeUtils;
import com.pelsalio.moyuapp.utils.Utils;

import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomImageMessage extends Message {

    private CustomImageBean mMyCustomBean;
    public CustomImageBean getmMyCustomBean() {
        return mMyCustomBean;
    }
    public int getType() {
        if (mMyCustomBean!=null){
            return mMyCustomBean.getMsg_type();
        }
        return 0;
    }
    /**
     * The content is cast without a check, so a message carrying any other content type throws
     * ClassCastException here.
     */
    public CustomImageMessage(io.rong.imlib.model.Message message) {
        this.message = message;
        mMyCustomBean = (CustomImageBean) this.message.getContent();
    }

    public CustomImageMessage(CustomImageBean myCustomBean, String targetId) {
        this.mMyCustomBean = myCustomBean;
        this.message = io.rong.imlib.model.Message.obtain(targetId, Conversation.ConversationType.PRIVATE, myCustomBean);
    }

    @Override
    public void showMessage(ChatAdapter.ChatViewHolder viewHolder, final Context context) {
        // Cleared first so a reused row drops its old image; if checkRevoke reports true or
        // ext_info is null, nothing more is drawn.
        clearView(viewHolder);
        if (checkRevoke(viewHolder) || mMyCustomBean.getExt_info() == null){
            return;
        }
        View v = LayoutInflater.from(context).inflate(R.layout.item_message_img, null);
        ImageView ivImg = v.findViewById(R.id.iv_img);

        // Bounds are in dp scaled by density: at density 2 the minimum is 120 px and the maximum
        // 400 px.
        float scale = context.getResources().getDisplayMetrics().density;
        float minWidth = scale * 60;
        float minHeight = scale * 60;
        float maxWidth = scale * 200;
        float maxHeight = scale * 200;
        int w = mMyCustomBean.getExt_info().getWidth();
        int h = mMyCustomBean.getExt_info().getHeight();

        Log.d("Message", "Image width " + w + " height: " + h);

        float width = w;
        float height = h;

        // Wide and too wide: width drops to the maximum, height keeps the aspect ratio, floored at
        // the minimum. At density 2, 1000x500 becomes 400x200.
        if (w > h && w > maxWidth) {
            width = maxWidth;
            height = maxWidth / w * h;
            if (height < minHeight) {
                height = minHeight;
            }
        } else if (w > h && w < minWidth) {
            height = minWidth / w * h;
            width = minWidth;
            if (height > maxHeight) {
                height = maxHeight;
            }
        } else if (w > h) {
            // integer ratio, capped at 3
            float ratio = h != 0 ? w / h : 0;
            if (ratio > 3.0f) {
                height = h * 3.0f;
            } else {
                height = h * ratio;
            }
        } else if (h > maxHeight) {
            width = maxHeight / h * w;
            height = maxHeight;
            if (width < minWidth) {
                width = minWidth;
            }
        } else if (h < minHeight) {
            width = minHeight / h * w;
            height = minHeight;
            if (width > maxWidth) {
                width = maxWidth;
            }
        } else {
            // integer ratio, capped at 3
            float ratio = w != 0 ? h / w : 0;
            if (ratio > 3.0f) {
                width = w * 3.0f;
            } else {
                width = w * ratio;
            }
        }

        ViewGroup.LayoutParams layoutParams = ivImg.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        ivImg.setLayoutParams(layoutParams);

        // A local path wins only when the file still exists; otherwise the thumbnail is loaded,
        // and it must be non-null because trim() is called on it.
        if (!TextUtils.isEmpty(mMyCustomBean.getExt_info().getLocalityImage())) {
            if (new File(mMyCustomBean.getExt_info().getLocalityImage()).exists()) {
                ImageLoadeUtils.loadLocalityImageCenterCrop(context,mMyCustomBean.getExt_info().getLocalityImage(),ivImg);
            }else {
                ImageLoadeUtils.loadImage(context,  mMyCustomBean.getExt_info().getThumbnail().trim(),ivImg);
            }
        } else {
            ImageLoadeUtils.loadImage(context,  mMyCustomBean.getExt_info().getThumbnail().trim(),ivImg);
        }
        getBubbleView(viewHolder, 2).addView(v);

        getBubbleView(viewHolder, 2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.getSentStatus() == io.rong.imlib.model.Message.SentStatus.SENT||message.getSentStatus() == io.rong.imlib.model.Message.SentStatus.READ){
                    getAllImage(context);
                }else {
                    if (!TextUtils.isEmpty(mMyCustomBean.getExt_info().getLocalityImage())) {
                        if (new File(mMyCustomBean.getExt_info().getLocalityImage()).exists()) {
                            Utils.lookImage_havedown(context,mMyCustomBean.getExt_info().getLocalityImage());
                        }else {
                            Utils.lookImage_havedown(context,mMyCustomBean.getExt_info().getImage());
                        }
                    }else {
                        Utils.lookImage_havedown(context,mMyCustomBean.getExt_info().getImage());
                    }
                }
            }
        });
        showStatus(viewHolder);
    }
    /**
     * Loads up to 100 JT:USER_IMAGE messages of this private conversation. Each entry is the
     * remote image, or the local path when that is empty, matching how the current index is found.
     * If this image is not among them, it is shown alone. Errors are ignored.
     */
    private void getAllImage(final Context context) {
        // This object name must equal the tag on CustomImageBean, or no messages match.
        List<String> objectNames=new ArrayList<String>() ;
        objectNames.add("JT:USER_IMAGE");
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, message.getTargetId(), objectNames, 0L, 100, RongCommonDefine.GetMessageDirection.FRONT, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
            @Override
            public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                if (messages==null){
                    return;
                }
                List<String> list = new ArrayList<>();
                for (int i = 0;i<messages.size();i++) {
                    // Each returned message is assumed to carry a CustomImageBean with non-null
                    // ext_info.
                    CustomImageBean messageContent= (CustomImageBean) messages.get(i).getContent();
                    // An empty remote image falls back to the local path, matching the rule for
                    // the current image below.
                    if (TextUtils.isEmpty(messageContent.getExt_info().getImage())){
                        list.add(messageContent.getExt_info().getLocalityImage());
                    }else {
                        list.add(messageContent.getExt_info().getImage());
                    }

                }
                // The list is reversed before the search, so index refers to the reversed order
                // passed to the viewer.
                Collections.reverse(list);
                int index;
                if (TextUtils.isEmpty(mMyCustomBean.getExt_info().getImage())){
                    index = list.indexOf(mMyCustomBean.getExt_info().getLocalityImage());
                }else {
                    index = list.indexOf(mMyCustomBean.getExt_info().getImage());
                }

                if (index < 0) {
                    Utils.lookImage_havedown(context, TextUtils.isEmpty(mMyCustomBean.getExt_info().getImage()) ? mMyCustomBean.getExt_info().getLocalityImage() : mMyCustomBean.getExt_info().getImage());
                } else {
                    Utils.lookImage(context,index,list);
                }
                Log.e("info","index="+list.indexOf(mMyCustomBean.getExt_info().getImage()));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }
    @Override
    public void save() {

    }

    /**
     * Every image message gets the same fixed summary text, whatever its content.
     */
    @Override
    public String getSummary() {
        return "[图片]";
    }
}
