package com.pelbera.lingke.linke.model.entity;

public class BannerEntity {
    public String title ;
    /**
     * imgaddr starts empty and width and height start at 0, so unset values read as "" or 0; title
     * and jumpUrl start null.
     */
    public String imgaddr = "";
    public int width = 0;
    public int height = 0;
    public int jumpCode ;
    public String jumpUrl;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgaddr() {
        return imgaddr;
    }

    public void setImgaddr(String imgaddr) {
        this.imgaddr = imgaddr;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
