/*
 * Parcelable record of one certification photo, holding four strings: document type, local file
 * path, file size and uploaded URL. writeToParcel and the protected Parcel constructor handle the
 * fields in one fixed order, and CREATOR rebuilds instances through that constructor.
 */
package com.zenvarix.terminal.app.ui.bankcertification.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 进件照片: one certification document photo (documentType e.g. "0002", "0005") with its file
 * path, size and uploaded URL.
 */
public class PhotoInfoEntity implements Parcelable {

    private String documentType;
    private String filePath;
    private String fileSize;
    private String fileUrl;

    /**
     * Leaves every field null until the setters fill it; Parcel.writeString accepts null, so an
     * unfilled field comes back as null.
     */
    public PhotoInfoEntity() {
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.documentType);
        dest.writeString(this.filePath);
        dest.writeString(this.fileSize);
        dest.writeString(this.fileUrl);
    }

    /**
     * Must read in writeToParcel's order: type, path, size, URL. All four are strings, so a
     * swapped pair would raise no error and would put values in the wrong fields.
     */
    protected PhotoInfoEntity(Parcel in) {
        this.documentType = in.readString();
        this.filePath = in.readString();
        this.fileSize = in.readString();
        this.fileUrl = in.readString();
    }

    public static final Creator<PhotoInfoEntity> CREATOR = new Creator<PhotoInfoEntity>() {
        @Override
        public PhotoInfoEntity createFromParcel(Parcel source) {
            return new PhotoInfoEntity(source);
        }

        @Override
        public PhotoInfoEntity[] newArray(int size) {
            return new PhotoInfoEntity[size];
        }
    };
}
