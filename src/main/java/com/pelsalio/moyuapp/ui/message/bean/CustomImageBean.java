/*
 * Defines a RongIM message content, flagged as counted and persisted, that carries an int
 * msg_type, image metadata in the nested ExtInfoBean, and the sender's user info. It has two wire
 * forms: encode() and the byte[] constructor write and read UTF-8 JSON under the keys msg_type,
 * ext_info and user, while writeToParcel() and the Parcel constructor move the same three values
 * in a fixed order. ExtInfoBean repeats this pattern for its own six fields, so adding or renaming
 * a field means changing both its JSON pair and its Parcel pair.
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
 * The tag value is the object name used to find these messages; CustomImageMessage queries history
 * by the same string, so both must change together.
 */
@MessageTag(value = "JT:USER_IMAGE", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CustomImageBean extends MessageContent {
    private int msg_type;
    private ExtInfoBean ext_info;

    /**
     * CREATOR lets Android rebuild the bean from a Parcel by delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator<CustomImageBean> CREATOR = new Parcelable.Creator<CustomImageBean>() {
        @Override
        public CustomImageBean createFromParcel(Parcel source) {
            return new CustomImageBean(source);
        }

        @Override
        public CustomImageBean[] newArray(int size) {
            return new CustomImageBean[size];
        }
    };

    /**
     * Starts with msg_type 0 and ext_info null, so encode() on a fresh bean writes only msg_type
     * plus any user info.
     */
    public CustomImageBean() {

    }

    /**
     * msg_type is always written, ext_info and user only when non-null; a JSONException is
     * swallowed, so the bytes still hold whatever keys were added before it.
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
     * Writes msg_type, ext_info, user info in that order; the Parcel constructor reads the same
     * order, and any mismatch shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getMsg_type());
        ParcelUtils.writeToParcel(dest, getExt_info());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * Decodes the UTF-8 JSON from encode(). A missing msg_type becomes 0; ext_info and user are
     * set only when present. If ext_info is not a JSON object, getJSONObject throws before user is
     * read, so user info stays null while msg_type keeps its parsed value.
     */
    public CustomImageBean(byte[] data) {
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
     * Missing keys give 0 through optInt and an empty string through optString, so a decoded
     * ExtInfoBean never holds null strings, unlike one filled by setters.
     */
    private CustomImageBean.ExtInfoBean parseJsonToExtInfoBean(JSONObject jsonObj) {
        final String BEAN_WIDTH = "width";
        final String BEAN_HEIGHT = "height";
        final String BEAN_IMAGE = "image";
        final String BEAN_THUMBNAIL = "thumbnail";
        final String BEAN_LOCALITY_IMAGE = "localityImage";
        final String BEAN_OLD_MESSAGE_ID="oldMessageId";
        ExtInfoBean extInfoBean = new ExtInfoBean();
        extInfoBean.setWidth(jsonObj.optInt(BEAN_WIDTH));
        extInfoBean.setHeight(jsonObj.optInt(BEAN_HEIGHT));
        extInfoBean.setImage(jsonObj.optString(BEAN_IMAGE));
        extInfoBean.setThumbnail(jsonObj.optString(BEAN_THUMBNAIL));
        extInfoBean.setLocalityImage(jsonObj.optString(BEAN_LOCALITY_IMAGE));
        extInfoBean.setOldMessageId(jsonObj.optInt(BEAN_OLD_MESSAGE_ID));
        return extInfoBean;
    }

    /**
     * Reads back in writeToParcel's order: msg_type, ext_info, user info.
     */
    public CustomImageBean(Parcel source) {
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

    public void setExt_info(CustomImageBean.ExtInfoBean ext_info) {
        this.ext_info = ext_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Holds width, height, remote image and thumbnail strings, a local path and oldMessageId;
     * CustomImageMessage sizes its bubble from width and height.
     */
    public static class ExtInfoBean implements Parcelable {
        private int width;
        private int height;
        private String image;
        private String thumbnail;
        private String localityImage;
        private int oldMessageId;

        /**
         * Key names must match parseJsonToExtInfoBean. With Android's org.json, put with a null
         * value removes the key, so a null image is omitted here and decodes back as an empty
         * string.
         */
        public JSONObject toJson() {
            final String BEAN_WIDTH = "width";
            final String BEAN_HEIGHT = "height";
            final String BEAN_IMAGE = "image";
            final String BEAN_THUMBNAIL = "thumbnail";
            final String BEAN_LOCALITY_IMAGE = "localityImage";
            final String BEAN_OLD_MESSAGE_ID="oldMessageId";
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put(BEAN_WIDTH, getWidth());
                jsonObj.put(BEAN_HEIGHT, getHeight());
                jsonObj.put(BEAN_IMAGE, getImage());
                jsonObj.put(BEAN_THUMBNAIL, getThumbnail());
                jsonObj.put(BEAN_LOCALITY_IMAGE, getLocalityImage());
                jsonObj.put(BEAN_OLD_MESSAGE_ID, getOldMessageId());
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
         * Six values in a fixed order, ints and strings interleaved; the Parcel constructor below
         * must read them in exactly this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelUtils.writeToParcel(dest, getWidth());
            ParcelUtils.writeToParcel(dest, getHeight());
            ParcelUtils.writeToParcel(dest, getImage());
            ParcelUtils.writeToParcel(dest, getThumbnail());
            ParcelUtils.writeToParcel(dest, getLocalityImage());
            ParcelUtils.writeToParcel(dest, getOldMessageId());
        }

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
         * Mirrors writeToParcel: width, height, image, thumbnail, localityImage, oldMessageId.
         */
        public ExtInfoBean(Parcel source) {
            this.setWidth(ParcelUtils.readIntFromParcel(source));
            this.setHeight(ParcelUtils.readIntFromParcel(source));
            this.setImage(ParcelUtils.readFromParcel(source));
            this.setThumbnail(ParcelUtils.readFromParcel(source));
            this.setLocalityImage(ParcelUtils.readFromParcel(source));
            this.setOldMessageId(ParcelUtils.readIntFromParcel(source));
        }

        public int getOldMessageId() {
            return oldMessageId;
        }

        public void setOldMessageId(int oldMessageId) {
            this.oldMessageId = oldMessageId;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getLocalityImage() {
            return localityImage;
        }

        public void setLocalityImage(String localityImage) {
            this.localityImage = localityImage;
        }
    }
}
