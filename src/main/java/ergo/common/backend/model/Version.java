package ergo.common.backend.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The newest app version from the backend: its version code and a description with one text per
 * language, which may be null.
 */
public class Version implements Parcelable {
    private int code;
    private LocalizedString description;

    public int getCode() {
        return code;
    }

    public LocalizedString getDescription() {
        return description;
    }

    /**
     * A missing code gives 0, which never counts as newer. The description is null when its key
     * is absent or not an object.
     */
    public static Version from(final JSONObject jsonObject) {
        Version version = new Version();
        version.code = jsonObject.optInt("code");
        JSONObject description = jsonObject.optJSONObject("description");
        version.description = description == null ? null : LocalizedString.from(description);
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order code, description must match the read order in Version(Parcel).
        dest.writeInt(this.code);
        dest.writeParcelable(this.description, flags);
    }

    public Version() {
    }

    protected Version(Parcel in) {
        this.code = in.readInt();
        this.description = in.readParcelable(LocalizedString.class.getClassLoader());
    }

    public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
