/*
 * Defines a custom RongIM notification message that carries a jump type, a title, content text and
 * an optional nested ExtInfoBean holding jump targets (topic, theme, task, link, sub jump type).
 * The message has two round trips. encode() writes the fields as a UTF-8 JSON object and the
 * byte[] constructor parses it back. writeToParcel and the Parcel constructor (reached through
 * CREATOR) move the same fields through an Android Parcel. Each pair must agree on key names or on
 * field order, and ExtInfoBean repeats the same scheme for the nested object.
 */
package com.pelsalio.moyuapp.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.message.NotificationMessage;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the type name the library matches against incoming payloads to choose this
 * class, so it has to stay identical wherever this message type is produced.
 */
@MessageTag(value = "VC:PUSH_MSG",flag = MessageTag.NONE)//自定义融云消息
public class PushMessage extends NotificationMessage {




    /**
     * Becomes 0 when decoded JSON lacks the jump_type key, because optInt falls back to 0.
     */
    private int jump_type;
    private String push_content;
    private String push_title;
    /**
     * Serialized under the JSON key jump_info but exposed through getExt_info/setExt_info; it
     * stays null when the decoded JSON has no jump_info key.
     */
    private ExtInfoBean jump_info;

    /**
     * Leaves every field at its default (0 or null), so values have to be filled in through the
     * setters.
     */
    public PushMessage() {
    }

    @Override
    public byte[] encode() {





        // The keys written here are the ones the byte[] constructor reads back. jump_info is added
        // only when an ExtInfoBean is set. A null title or content is also left out, because
        // JSONObject.put with a null value removes the key, and the decoder then reads it back as
        // an empty string.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("jump_type", getJump_type());
            jsonObject.put("push_content", getPush_content());
            jsonObject.put("push_title", getPush_title());
            if (getExt_info()!=null){
                jsonObject.putOpt("jump_info", getExt_info().toJson());
            }
        } catch (JSONException e) {
            // No exception reaches the caller; a failed put leaves the keys added before it in the
            // output.
            Log.getStackTraceString(e);
        }

        // UTF-8 is used on both the encode and decode side, so non-ASCII title and content text
        // survive the round trip.
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (jump type, content, title, ext info) must match the reads in the Parcel
        // constructor exactly, since Parcel data carries no field names.
        ParcelUtils.writeToParcel(dest, this.getJump_type());
        ParcelUtils.writeToParcel(dest, this.getPush_content());
        ParcelUtils.writeToParcel(dest, this.getPush_title());
        ParcelUtils.writeToParcel(dest, this.getExt_info());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Decodes the bytes produced by encode(). Missing keys fall back to 0 for ints and an empty
     * string for strings; for example {"jump_type":2} gives jump type 2, an empty title and
     * content, and a null ext info.
     */
    public PushMessage(byte[] data) {

        try {
            JSONObject jsonObject = new JSONObject(new String(data, StandardCharsets.UTF_8));

            Log.d("MyCustomBean", "MyCustomBean: 反序列化========" + jsonObject.toString());

            setJump_type(jsonObject.optInt("jump_type"));
            setPush_content(jsonObject.optString("push_content"));
            setPush_title(jsonObject.optString("push_title"));
            // getJSONObject throws if jump_info is present but not an object. The catch then
            // leaves the three fields set above in place and ext info null.
            if (jsonObject.has("jump_info")) {
                setExt_info(parseJsonToExtInfoBean(jsonObject.getJSONObject("jump_info")));
            }

        } catch (JSONException e) {
            Log.e("JSONException", "MyCustomBean " + e.toString());
            Log.e("JSONException", "MyCustomBean " + e.getMessage());
            Log.getStackTraceString(e);
        }


    }

    /**
     * Mirrors ExtInfoBean.toJson using the same keys; a missing key becomes 0 or an empty string
     * instead of throwing.
     */
    private ExtInfoBean parseJsonToExtInfoBean(JSONObject jsonObject){
        ExtInfoBean extInfoBean = new ExtInfoBean();

        extInfoBean.setTopic_id(jsonObject.optInt("topic_id"));
        extInfoBean.setTopic_name(jsonObject.optString("topic_name"));
        extInfoBean.setLink(jsonObject.optString("link"));
        extInfoBean.setTask_id(jsonObject.optInt("task_id"));
        extInfoBean.setTheme_id(jsonObject.optInt("theme_id"));
        extInfoBean.setTheme_name(jsonObject.optString("theme_name"));
        extInfoBean.setSub_jump_type(jsonObject.optInt("sub_jump_type"));
        return extInfoBean;
    }


    /**
     * Reads the fields in exactly the order writeToParcel wrote them. The nested bean is rebuilt
     * through its class, so it depends on ExtInfoBean keeping its own Parcel layout in step.
     */
    public PushMessage(Parcel in) {



        this.setJump_type(ParcelUtils.readIntFromParcel(in));
        this.setPush_content(ParcelUtils.readFromParcel(in));
        this.setPush_title(ParcelUtils.readFromParcel(in));
        this.setExt_info(ParcelUtils.readFromParcel(in, ExtInfoBean.class));

    }

    /**
     * Parcelable requires this so Android can recreate the message from a Parcel through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    public int getJump_type() {
        return jump_type;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public String getPush_content() {
        return push_content;
    }

    public void setPush_content(String push_content) {
        this.push_content = push_content;
    }

    public String getPush_title() {
        return push_title;
    }

    public void setPush_title(String push_title) {
        this.push_title = push_title;
    }

    public ExtInfoBean getExt_info() {
        return jump_info;
    }

    public void setExt_info(ExtInfoBean ext_info) {
        this.jump_info = ext_info;
    }

    /**
     * Holds the jump-target details nested under jump_info. toJson and the outer
     * parseJsonToExtInfoBean form its JSON round trip, while writeToParcel and the Parcel
     * constructor form its Parcel round trip.
     */
    public  static class ExtInfoBean implements Parcelable {



        /**
         * Key names must match parseJsonToExtInfoBean in the outer class; null strings are left
         * out because put with a null value removes the key.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("topic_id", getTopic_id());
                jsonObject.put("topic_name", getTopic_name());
                jsonObject.put("link", getLink());
                jsonObject.put("task_id", getTask_id());
                jsonObject.put("theme_id", getTheme_id());
                jsonObject.put("theme_name", getTheme_name());
                jsonObject.put("sub_jump_type", getSub_jump_type());

            } catch (JSONException e) {
                Log.e("JSONException", "丫丫丫丫" + e.getMessage());
            }

            return jsonObject;
        }

        private int theme_id;
        private String theme_name;
        private int topic_id;
        private String topic_name;
        private String link;
        private int task_id;
        private int sub_jump_type;

        public ExtInfoBean() {
        }

        /**
         * Reads topic id, topic name, link, task id, theme id, theme name, then sub jump type.
         * This is the same order as writeToParcel; the order in which the fields are declared has
         * no effect on the Parcel layout.
         */
        public ExtInfoBean(Parcel in) {
            this.setTopic_id(ParcelUtils.readIntFromParcel(in));
            this.setTopic_name(ParcelUtils.readFromParcel(in));
            this.setLink(ParcelUtils.readFromParcel(in));
            this.setTask_id(ParcelUtils.readIntFromParcel(in));
            this.setTheme_id(ParcelUtils.readIntFromParcel(in));
            this.setTheme_name(ParcelUtils.readFromParcel(in));
            this.setSub_jump_type(ParcelUtils.readIntFromParcel(in));
        }

        public int getTheme_id() {
            return theme_id;
        }

        public void setTheme_id(int theme_id) {
            this.theme_id = theme_id;
        }

        public String getTheme_name() {
            return theme_name;
        }

        public void setTheme_name(String theme_name) {
            this.theme_name = theme_name;
        }

        public int getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(int topic_id) {
            this.topic_id = topic_id;
        }

        public String getTopic_name() {
            return topic_name;
        }

        public void setTopic_name(String topic_name) {
            this.topic_name = topic_name;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public int getTask_id() {
            return task_id;
        }

        public void setTask_id(int task_id) {
            this.task_id = task_id;
        }

        public int getSub_jump_type() {
            return sub_jump_type;
        }

        public void setSub_jump_type(int sub_jump_type) {
            this.sub_jump_type = sub_jump_type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Adding or reordering a field here needs the same change in the Parcel constructor,
            // or every later field is read from the wrong slot.
            ParcelUtils.writeToParcel(dest, this.getTopic_id());
            ParcelUtils.writeToParcel(dest, this.getTopic_name());
            ParcelUtils.writeToParcel(dest, this.getLink());
            ParcelUtils.writeToParcel(dest, this.getTask_id());
            ParcelUtils.writeToParcel(dest, this.getTheme_id());
            ParcelUtils.writeToParcel(dest, this.getTheme_name());
            ParcelUtils.writeToParcel(dest, this.getSub_jump_type());
        }

        public static final Parcelable.Creator<ExtInfoBean> CREATOR = new Parcelable.Creator<ExtInfoBean>() {
            @Override
            public ExtInfoBean createFromParcel(Parcel in) {
                return new ExtInfoBean(in);
            }

            @Override
            public ExtInfoBean[] newArray(int size) {
                return new ExtInfoBean[size];
            }
        };

    }
}
