/*
 * Holds a question point's questions as parsed from the server, and lets one question be written
 * to and read from a Parcel. Options are written inline as pairs of strings, so OptionsBean does
 * not need to be Parcelable.
 */
package com.daltelor.wrggk.activity.videopoint.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A question point's question(s), as the server gives them.
 */
public class PointExamDetail {
    public List<QUESTIONBean> question = new ArrayList<>();

    /**
     * One question: type 1 single choice, 2 multiple choice, 6 judge; the title is HTML.
     */
    public static class QUESTIONBean implements Parcelable {
        public String type;
        public String title;
        public List<OptionsBean> options = new ArrayList<>();
        /** The id of the point the answer is recorded under. */
        public String qIdForUpload;

        public QUESTIONBean() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Changing the order in
         * one method but not the other scrambles every field after that point.
         */
        protected QUESTIONBean(Parcel in) {
            type = in.readString();
            title = in.readString();
            qIdForUpload = in.readString();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                // Java evaluates arguments left to right, so the first string read is the title
                // and the second is isCorrect.
                options.add(new OptionsBean(in.readString(), in.readString()));
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(title);
            dest.writeString(qIdForUpload);
            // The count is written first so the reader knows how many pairs follow. Two options
            // write 2, then four strings.
            dest.writeInt(options.size());
            for (OptionsBean option : options) {
                dest.writeString(option.optionTitle);
                dest.writeString(option.isCorrect);
            }
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no special contents are reported.
            return 0;
        }

        public static final Creator<QUESTIONBean> CREATOR = new Creator<QUESTIONBean>() {
            @Override
            public QUESTIONBean createFromParcel(Parcel in) {
                return new QUESTIONBean(in);
            }

            @Override
            public QUESTIONBean[] newArray(int size) {
                return new QUESTIONBean[size];
            }
        };
    }

    /**
     * An option: its text and isCorrect "1" or "0".
     */
    public static class OptionsBean {
        public String optionTitle;
        public String isCorrect;

        public OptionsBean(String optionTitle, String isCorrect) {
            this.optionTitle = optionTitle;
            this.isCorrect = isCorrect;
        }
    }
}
