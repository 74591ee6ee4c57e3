// Stand-in for the RongCloud IM SDK: null-safe Parcel helpers used by message contents (a presence flag, then the value).
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {
    private static final int NULL = 0;
    private static final int PRESENT = 1;

    public static void writeToParcel(Parcel out, Integer value) {
        out.writeInt(value == null ? NULL : PRESENT);
        if (value != null) {
            out.writeInt(value);
        }
    }

    public static void writeToParcel(Parcel out, String value) {
        out.writeInt(value == null ? NULL : PRESENT);
        if (value != null) {
            out.writeString(value);
        }
    }

    public static void writeToParcel(Parcel out, Parcelable value) {
        out.writeInt(value == null ? NULL : PRESENT);
        if (value != null) {
            value.writeToParcel(out, 0);
        }
    }

    public static Integer readIntFromParcel(Parcel in) {
        return in.readInt() == NULL ? null : in.readInt();
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == NULL ? null : in.readString();
    }

    /** Reads a value written by writeToParcel(Parcel, Parcelable) through the class's CREATOR. */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> type) {
        if (in.readInt() == NULL) {
            return null;
        }
        try {
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) type.getField("CREATOR").get(null);
            return creator.createFromParcel(in);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " has no public CREATOR", e);
        }
    }
}
