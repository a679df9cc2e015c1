/*
 * JPA converter that stores a Java String in a PostgreSQL json column and reads it back. Writing
 * JSON-encodes the value, so abc is stored as the JSON string "abc", and reading decodes that back
 * to abc.
 */
package zalrazo.pha.model.pins;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.sql.SQLException;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

import org.postgresql.util.PGobject;

@Converter
class StringConverter implements AttributeConverter<String, PGobject> {

    /**
     * A null attribute becomes the JSON literal null inside the PGobject, not a SQL NULL.
     */
    @Override
    public PGobject convertToDatabaseColumn(String value) {
        try {
            PGobject po = new PGobject();
            po.setType("json");
            po.setValue(new ObjectMapper().writeValueAsString(value));
            return po;
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public String convertToEntityAttribute(PGobject pgObject) {
        // A null column maps to a null attribute before any parsing happens.
        if (pgObject == null)
            return null;
        try {
            return new ObjectMapper().readValue(pgObject.getValue(), String.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
