/*
 * Bean Validation constraint for login names, checked at runtime by UsernameValidator on annotated
 * fields or getters.
 */
package zalrazo.pha.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

import zalrazo.pha.validation.validators.UsernameValidator;

/**
 * A login name of letters, digits and _ - . @ & # only.
 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = UsernameValidator.class)
public @interface Username {
    // Message reported when UsernameValidator rejects a value.
    String message() default "invalid username";

    // groups and payload are the attributes every Bean Validation constraint must declare; both
    // are empty by default.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
