/*
 * Links Giphy API results to local storage: it picks which rendition of a GIF to cache, preloads a
 * fixed set of GIFs, and keeps a GIF's data on a chat message. getCacheFileData turns a Data item
 * into a CacheFileData with a file name, URL and size. runPreloadGifs first saves the whole
 * response as JSON in preferences, then hands each CacheFileData to its own GifLoader, and
 * getPreloadResponce reads that saved JSON back. loadForMessage fetches one GIF by id, stores its
 * JSON in the message, saves the message to the database and then tells its listener. Every method
 * is static, and the saved preference is the only state they share.
 */
package com.ixnelio.additions.giphy;

import android.text.TextUtils;

import com.ixnelio.additions.giphy.api.APIServiceGiphy;
import com.ixnelio.additions.giphy.api.ApiGiphyFetchById;
import com.ixnelio.additions.giphy.api.ApiGiphyFetchMultipleById;
import com.ixnelio.additions.giphy.models.CacheFileData;
import com.ixnelio.additions.giphy.models.Data;
import com.ixnelio.additions.giphy.models.DataResponse;
import com.ixnelio.additions.giphy.models.ImageVariant;
import com.ixnelio.additions.giphy.models.Images;
import com.ixnelio.additions.giphy.models.SingleDataResponse;
import com.ixnelio.data.models.db.DbMessage;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.helper.PrefsHelper;
import com.ixnelio.util.log.Logger;

import java.util.List;

public class GiphyHelper {

    /**
     * Rendition keys; each is also put in front of the GIF id to form the cache file name, so
     * different renditions of one GIF get separate files.
     */
    public  static final String ORIGINAL = "original";
    public static final String FIXED_HEIGHT = "fixed_height";
    public static final String FIXED_HEIGHT_DOWNSAMPLED = "fixed_height_downsampled";
    public static final String DOWNSIZED_MEDIUM = "downsized_medium";
    public static final String DOWNSIZED_LARGE = "downsized_large";

    /**
     * Preferences key that holds the JSON of the last preload response.
     */
    public static final String PREF_SAVED_GIPHY_RESPONSE ="PREF_SAVED_GIPHY_RESPONSE";

    /**
     * Ids that runPreloadGifs fetches in a single request.
     */
    public static final String[] PRELOAD_GIFS_ID = {"7GsSgemwffVh6","l3vQWYABv6Ownd8T6","guvCWEaSNe7iE"};

    /**
     * Returns null for null data; otherwise it always returns an object with the id set, even when
     * no rendition has a URL, and in that case name, URL and size stay unset.
     */
    public static CacheFileData getCacheFileData(Data data){

        if (data==null) return null;

        CacheFileData cData = new CacheFileData();

        String id = data.getId();

        cData.setId(id);

        Images images = data.getImages();
        if (images!=null){

            ImageVariant original = images.getOriginal();
            ImageVariant fixed_height_downsampled = images.getFixed_height_downsampled();
            ImageVariant fixed_height = images.getFixed_height();
            ImageVariant downsized_large = images.getDownsized_large();
            ImageVariant downsized_medium = images.getDownsized_medium();

            // The original is filled in first but is overwritten by any later branch that has a
            // URL, so it only survives when none of the smaller renditions has one.
            if (original != null && !TextUtils.isEmpty(original.getUrl())){
                cData.setFileName(ORIGINAL.concat(id));
                cData.setFileUrl(original.getUrl());
                try {
                    // A missing or non-numeric width becomes 0 instead of stopping the choice of
                    // rendition; height below works the same way.
                    cData.setWidth(Integer.parseInt(original.getWidth()));
                }catch (NumberFormatException e){
                    Logger.report(e);
                    cData.setWidth(0);
                }
                try {
                    cData.setHeight(Integer.parseInt(original.getHeight()));

                }catch (NumberFormatException e){
                    Logger.report(e);
                    cData.setHeight(0);
                }
            }

            // After the original, the priority is downsized_large, then downsized_medium, then
            // fixed_height, then fixed_height_downsampled, and only the first with a non-empty URL
            // wins. Example: if only original and fixed_height have URLs for id abc, the file name
            // becomes fixed_heightabc with fixed_height's URL and size.
            if (downsized_large!=null &&  !TextUtils.isEmpty(downsized_large.getUrl())){
                cData.setFileName(DOWNSIZED_LARGE.concat(id));
                cData.setFileUrl(downsized_large.getUrl());
                try {
                    cData.setWidth(Integer.parseInt(downsized_large.getWidth()));
                }catch (NumberFormatException e){
                    Logger.report(e);
                    cData.setWidth(0);
                }
                try {
                    cData.setHeight(Integer.parseInt(downsized_large.getHeight()));
                }catch (NumberFormatException e){
                    Logger.report(e);
                    cData.setHeight(0);
                }
            }else if (downsized_medium!=null &&  !TextUtils.isEmpty(downsized_medium.getUrl())){
                cData.setFileName(DOWNSIZED_MEDIUM.concat(id));
                cData.setFileUrl(downsized_medium.getUrl());
                try {
                    cData.setWidth(Integer.parseInt(downsized_medium.getWidth()));
                }catch (NumberFormatException e){
                    Logger.report(e);
                    cData.setWidth(0);
                }
                try {
                    cData.setHeight(Integer.parseInt(downsized_medium.getHeight()));
                }catch (NumberFormatException e){
                    Logger.report(e);
                    cData.setHeight(0);
                }
            }else if (fixed_height!=null && !TextUtils.isEmpty(fixed_height.getUrl())){
                cData.setFileName(FIXED_HEIGHT.concat(id));
                cData.setFileUrl(fixed_height.getUrl());
                try {
                    cData.setWidth(Integer.parseInt(fixed_height.getWidth()));
                }catch (NumberFormatException e){
                    Logger.report(e);
                    cData.setWidth(0);
                }
                try {
                    cData.setHeight(Integer.parseInt(fixed_height.getHeight()));

                }catch (NumberFormatException e){
                    Logger.report(e);
                    cData.setHeight(0);
                }
            } else if (fixed_height_downsampled!=null && !TextUtils.isEmpty(fixed_height_downsampled.getUrl())){
                cData.setFileName(FIXED_HEIGHT_DOWNSAMPLED.concat(id));
                cData.setFileUrl(fixed_height_downsampled.getUrl());
                try {
                    cData.setWidth(Integer.parseInt(fixed_height_downsampled.getWidth()));
                }catch (NumberFormatException e){
                    Logger.report(e);
                    cData.setWidth(0);
                }
                try {
                    cData.setHeight(Integer.parseInt(fixed_height_downsampled.getHeight()));

                }catch (NumberFormatException e){
                    Logger.report(e);
                    cData.setHeight(0);
                }
            }
        }

        return  cData;
    }

    /**
     * Fetches the preload ids and, on success, saves the response and downloads each usable GIF
     * into the cache; the start and failure callbacks do nothing.
     */
    public static void runPreloadGifs(){

        APIServiceGiphy.getInstance().fetchById(PRELOAD_GIFS_ID, new ApiGiphyFetchMultipleById.IOnApiGiphyFetchMultipleById() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onFailed(ApiError error) {

            }

            @Override
            public void onSuccess(DataResponse apiResponse) {
                if (apiResponse!=null){

                    // Saved before any download starts, so getPreloadResponce has the data even if
                    // some downloads fail.
                    savePreloadResponce(apiResponse);



                    try {
                        List<Data> resultList = apiResponse.getData();

                        if (resultList!=null && resultList.size()!=0){
                            for (Data data : resultList) {
                                if (data != null) {
                                    CacheFileData cacheFileData = getCacheFileData(data);
                                    // Each GIF gets its own GifLoader with no listener, so the
                                    // only result is the file in the cache; a file that is already
                                    // cached is not downloaded again.
                                    if (cacheFileData != null && cacheFileData.validate()) {
                                        //download gif
                                        new GifLoader().loadGif(cacheFileData.getFileUrl(),cacheFileData.getFileName());
                                    }
                                }

                            }

                        }


                    }catch (Exception e){
                        // An exception while walking the list stops the remaining downloads for
                        // this response and is only logged.
                        Logger.report(e);
                    }

                }
            }

            @Override
            public boolean isAvailable() {
                return true;
            }
        });
    }



    /**
     * Overwrites any earlier saved response; apiResponce must not be null because toJSON is called
     * on it.
     */
    public static void savePreloadResponce(DataResponse apiResponce){
        PrefsHelper.putString(PREF_SAVED_GIPHY_RESPONSE,apiResponce.toJSON());
    }

    public static DataResponse getPreloadResponce(){

        String savedPreloadString = PrefsHelper.getString(PREF_SAVED_GIPHY_RESPONSE);

        // Returns null when nothing has been saved; otherwise it parses the saved JSON back into a
        // DataResponse.
        return !TextUtils.isEmpty(savedPreloadString) ? DataResponse.fromJSON(savedPreloadString) :null;
    }

    /**
     * Returns the original rendition, or null when data or its images are missing.
     */
    public static ImageVariant getOriginImageVariant(Data data){
        if (data!=null){
            Images im = data.getImages();
            if (im!=null) return im.getOriginal();
        }
        return null;
    }


    /**
     * Parses a message's stored JSON, as written by loadForMessage, back into Data; null or empty
     * input gives null.
     */
    public static Data deserializeMessage(String value){

        if (TextUtils.isEmpty(value))
            return null;

        return GsonUtils.fromJson(value, Data.class);
    }



    /**
     * Fetches the GIF with giphyId and attaches it to message; the listener may be null, and when
     * it is set it gets exactly one of onSuccess or onFail.
     */
    public static void loadForMessage(String giphyId, DbMessage message, IOnLoadGiphyModelForMessage listener){

        APIServiceGiphy.getInstance().fetchById(giphyId, new ApiGiphyFetchById.IOnApiGiphyFetchById() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onFailed(ApiError error) {
                if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void onSuccess(SingleDataResponse apiResponse) {

                // The message is saved only when it has an id and a conversation and the response
                // is present; if any of these is missing, control falls through to onFail.
                if (message.getId() != null &&
                        message.getConversation()!= null &&
                        apiResponse!=null){
                    Data data = apiResponse.getData();

                    // The data is stored as JSON inside the message before saving, so
                    // deserializeMessage can restore it later.
                    message.setData(GsonUtils.toJson(data));

                    DatabaseManager.getInstance().saveMessage(message,message.getConversation());

                    if (listener != null) {
                        listener.onSuccess(data);
                        // Returning here keeps onFail from also firing after a success.
                        return;
                    }
                }

                if (listener != null) {
                    listener.onFail();
                }



            }

            @Override
            public boolean isAvailable() {
                return true;
            }
        });
    }



    public interface IOnLoadGiphyModelForMessage {
        void onSuccess(Data data);
        void onFail();
    }
}
