package cn.com.calvelor.www.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * Reads a flag the server sends as a number (0 = false, anything else = true), as JSON true/false
 * or as the text of either.
 */
public class BooleanJsonDeserializer extends JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        JsonToken token = p.getCurrentToken();
        if (token == JsonToken.VALUE_TRUE) {
            return Boolean.TRUE;
        }
        if (token == JsonToken.VALUE_FALSE) {
            return Boolean.FALSE;
        }
        if (token == JsonToken.VALUE_NUMBER_INT) {
            return p.getLongValue() != 0;
        }
        if (token == JsonToken.VALUE_NUMBER_FLOAT) {
            return p.getDoubleValue() != 0;
        }
        String text = p.getValueAsString();
        if (text == null) {
            return Boolean.FALSE;
        }
        text = text.trim();
        if ("true".equalsIgnoreCase(text)) {
            return Boolean.TRUE;
        }
        try {
            return Double.parseDouble(text) != 0;
        } catch (NumberFormatException e) {
            return Boolean.FALSE;
        }
    }

    /**
     * JSON null reads as false; the annotated fields are primitive booleans.
     */
    @Override
    public Boolean getNullValue(DeserializationContext ctxt) {
        return Boolean.FALSE;
    }
}
