// Stand-in for AwesomeValidation (not served): where the error text shows.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC, COLORATION, UNDERLABEL, TEXT_INPUT_LAYOUT
}
