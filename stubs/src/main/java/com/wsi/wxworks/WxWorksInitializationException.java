// Stand-in for the WxWorks SDK: initialisation failure.
package com.wsi.wxworks;

public class WxWorksInitializationException extends Exception {
    public WxWorksInitializationException(String message) {
        super(message);
    }
}
