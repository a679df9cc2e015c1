/*
 * A Twitter entry of the app config, kept as two public strings, an id and a url.
 */
package com.bradanor.mobilemet.modules.config.models;

public class TwitterConfigModel {
    public String id;
    public String url;
}
