package com.zenlabex.russianfmradio.fmradio.models;

import com.orm.SugarRecord;

/**
 * TV channel, stored by Sugar in table TELEVISION with the columns TV_ID, NAME, LOGO, STREAM,
 * STREAM_HQ, CATEGORY_ID, IS_FAVORITE and LOCAL_IMAGE. Gson fills it from the channel list.
 */
public class Television extends SugarRecord {

    private int tvId;

    private String name;

    /**
     * Empty, never null, for a channel without an online logo; the list then shows localImage.
     */
    private String logo = "";

    private String stream;

    private String stream_hq;

    /**
     * 0 for TV channels, 1 for sports, 2 for cartoon.
     */
    private int categoryId = 0;

    /**
     * Kept as an int flag like RadioObject's; 1 marks a favorite.
     */
    private int isFavorite = 0;

    private int localImage;

    public Television() {
    }

    public int getTvId() {
        return tvId;
    }

    public void setTvId(int tvId) {
        this.tvId = tvId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getStream_hq() {
        return stream_hq;
    }

    public void setStream_hq(String stream_hq) {
        this.stream_hq = stream_hq;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getLocalImage() {
        return localImage;
    }

    public void setLocalImage(int localImage) {
        this.localImage = localImage;
    }
}
