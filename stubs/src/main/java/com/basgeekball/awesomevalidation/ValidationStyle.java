// Stand-in for AwesomeValidation (not served): where the error text shows.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    /**
     * Only UNDERLABEL exists here; the library also has BASIC, COLORATION and TEXT_INPUT_LAYOUT.
     */
    UNDERLABEL
}
