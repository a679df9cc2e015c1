/*
 * An immutable about-menu entry: a caption, a numeric data type from the table in the class
 * comment, and a data string read according to that type.
 */
package com.bradanor.mobilemet.models;

/** One entry of the about menu: data type 0 web page, 1 email, 2 analytics switch, 3 version. */
public class MenuItemAction {
    private final String caption;
    private final int dataType;
    private final String data;

    public MenuItemAction(String caption, int dataType, String data) {
        this.caption = caption;
        this.dataType = dataType;
        this.data = data;
    }

    public String getCaption() { return caption; }

    public int getDataType() { return dataType; }

    public String getData() { return data; }
}
