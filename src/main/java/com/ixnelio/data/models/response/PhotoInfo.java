package com.ixnelio.data.models.response;

import android.text.TextUtils;

import com.ixnelio.App;
import com.ixnelio.data.models.db.DbPhotos;
import com.ixnelio.data.models.request.PhotoRequest;
import com.ixnelio.helper.UrlDecoder;
import com.ixnelio.util.PicassoHolder;
import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one profile or moment photo: its id, position, picture and source URLs, and where
 * it came from.
 */
public class PhotoInfo {

    @SerializedName("photo_id")
    private long photoId;

    @SerializedName("position_id")
    private int positionId;

    @SerializedName("picture")
    private String picture;

    @SerializedName("source")
    private String source;

    @SerializedName("options")
    private PhotoOptions options;

    /**
     * Starts loading the profile's picture and photos into the image cache, so that the screens
     * find them there.
     */
    public static void cachePhotos(ProfileResponse2 profile) {
        if (profile == null) {
            return;
        }
        Picasso picasso = PicassoHolder.INSTANCE.getPicasso(App.getAppContext());
        List<PhotoInfo> photos = new ArrayList<>();
        if (profile.getPhotos() != null) {
            photos.addAll(profile.getPhotos());
        }
        if (profile.getPicture() != null) {
            photos.add(profile.getPicture());
        }
        for (PhotoInfo photo : photos) {
            if (photo.hasSource()) {
                picasso.load(photo.getSourceUrl()).fetch();
            }
        }
    }

    public static List<DbPhotos> toDbPhotosList(List<PhotoInfo> photos) {
        List<DbPhotos> dbPhotos = new ArrayList<>();
        if (photos != null) {
            for (PhotoInfo photo : photos) {
                dbPhotos.add(photo.toDbPhotos());
            }
        }
        return dbPhotos;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public String getPictureUrl() {
        return UrlDecoder.decodeUrl(picture);
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * The source URL, decoded; {@link #getSourceEncoded()} gives it as received.
     */
    public String getSourceUrl() {
        return UrlDecoder.decodeUrl(source);
    }

    public String getSourceEncoded() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean hasSource() {
        return !TextUtils.isEmpty(source);
    }

    public PhotoOptions getOptions() {
        return options;
    }

    public void setOptions(PhotoOptions options) {
        this.options = options;
    }

    /**
     * The stored row keeps one URL: the source when there is one, else the picture.
     */
    public DbPhotos toDbPhotos() {
        DbPhotos dbPhotos = new DbPhotos();
        dbPhotos.setPhotoId(photoId);
        dbPhotos.setPositionId(positionId);
        dbPhotos.setImageUrl(hasSource() ? source : picture);
        if (options != null) {
            dbPhotos.setOptionsSourceType(options.getSourceType());
            dbPhotos.setOptionsPhotoId(options.getPhotoId());
        }
        return dbPhotos;
    }

    public PhotoRequest toRequest() {
        PhotoRequest request = new PhotoRequest();
        request.setPhotoId(photoId);
        request.setPositionId(positionId);
        request.setPicture(picture);
        request.setSource(source);
        request.setOptions(options);
        return request;
    }
}
