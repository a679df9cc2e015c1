/*
 * Accepts a username only when every character is an ASCII letter, a digit, or one of _ - . @ & #.
 */
package zalrazo.pha.validation.validators;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import zalrazo.pha.validation.Username;

public class UsernameValidator implements ConstraintValidator<Username, String> {
    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // Null counts as valid; because the pattern uses the star quantifier, the empty string
        // also passes.
        if (value == null) {
            return true;
        }
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_\\-\\.@&#]*$");
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }

    @Override
    public void initialize(Username username) {

    }
}
