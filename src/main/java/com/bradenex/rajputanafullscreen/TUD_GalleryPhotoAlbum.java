/*
 * A holder for one media-store bucket, filled through setters. The album grid reads bucketName and
 * totalCount, while dateTaken and data have setters and no getters.
 */
package com.bradenex.rajputanafullscreen;

/**
 * One folder of the device's videos, as the media store groups them.
 */
public class TUD_GalleryPhotoAlbum {
    private long bucketId;
    private String bucketName;
    private String dateTaken;
    private String data;
    /**
     * The number of videos in the bucket, which the album grid prints as its count label.
     */
    private int totalCount;

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
