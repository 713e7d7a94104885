/*
 * Carries a category's id, name and feed path, and can be parcelled so it can travel in fragment
 * arguments and intents.
 */
package fr.galmevan.legorafi.data.model.categories;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news category: its id (stored in the articles' category column), its name and its feed path.
 */
public class Category implements Parcelable {
    public String id;
    public String name;
    public String feed;

    public Category(String id, String name, String feed) {
        this.id = id;
        this.name = name;
        this.feed = feed;
    }

    /**
     * Reads the three strings in the same order that writeToParcel writes them; changing one order
     * without the other would mix up the fields.
     */
    private Category(Parcel in) {
        id = in.readString();
        name = in.readString();
        feed = in.readString();
    }

    /**
     * Android uses this creator to rebuild a Category from a parcel and to size arrays of them.
     */
    public static Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(feed);
    }
}
