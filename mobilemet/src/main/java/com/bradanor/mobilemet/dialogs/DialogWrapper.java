/*
 * Keeps one static flag shared across the whole process; setFullScreenPreferred is its only
 * writer.
 */
package com.bradanor.mobilemet.dialogs;

/** Whether the app's dialogs prefer to fill the screen (phones) or float (tablets). */
public class DialogWrapper {
    private static boolean fullScreenPreferred;

    public static void setFullScreenPreferred(boolean preferred) { fullScreenPreferred = preferred; }

}
