/*
 * Carries two sections, a NewGiftBean and a QuickCallBean, and moves them between Android
 * components as a tree of Parcelables. The outer bean writes each section with writeParcelable and
 * reads it back with that section's class loader. Each section writes its int, string and list
 * fields in a fixed order, and its Parcel constructor reads them back in that same order.
 * QuickCallBean nests a list of PriceBean, sent as a typed list and rebuilt through
 * PriceBean.CREATOR. NewGiftBean also has Gson helpers that build one bean or a list from JSON
 * text, either the whole text or the value under a named key.
 */
package com.pelsalio.moyuapp.ui.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoicePopDetailBean implements Parcelable {

    private NewGiftBean new_gift;
    private QuickCallBean quick_call;

    /**
     * Reads new_gift before quick_call, matching the order writeToParcel uses; changing the order
     * on one side only would mix up the two sections.
     */
    protected VoicePopDetailBean(Parcel in) {
        new_gift = in.readParcelable(NewGiftBean.class.getClassLoader());
        quick_call = in.readParcelable(QuickCallBean.class.getClassLoader());
    }

    /**
     * Parcel finds this object through the field name CREATOR, both to rebuild a bean and to
     * allocate typed arrays, so the field must stay public static final.
     */
    public static final Creator<VoicePopDetailBean> CREATOR = new Creator<VoicePopDetailBean>() {
        @Override
        public VoicePopDetailBean createFromParcel(Parcel in) {
            return new VoicePopDetailBean(in);
        }

        @Override
        public VoicePopDetailBean[] newArray(int size) {
            return new VoicePopDetailBean[size];
        }
    };

    public NewGiftBean getNew_gift() {
        return new_gift;
    }

    public void setNew_gift(NewGiftBean new_gift) {
        this.new_gift = new_gift;
    }

    public QuickCallBean getQuick_call() {
        return quick_call;
    }

    public void setQuick_call(QuickCallBean quick_call) {
        this.quick_call = quick_call;
    }


    /**
     * Each section is written together with its class name, which readParcelable uses with the
     * given class loader to pick that section's CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(new_gift, flags);
        dest.writeParcelable(quick_call, flags);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gson fills these fields by their exact names, so the JSON keys must be show, title, tip,
     * remain_free_time, button_text, rules and avatars.
     */
    public static class NewGiftBean implements Parcelable {

        private int show;
        private String title;
        private String tip;
        private int remain_free_time;
        private String button_text;
        private String rules;
        private List<String> avatars;

        /**
         * The read order must equal writeToParcel's: int show, title, tip, int remain_free_time,
         * button_text, rules, then the avatar string list.
         */
        protected NewGiftBean(Parcel in) {
            show = in.readInt();
            title = in.readString();
            tip = in.readString();
            remain_free_time = in.readInt();
            button_text = in.readString();
            rules = in.readString();
            avatars = in.createStringArrayList();
        }

        public static final Creator<NewGiftBean> CREATOR = new Creator<NewGiftBean>() {
            @Override
            public NewGiftBean createFromParcel(Parcel in) {
                return new NewGiftBean(in);
            }

            @Override
            public NewGiftBean[] newArray(int size) {
                return new NewGiftBean[size];
            }
        };

        public static NewGiftBean objectFromData(String str) {

            return new Gson().fromJson(str, NewGiftBean.class);
        }

        /**
         * The input must be a JSON object, and the value under key is taken as a string and
         * parsed. Malformed text or a missing key raises JSONException, which is printed, and the
         * method then returns null.
         */
        public static NewGiftBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), NewGiftBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The anonymous TypeToken subclass keeps the generic type ArrayList<NewGiftBean>, so Gson
         * builds NewGiftBean elements instead of generic maps.
         */
        public static List<NewGiftBean> arrayNewGiftBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<NewGiftBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Does the same key lookup as the keyed objectFromData. On a JSON failure it returns an
         * empty ArrayList instead of null, so callers can loop over the result on that path
         * without a null check.
         */
        public static List<NewGiftBean> arrayNewGiftBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<NewGiftBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();
        }

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public int getRemain_free_time() {
            return remain_free_time;
        }

        public void setRemain_free_time(int remain_free_time) {
            this.remain_free_time = remain_free_time;
        }

        public String getButton_text() {
            return button_text;
        }

        public void setButton_text(String button_text) {
            this.button_text = button_text;
        }

        public String getRules() {
            return rules;
        }

        public void setRules(String rules) {
            this.rules = rules;
        }

        public List<String> getAvatars() {
            return avatars;
        }

        public void setAvatars(List<String> avatars) {
            this.avatars = avatars;
        }

        /**
         * Writes in the order the Parcel constructor reads. A new field must be added at the same
         * position in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(show);
            dest.writeString(title);
            dest.writeString(tip);
            dest.writeInt(remain_free_time);
            dest.writeString(button_text);
            dest.writeString(rules);
            dest.writeStringList(avatars);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Holds show, tip, button_text, a list of PriceBean options and a list of avatar strings.
     * Unlike NewGiftBean, it has no JSON helpers.
     */
    public static class QuickCallBean implements Parcelable {

        private int show;
        private String tip;
        private String button_text;
        private List<PriceBean> price;
        private List<String> avatars;

        public List<String> getAvatars() {
            return avatars;
        }

        public void setAvatars(List<String> avatars) {
            this.avatars = avatars;
        }

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getButton_text() {
            return button_text;
        }

        public void setButton_text(String button_text) {
            this.button_text = button_text;
        }

        public List<PriceBean> getPrice() {
            return price;
        }

        public void setPrice(List<PriceBean> price) {
            this.price = price;
        }

        /**
         * Reads in write order: show, tip, button_text, price, avatars. The price list comes back
         * through PriceBean.CREATOR because writeToParcel stores it as a typed list, which carries
         * no class names.
         */
        protected QuickCallBean(Parcel in) {
            show = in.readInt();
            tip = in.readString();
            button_text = in.readString();
            price = in.createTypedArrayList(PriceBean.CREATOR);
            avatars = in.createStringArrayList();
        }

        public static final Creator<QuickCallBean> CREATOR = new Creator<QuickCallBean>() {
            @Override
            public QuickCallBean createFromParcel(Parcel in) {
                return new QuickCallBean(in);
            }

            @Override
            public QuickCallBean[] newArray(int size) {
                return new QuickCallBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(show);
            dest.writeString(tip);
            dest.writeString(button_text);
            dest.writeTypedList(price);
            dest.writeStringList(avatars);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * One price option: an option string plus a list of integers, sent through a Parcel as the
         * string followed by a generic list.
         */
        public static class PriceBean implements Parcelable {

            private String option;
            private List<Integer> price;

            public String getOption() {
                return option;
            }

            public void setOption(String option) {
                this.option = option;
            }

            public List<Integer> getPrice() {
                return price;
            }

            public void setPrice(List<Integer> price) {
                this.price = price;
            }

            /**
             * readList fills a list that must already exist, so a fresh ArrayList is created
             * first. The Integer class loader is passed so the boxed values written by writeList
             * can be read back.
             */
            protected PriceBean(Parcel in) {
                option = in.readString();
                price = new ArrayList<>();
                in.readList(price, Integer.class.getClassLoader());
            }

            public static final Creator<PriceBean> CREATOR = new Creator<PriceBean>() {
                @Override
                public PriceBean createFromParcel(Parcel in) {
                    return new PriceBean(in);
                }

                @Override
                public PriceBean[] newArray(int size) {
                    return new PriceBean[size];
                }
            };

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(option);
                // writeList tags each element with its value type, which lets readList in the
                // constructor restore each one as an Integer.
                dest.writeList(price);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }

}
