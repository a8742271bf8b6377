// Stand-in for Umeng social 6.x media.UMWeb under its shrunk name media.k: a web page share (b = setTitle, a(UMImage) = setThumb, a(String) = setDescription).
package com.umeng.socialize.media;

public class k {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public k(String url) {
        this.url = url;
    }

    public void b(String title) {
        this.title = title;
    }

    public void a(UMImage thumb) {
        this.thumb = thumb;
    }

    public void a(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }
}
