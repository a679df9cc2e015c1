/*
 * Declares a class-level constraint naming two properties whose values FieldMatcher compares for
 * equality; the nested List lets one type carry several such pairs.
 */
package zalrazo.pha.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

import zalrazo.pha.validation.validators.FieldMatcher;

@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = { FieldMatcher.class })
public @interface MatchFields {
    String message() default "Fields do not match";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    // The name is resolved as a bean property through BeanUtils, so a wrong name makes validation
    // fail instead of throwing.
    String firstFieldName();

    String secondFieldName();

    @Target({ ElementType.TYPE, ElementType.ANNOTATION_TYPE })
    @Retention(RetentionPolicy.RUNTIME)
    public @interface List {
        MatchFields[] value();
    }
}
