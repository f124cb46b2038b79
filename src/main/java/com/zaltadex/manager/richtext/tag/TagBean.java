package com.zaltadex.manager.richtext.tag;

/**
 * One link of a rich text: a web address (href, no link type) or an app link with its type
 * ("2" user, "4" topic), id and name.
 */
public class TagBean {

    private final String href;
    private final String linkType;
    private final String id;
    private final String name;

    public TagBean(String href, String linkType, String id, String name) {
        this.href = href;
        this.linkType = linkType;
        this.id = id;
        this.name = name;
    }

    public String getHref() {
        return href;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
