/*
 * Relates itemCode to relatedItemCode and labels the link with a relationName and a relationType
 * string.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class RelatedItemData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String itemCode;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    private String relatedItemCode;

    public String getRelatedItemCode() {
        return relatedItemCode;
    }

    public void setRelatedItemCode(String relatedItemCode) {
        this.relatedItemCode = relatedItemCode;
    }

    private String relationName;

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    /**
     * Free-form String; no set of allowed values is checked, so any text, or null, is accepted.
     */
    private String relationType;

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }
}
