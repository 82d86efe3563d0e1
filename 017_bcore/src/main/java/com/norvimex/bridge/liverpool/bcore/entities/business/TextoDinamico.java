/*
 * One piece of formatted text: its content plus bold, underline and trailing-newline flags. Every
 * field starts with a non-null default (false or an empty string), but the setters store null as
 * given.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

public class TextoDinamico {

    private Boolean isBold = Boolean.FALSE;
    private Boolean isUnderline = Boolean.FALSE;
    private String content = "";
    private Boolean hasNewLine = Boolean.FALSE;
    
    public Boolean getIsBold() {
        return isBold;
    }
    
    public void setIsBold(Boolean isBold) {
        this.isBold = isBold;
    }
    
    public Boolean getIsUnderline() {
        return isUnderline;
    }
    
    public void setIsUnderline(Boolean isUnderline) {
        this.isUnderline = isUnderline;
    }
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public Boolean getHasNewLine() {
        return hasNewLine;
    }
    
    public void setHasNewLine(Boolean hasNewLine) {
        this.hasNewLine = hasNewLine;
    }
    
    /**
     * Builds a one-line dump in field order. A new instance prints as "TextoDinamico
     * {isBold:false, isUnderline:false, content:, hasNewLine:false}", and a null field prints as
     * "null".
     */
    public String toString(){
        return new StringBuffer()
            .append("TextoDinamico {")
            .append("isBold:").append(isBold).append(", ")
            .append("isUnderline:").append(isUnderline).append(", ")
            .append("content:").append(content).append(", ")
            .append("hasNewLine:").append(hasNewLine).append("}")
            .toString();
    }
}
