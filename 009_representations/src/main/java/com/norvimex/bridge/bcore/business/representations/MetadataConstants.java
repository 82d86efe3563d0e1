/*
 * Keys for metadata maps naming a list's element type or map's value type.
 */
package com.norvimex.bridge.bcore.business.representations;

public class MetadataConstants
{

     public static final String LIST_ELEMENT_TYPE = "listElementType";

     public static final String MAP_VALUE_TYPE = "mapValueType";
}
