/*
 * Reads the two properties named by a MatchFields annotation from the validated object as strings
 * and reports whether they agree.
 */
package zalrazo.pha.validation.validators;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.commons.beanutils.BeanUtils;

import zalrazo.pha.validation.MatchFields;

public class FieldMatcher implements ConstraintValidator<MatchFields, Object> {
    private String firstFieldName;
    private String secondFieldName;

    @Override
    public void initialize(MatchFields constraintAnnotation) {
        this.firstFieldName = constraintAnnotation.firstFieldName();
        this.secondFieldName = constraintAnnotation.secondFieldName();
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        // Stays false if a property lookup throws, for example on a missing getter or a null
        // object, so such errors show up as a validation failure.
        boolean valid = false;
        try {
            String firstValue = BeanUtils.getProperty(value, firstFieldName);
            String secondValue = BeanUtils.getProperty(value, secondFieldName);

            // Both null passes, and equal non-null strings pass, while one null and one set fails;
            // e.g. "a"/"a" is valid, null/"a" and "a"/null are not.
            valid = !((firstValue != null) || (secondValue != null)) || ((firstValue != null) && firstValue
                    .equals(secondValue));
        } catch (Exception ignore) {
        }

        return valid;
    }
}
