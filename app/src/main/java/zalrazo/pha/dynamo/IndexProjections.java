package zalrazo.pha.dynamo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for easier declaration of several IndexProjection-s.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface IndexProjections {
    /**
     * @return The list of index projections defined on a table.
     */
    IndexProjection[] projections();
}
