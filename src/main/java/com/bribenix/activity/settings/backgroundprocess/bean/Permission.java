package com.bribenix.activity.settings.backgroundprocess.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One background permission of a Brand. values names it ("battery", "overlay", "notification" or a
 * brand-specific key, with "unable_go" when no settings page can be opened); schemes are the
 * settings pages to try in order; guideUrl is an optional help page. hideDot is screen state, not
 * read from the asset.
 */
public class Permission implements Serializable {
    private String title;
    private String subtitle;
    private String values;
    private String guideUrl;
    /**
     * The settings pages are tried in this order until one opens.
     */
    private List<Scheme> schemes;
    /**
     * hideDot is absent from the asset, so it starts false.
     */
    private boolean hideDot;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getValues() {
        return values;
    }

    public String getGuideUrl() {
        return guideUrl;
    }

    public List<Scheme> getSchemes() {
        return schemes;
    }

    public boolean isHideDot() {
        return hideDot;
    }

    public void setHideDot(boolean hideDot) {
        this.hideDot = hideDot;
    }
}
