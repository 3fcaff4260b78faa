package com.torletro.videoaddesigner.ui.ClipSelection.UnsplashNetwork.Data;

/**
 * Gson model of one Unsplash photo as the app server's Unsplash lists send it: its id, the URL its
 * file is downloaded from, the thumbnail's size and URL, and the photographer.
 */
public class UnsplashPhoto {
    private String id;
    private String downloadUrl;
    private int thumbWidth;
    private int thumbHeight;
    private Urls urls;
    private User user;

    public String getId() {
        return id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public Urls getUrls() {
        return urls;
    }

    public User getUser() {
        return user;
    }

    /** The photo's renditions; the grid shows the thumbnail. */
    public static class Urls {
        private String thumb;

        public String getThumb() {
            return thumb;
        }
    }

    /** The photographer, credited under the photo. */
    public static class User {
        private String name;

        public String getName() {
            return name;
        }
    }

    /** Width over height of the thumbnail: above 1 a landscape photo, below 1 a portrait one. */
    public float whRatio() {
        return (float) thumbWidth / thumbHeight;
    }
}
