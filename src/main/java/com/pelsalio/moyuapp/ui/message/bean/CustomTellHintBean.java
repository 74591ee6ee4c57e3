/*
 * Defines a RongIM message content tagged JT:USER_MEDIA_CALL, counted and persisted, carrying an
 * int msg_type, a nested ExtInfoBean of media_type, connect_status and content, and the sender's
 * user info. encode() and the byte[] constructor form one JSON pair under the keys msg_type,
 * ext_info and user; writeToParcel() and the Parcel constructor form an order-dependent pair. The
 * nested bean repeats both pairs for its three fields, so a field change must touch all four
 * places.
 */
package com.pelsalio.moyuapp.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RongIM matches incoming content to this class by the tag string, so senders and receivers must
 * use the same value.
 */
@MessageTag(value = "JT:USER_MEDIA_CALL", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CustomTellHintBean extends MessageContent {
    private int msg_type;
    private ExtInfoBean ext_info;

    /**
     * CREATOR rebuilds the bean through the Parcel constructor.
     */
    public static final Parcelable.Creator<CustomTellHintBean> CREATOR = new Parcelable.Creator<CustomTellHintBean>() {
        @Override
        public CustomTellHintBean createFromParcel(Parcel source) {
            return new CustomTellHintBean(source);
        }

        @Override
        public CustomTellHintBean[] newArray(int size) {
            return new CustomTellHintBean[size];
        }
    };

    /**
     * A fresh bean has msg_type 0 and null ext_info, so encode() writes only msg_type plus any
     * user info.
     */
    public CustomTellHintBean() {

    }

    /**
     * Only non-null ext_info and user are written; a JSONException is swallowed and the keys added
     * before it are still returned as UTF-8 bytes.
     */
    @Override
    public byte[] encode() {
        JSONObject object = new JSONObject();
        try {
            object.put("msg_type", getMsg_type());
            if (getExt_info() != null) {
                object.putOpt("ext_info", getExt_info().toJson());
            }
            if (getJSONUserInfo() != null) {
                object.putOpt("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            android.util.Log.getStackTraceString(e);
        }
        Log.d("MyCustomBean", "encode: " + object.toString());
        //在这里把非String类型的事件处理成Json串的字节流
        return object.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Order is msg_type, ext_info, user info; the Parcel constructor must read the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getMsg_type());
        ParcelUtils.writeToParcel(dest, getExt_info());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * A missing msg_type reads as 0. If ext_info is present but not an object, getJSONObject
     * throws and the user block is never read, leaving user info null.
     */
    public CustomTellHintBean(byte[] data) {
        final String BEAN_MSG_TYPE = "msg_type";
        final String BEAN_EXT_INFO = "ext_info";
        final String BEAN_JSON_USER = "user";
        try {
            //收发的实体类都可以通过如下方式构造成Json对象
            JSONObject jsonObject = new JSONObject(new String(data, StandardCharsets.UTF_8));
            Log.d("MyCustomBean", "MyCustomBean: 反序列化========" + jsonObject.toString());
            //根据Json的Key值把每一个值填入本类的属性中
            setMsg_type(jsonObject.optInt(BEAN_MSG_TYPE));
            if (jsonObject.has(BEAN_EXT_INFO)) {
                JSONObject extJson = jsonObject.getJSONObject(BEAN_EXT_INFO);
                setExt_info(parseJsonToExtInfoBean(extJson));

            }
            if (jsonObject.has(BEAN_JSON_USER)) {
                JSONObject userJson = jsonObject.getJSONObject(BEAN_JSON_USER);
                setUserInfo(parseJsonToUserInfo(userJson));

            }
        } catch (JSONException e) {
            Log.e("JSONException", "MyCustomBean " + e.toString());
            Log.e("JSONException", "MyCustomBean " + e.getMessage());

            android.util.Log.getStackTraceString(e);
        }
    }

    /**
     * Missing ints become 0 and a missing content becomes an empty string, so a decoded bean never
     * holds null content.
     */
    private ExtInfoBean parseJsonToExtInfoBean(JSONObject jsonObj) {
        final String BEAN_MEDIA_TYPE = "media_type";
        final String BEAN_CONNECT_STATUS = "connect_status";
        final String BEAN_CONTENT = "content";


        ExtInfoBean extInfoBean = new ExtInfoBean();
        extInfoBean.setMedia_type(jsonObj.optInt(BEAN_MEDIA_TYPE));
        extInfoBean.setConnect_status(jsonObj.optInt(BEAN_CONNECT_STATUS));
        extInfoBean.setContent(jsonObj.optString(BEAN_CONTENT));

        return extInfoBean;
    }

    /**
     * Reads msg_type, ext_info and user info in writeToParcel's order.
     */
    public CustomTellHintBean(Parcel source) {
        setMsg_type(ParcelUtils.readIntFromParcel(source));
        setExt_info(ParcelUtils.readFromParcel(source, ExtInfoBean.class));
        setUserInfo(ParcelUtils.readFromParcel(source, UserInfo.class));

    }


    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public ExtInfoBean getExt_info() {
        return ext_info;
    }

    public void setExt_info(CustomTellHintBean.ExtInfoBean ext_info) {
        this.ext_info = ext_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The ints media_type and connect_status carry no range checks and default to 0; content is
     * free text.
     */
    public static class ExtInfoBean implements Parcelable {
        private int media_type;

        private int connect_status;
        private String content;

        /**
         * Keys must match parseJsonToExtInfoBean; a null content is dropped by Android's put and
         * decodes back as an empty string.
         */
        public JSONObject toJson() {
            final String BEAN_MEDIA_TYPE = "media_type";
            final String BEAN_CONNECT_STATUS = "connect_status";
            final String BEAN_CONTENT = "content";

            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put(BEAN_MEDIA_TYPE, getMedia_type());
                jsonObj.put(BEAN_CONNECT_STATUS, getConnect_status());
                jsonObj.put(BEAN_CONTENT, getContent());
            } catch (JSONException e) {
                Log.e("JSONException", "丫丫丫丫" + e.getMessage());
            }
            return jsonObj;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes media_type, connect_status, content; the Parcel constructor below reads them back
         * in this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelUtils.writeToParcel(dest, getMedia_type());
            ParcelUtils.writeToParcel(dest, getConnect_status());
            ParcelUtils.writeToParcel(dest, getContent());

        }

        /**
         * Parcelable requires this CREATOR to rebuild ExtInfoBean from a Parcel.
         */
        public static final Parcelable.Creator<ExtInfoBean> CREATOR = new Parcelable.Creator<ExtInfoBean>() {
            @Override
            public ExtInfoBean createFromParcel(Parcel source) {
                return new ExtInfoBean(source);
            }

            @Override
            public ExtInfoBean[] newArray(int size) {
                return new ExtInfoBean[size];
            }
        };

        public ExtInfoBean() {
        }

        /**
         * Reads the two ints, then content, matching writeToParcel.
         */
        public ExtInfoBean(Parcel source) {
            this.setMedia_type(ParcelUtils.readIntFromParcel(source));
            this.setConnect_status(ParcelUtils.readIntFromParcel(source));
            this.setContent(ParcelUtils.readFromParcel(source));

        }

        public int getMedia_type() {
            return media_type;
        }

        public void setMedia_type(int media_type) {
            this.media_type = media_type;
        }

        public int getConnect_status() {
            return connect_status;
        }

        public void setConnect_status(int connect_status) {
            this.connect_status = connect_status;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
