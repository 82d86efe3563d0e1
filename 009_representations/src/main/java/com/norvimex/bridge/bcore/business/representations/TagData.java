/*
 * Holds a tag's image, code, line1 and Integer order, plus two raw lists, itemsTags and tags,
 * whose element types the class does not fix.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.util.List;
import java.io.Serializable;

public class TagData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Both lists are null until set, and the setters store the caller's list itself, so later
     * changes to that list show through the getters.
     */
    private List itemsTags;

    public List getItemsTags() {
        return itemsTags;
    }

    public void setItemsTags(List itemsTags) {
        this.itemsTags = itemsTags;
    }

    private List tags;

    public List getTags() {
        return tags;
    }

    public void setTags(List tags) {
        this.tags = tags;
    }

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String line1;

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    private Integer order;

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
}
