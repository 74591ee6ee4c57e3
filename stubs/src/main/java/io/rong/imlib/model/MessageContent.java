// Stand-in for the RongCloud IM SDK: base of every message body; encode() gives the JSON bytes sent, a (byte[]) constructor decodes them.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses carry @MessageTag, a public (byte[]) constructor (JSON in UTF-8), a (Parcel)
 * constructor with a CREATOR, and encode(). The optional sender info travels as JSON
 * {"id", "name", "portrait"}, usually under the key "user".
 */
public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;

    public MessageContent() {
    }

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The user info as JSON, or null when there is none. */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", userInfo.userId);
            json.put("name", userInfo.name);
            if (userInfo.portraitUri != null) {
                json.put("portrait", userInfo.portraitUri.toString());
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public UserInfo parseJsonToUserInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        String portrait = json.optString("portrait");
        return new UserInfo(json.optString("id"), json.optString("name"),
                TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
    }
}
