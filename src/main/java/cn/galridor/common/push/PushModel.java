/*
 * Holds a push's custom fields and is Serializable so the whole object can travel as an Intent
 * extra. It has setters only, and every field stays null until set.
 */
package cn.galridor.common.push;

import java.io.Serializable;

/**
 * A clicked push's custom content, sent on with the PUSH_COMING broadcast.
 */
public class PushModel implements Serializable {

    private String type;
    private String text;
    private String url;
    /**
     * url_dig, url_det and url_app are separate fields; nothing here chooses between them.
     */
    private String url_dig;
    private String url_det;
    private String url_app;

    public void setType(String type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl_dig(String url_dig) {
        this.url_dig = url_dig;
    }

    public void setUrl_det(String url_det) {
        this.url_det = url_det;
    }

    public void setUrl_app(String url_app) {
        this.url_app = url_app;
    }
}
