package zalrazo.pha.dynamo;

import com.amazonaws.services.dynamodbv2.model.ProjectionType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Simple definition of an Index projection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface IndexProjection {
    /**
     * @return Name of the index.
     */
    String indexName();

    /**
     * @return Type of the index projection.
     */
    ProjectionType projectionType();
}
