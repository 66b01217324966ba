/*
 * Holds the user part of the token answer and carries it between components as a Parcel.
 * InstagramBean writes the nested UserBean as a Parcelable, and UserBean writes its id and
 * username as two strings.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Instagram's access_token answer; only the user is kept.
 */
public class InstagramBean implements Parcelable {
    private UserBean user;

    protected InstagramBean(Parcel in) {
        // Reads with UserBean's class loader so the creator can be found; a user written as null
        // comes back null.
        user = in.readParcelable(UserBean.class.getClassLoader());
    }

    public static final Creator<InstagramBean> CREATOR = new Creator<InstagramBean>() {
        @Override
        public InstagramBean createFromParcel(Parcel in) {
            return new InstagramBean(in);
        }

        @Override
        public InstagramBean[] newArray(int size) {
            return new InstagramBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name before the fields, which lets readParcelable pick
        // UserBean.CREATOR.
        dest.writeParcelable(user, flags);
    }

    public UserBean getUser() {
        return user;
    }

    public static class UserBean implements Parcelable {
        private String id;
        private String username;

        /**
         * Reads id and then username, the same order writeToParcel uses.
         */
        protected UserBean(Parcel in) {
            id = in.readString();
            username = in.readString();
        }

        public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
            @Override
            public UserBean createFromParcel(Parcel in) {
                return new UserBean(in);
            }

            @Override
            public UserBean[] newArray(int size) {
                return new UserBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(username);
        }

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }
    }
}
