/*
 * Holds a banner from the backend: whether to show it, a timestamp, and per-language URL, title
 * and description texts. Banner.from maps the data object of a banner reply into it, and the
 * Parcelable members let it pass between Android components. The parcel constructor reads the
 * fields in the same order that writeToParcel writes them, so the two must change together.
 */
package ergo.common.backend.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Banner implements Parcelable {
    private boolean showable;
    private long timestamp;
    private LocalizedString url;
    private LocalizedString title;
    private LocalizedString description;

    public boolean isShowable() {
        return showable;
    }

    public void setShowable(final boolean showable) {
        this.showable = showable;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public LocalizedString getUrl() {
        return url;
    }

    public void setUrl(final LocalizedString url) {
        this.url = url;
    }

    public LocalizedString getTitle() {
        return title;
    }

    public void setTitle(final LocalizedString title) {
        this.title = title;
    }

    public LocalizedString getDescription() {
        return description;
    }

    public void setDescription(final LocalizedString description) {
        this.description = description;
    }

    /**
     * Missing keys fall back to false for showBanner and 0 for timestamp. A missing or non-object
     * banners, title or description entry leaves that field null rather than an empty
     * LocalizedString.
     */
    public static Banner from(final JSONObject jsonObject) {
        Banner banner = new Banner();
        banner.setShowable(jsonObject.optBoolean("showBanner"));
        banner.setTimestamp(jsonObject.optLong("timestamp"));
        // The per-language URLs are read from the banners key and stored as url.
        JSONObject urls = jsonObject.optJSONObject("banners");
        JSONObject title = jsonObject.optJSONObject("title");
        JSONObject description = jsonObject.optJSONObject("description");
        banner.setUrl(urls == null ? null : LocalizedString.from(urls));
        banner.setTitle(title == null ? null : LocalizedString.from(title));
        banner.setDescription(description == null ? null : LocalizedString.from(description));
        return banner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order showable, url, title, description, timestamp, with the boolean as a
        // single byte of 1 or 0.
        dest.writeByte(this.showable ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.url, flags);
        dest.writeParcelable(this.title, flags);
        dest.writeParcelable(this.description, flags);
        dest.writeLong(this.timestamp);
    }

    public Banner() {
    }

    protected Banner(Parcel in) {
        this.showable = in.readByte() != 0;
        // LocalizedString's class loader is passed so the nested parcelables can be recreated; a
        // field written as null by writeParcelable reads back as null.
        this.url = in.readParcelable(LocalizedString.class.getClassLoader());
        this.title = in.readParcelable(LocalizedString.class.getClassLoader());
        this.description = in.readParcelable(LocalizedString.class.getClassLoader());
        this.timestamp = in.readLong();
    }

    public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel source) {
            return new Banner(source);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
