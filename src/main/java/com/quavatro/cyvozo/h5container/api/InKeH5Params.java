package com.quavatro.cyvozo.h5container.api;

import java.io.Serializable;

/**
 * What an H5 page is opened with; travels in the intent as "WEBKIT_PARAMS".
 */
public class InKeH5Params implements Serializable {
    private String url;
    private String title;
    private boolean vasSonicControl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    /** Whether a page with iksonic=1 may load through its Sonic session. */
    public boolean isVasSonicControl() {
        return vasSonicControl;
    }
}
