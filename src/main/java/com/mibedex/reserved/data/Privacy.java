/*
 * Holds one terms entry for display: title, subtitle, content, a relative url, an acceptance flag
 * and a type. getUrl prepends the stored domain to the relative url, and getTitle appends the
 * type's marker, so both return composed values rather than raw fields. All strings start empty
 * and the type starts as REQUIREMENT.
 */
package com.mibedex.reserved.data;

public class Privacy {
    private String url = "";

    private String title = "";
    private String subTitle = "";
    private String content = "";
    private String DOMAIN = "https://terms.example/#/";
    private String EXTENSTION = ".html";
    private boolean isAccept = false;
    private Type type = Type.REQUIREMENT;
    enum Type {
        REQUIREMENT,
        SELECTION;
        /**
         * Returns the parenthesised marker that getTitle appends. The default branch cannot be
         * reached with the two constants, but the method needs a return on every path.
         */
        public String strType() {
            switch (this) {
                case REQUIREMENT:
                    return "(필수)";
                case SELECTION:
                    return "(선택)";
                default:
                    return "";
            }
        }
    }

    public String getUrl() {
        // Plain concatenation with no separator: after setUrl("privacy") this returns the domain
        // immediately followed by "privacy".
        return DOMAIN + url;
    }

    public String getTitle() {
        return title+ type.strType();
    }

    public String getContent() {
        return content;
    }

    public String getDOMAIN() {
        return DOMAIN;
    }

    public String getEXTENSTION() {
        return EXTENSTION;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Type getType() {
        return type;
    }

    public boolean isAccept() {
        return isAccept;
    }

    public void setAccept(boolean accept) {
        isAccept = accept;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDOMAIN(String DOMAIN) {
        this.DOMAIN = DOMAIN;
    }

    public void setEXTENSTION(String EXTENSTION) {
        this.EXTENSTION = EXTENSTION;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
