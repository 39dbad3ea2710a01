/* Stand-in for one Baidu vertical ad response: a title and an image URL. */
package com.baidu.mobad.chuilei;

public class BaiduChuileiResponse {
    private final String title;
    private final String imageUrl;

    public BaiduChuileiResponse(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
