/*
 * Stores one text in five language variants and picks the variant for a language code. from builds
 * it from a JSON object keyed by code and keeps absent languages null. get selects a variant by
 * code, and the Parcelable members copy all five fields in a fixed order.
 */
package ergo.common.backend.model;

import android.os.Parcel;
import android.os.Parcelable;

import ergo.common.util.JsonUtil;

import org.json.JSONObject;

public class LocalizedString implements Parcelable {

    private String lv;
    private String et;
    private String en;
    private String ru;
    private String lt;

    public void setLv(String lv) {
        this.lv = lv;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setRu(String ru) {
        this.ru = ru;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public String getLv() {
        return lv;
    }

    public String getEt() {
        return et;
    }

    public String getEn() {
        return en;
    }

    public String getRu() {
        return ru;
    }

    public String getLt() {
        return lt;
    }

    /**
     * Returns null when no strings object is given, and also when the object lacks that variant.
     * Any code outside the five, for example "de", throws IllegalStateException rather than
     * falling back to another language.
     */
    public static String get(LocalizedString strings, String language) {
        if (strings == null) return null;

        switch (language) {
            case "lv":
                return strings.getLv();
            case "et":
                return strings.getEt();
            case "en":
                return strings.getEn();
            case "ru":
                return strings.getRu();
            case "lt":
                return strings.getLt();
            default:
                throw new IllegalStateException(String.format("Invalid language: %s", language));
        }
    }

    /**
     * Each language is read on its own, so {"en":"Hi"} gives en "Hi" and leaves the other four
     * null.
     */
    public static LocalizedString from(final JSONObject jsonObject) {
        LocalizedString localizedString = new LocalizedString();
        localizedString.setEn(optString(jsonObject, "en"));
        localizedString.setEt(optString(jsonObject, "et"));
        localizedString.setLt(optString(jsonObject, "lt"));
        localizedString.setLv(optString(jsonObject, "lv"));
        localizedString.setRu(optString(jsonObject, "ru"));
        return localizedString;
    }

    /**
     * JsonUtil.optString gives "" for a missing key; here a missing language is null too.
     */
    private static String optString(final JSONObject jsonObject, String key) {
        return jsonObject.has(key) ? JsonUtil.optString(jsonObject, key) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order lv, et, en, ru, lt must match the parcel constructor below. writeString
        // accepts null, so absent languages come back as null after the round trip.
        dest.writeString(this.lv);
        dest.writeString(this.et);
        dest.writeString(this.en);
        dest.writeString(this.ru);
        dest.writeString(this.lt);
    }

    public LocalizedString() {
    }

    protected LocalizedString(Parcel in) {
        this.lv = in.readString();
        this.et = in.readString();
        this.en = in.readString();
        this.ru = in.readString();
        this.lt = in.readString();
    }

    public static final Parcelable.Creator<LocalizedString> CREATOR = new Parcelable.Creator<LocalizedString>() {
        @Override
        public LocalizedString createFromParcel(Parcel source) {
            return new LocalizedString(source);
        }

        @Override
        public LocalizedString[] newArray(int size) {
            return new LocalizedString[size];
        }
    };
}
