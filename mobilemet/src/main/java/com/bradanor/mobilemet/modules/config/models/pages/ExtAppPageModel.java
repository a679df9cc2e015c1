/*
 * A sidebar page for an external app, naming the app's package in _package.
 */
package com.bradanor.mobilemet.modules.config.models.pages;

public class ExtAppPageModel extends PageModel {
    public String _package;
}
