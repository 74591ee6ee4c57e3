/*
 * Defines a Rong IM message content registered under the tag VC:SYS_MSG and flagged as counted and
 * persisted. It carries a type, title, picture, text and an optional jump target. encode writes
 * the fields as UTF-8 JSON and the byte-array constructor reads them back, while writeToParcel and
 * the Parcel constructor move the same fields in a fixed order. The nested JumpInfo serializes the
 * same way, as a JSON object or a parcel.
 */
package com.pelsalio.moyuapp.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "VC:SYS_MSG", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class OfficialMessageBean extends MessageContent {

    private String msg_type;
    private String title;
    private String pic;
    private String text;
    private JumpInfo jump_info;

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public OfficialMessageBean() {

    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", getMsg_type());
            json.put("title", getTitle());
            json.put("pic", getPic());
            json.put("text", getText());
            if (getJump_info() != null) {
                json.putOpt("jump_info", getJump_info().toJson());
            }
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }


    /**
     * Rebuilds instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<OfficialMessageBean> CREATOR = new Creator<OfficialMessageBean>() {

        @Override
        public OfficialMessageBean createFromParcel(Parcel source) {
            return new OfficialMessageBean(source);
        }

        @Override
        public OfficialMessageBean[] newArray(int size) {
            return new OfficialMessageBean[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order msg_type, title, pic, text, jump_info must match the Parcel
        // constructor's read order, or values land in the wrong fields.
        ParcelUtils.writeToParcel(dest, getMsg_type());
        ParcelUtils.writeToParcel(dest, getTitle());
        ParcelUtils.writeToParcel(dest, getPic());
        ParcelUtils.writeToParcel(dest, getText());
        ParcelUtils.writeToParcel(dest, getJump_info());
    }


    public OfficialMessageBean(byte[] data) {
        JSONObject jsonObject;
        try {
            // Each key is read only when present, so missing keys leave their fields null.
            jsonObject = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // Logs the whole decoded JSON at debug level.
            Log.d("MyCustomBean", "MyCustomBean: 反序列化========" + jsonObject.toString());
            if (jsonObject.has("msg_type")) {
                setMsg_type(jsonObject.optString("msg_type"));
            }
            if (jsonObject.has("title")) {
                setTitle(jsonObject.optString("title"));
            }
            if (jsonObject.has("pic")) {
                setPic(jsonObject.optString("pic"));
            }
            if (jsonObject.has("text")) {
                setText(jsonObject.optString("text"));
            }
            // getJSONObject throws when jump_info is not a JSON object. The catch below then
            // leaves jump_info null, while fields read earlier stay set.
            if (jsonObject.has("jump_info")) {
                setJump_info(parseJsontoJumpInfo(jsonObject.getJSONObject("jump_info")));
            }
        } catch (JSONException e) {
            Log.e("JSONException", "MyCustomBean " + e.toString());
            Log.e("JSONException", "MyCustomBean " + e.getMessage());
            Log.getStackTraceString(e);
        }
    }

    /**
     * optString gives an empty string for a missing key, so a decoded JumpInfo never gets null
     * fields from absent keys.
     */
    private JumpInfo parseJsontoJumpInfo(JSONObject jsonObject) {
        JumpInfo jumpInfo = new JumpInfo();
        jumpInfo.setJump_type(jsonObject.optString("jump_type"));
        jumpInfo.setJump_text(jsonObject.optString("jump_text"));
        jumpInfo.setJump_link(jsonObject.optString("jump_link"));
        return jumpInfo;
    }

    public OfficialMessageBean(Parcel in) {
        // Reads in the same order that writeToParcel writes.
        setMsg_type(ParcelUtils.readFromParcel(in));
        setTitle(ParcelUtils.readFromParcel(in));
        setPic(ParcelUtils.readFromParcel(in));
        setText(ParcelUtils.readFromParcel(in));
        setJump_info(ParcelUtils.readFromParcel(in, JumpInfo.class));
    }

    public JumpInfo getJump_info() {
        return jump_info;
    }

    public void setJump_info(JumpInfo jump_info) {
        this.jump_info = jump_info;
    }

    /**
     * Parcelable jump target nested in the official message; toJson also writes it as a nested
     * JSON object inside encode.
     */
    public static class JumpInfo implements Parcelable {
        public static final Creator<JumpInfo> CREATOR = new Creator<JumpInfo>() {
            @Override
            public JumpInfo createFromParcel(Parcel source) {
                return new JumpInfo(source);
            }

            @Override
            public JumpInfo[] newArray(int size) {
                return new JumpInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        private String jump_type;
        private String jump_text;
        private String jump_link;

        /**
         * Keys with null values are omitted here, as in encode.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("jump_type", jump_type);
                json.put("jump_text", jump_text);
                json.put("jump_link", jump_link);
            } catch (JSONException e) {
                Log.e("JSONException", "ooooooo" + e.getMessage());
            }
            return json;
        }

        public JumpInfo() {
        }

        public String getJump_type() {
            return jump_type;
        }

        public void setJump_type(String jump_type) {
            this.jump_type = jump_type;
        }

        public String getJump_text() {
            return jump_text;
        }

        public void setJump_text(String jump_text) {
            this.jump_text = jump_text;
        }

        public String getJump_link() {
            return jump_link;
        }

        public void setJump_link(String jump_link) {
            this.jump_link = jump_link;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order type, text, link must match the read order in the Parcel constructor
            // below.
            ParcelUtils.writeToParcel(dest, getJump_type());
            ParcelUtils.writeToParcel(dest, getJump_text());
            ParcelUtils.writeToParcel(dest, getJump_link());
        }

        public JumpInfo(Parcel in) {
            setJump_type(ParcelUtils.readFromParcel(in));
            setJump_text(ParcelUtils.readFromParcel(in));
            setJump_link(ParcelUtils.readFromParcel(in));
        }


    }
}
