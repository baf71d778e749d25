package com.ixmevex.intelligence.widget.banner;

/**
 * One page of a banner: its image, title and the id of what it shows.
 */
public class BannerItem {
    private String image;
    private String title;
    private int id;

    public BannerItem(String image, String title, int id) {
        this.image = image;
        this.title = title;
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
