/*
 * The submit page, with an extra info string from the config.
 */
package com.bradanor.mobilemet.modules.config.models.pages;

public class UGCPageModel extends PageModel {
    public String info;
}
