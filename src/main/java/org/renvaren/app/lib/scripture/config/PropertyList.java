/*
 * String-valued settings keyed by name, with typed readers.
 */
package org.renvaren.app.lib.scripture.config;

import java.util.HashMap;
import java.util.Map;

import org.renvaren.app.lib.common.util.StringUtils;

public class PropertyList
{
    private final Map<String, String> values = new HashMap<>();

    public void setProperty(String name, String value) {
        values.put(name, value);
    }

    public String getString(String name) {
        return values.get(name);
    }

    public boolean getBoolean(String name) {
        // Only true, in any case, reads as true; a missing value reads as false.
        return Boolean.parseBoolean(values.get(name));
    }

    public int getInt(String name, int defaultValue) {
        String value = values.get(name);
        // A missing or empty value gives the default, but a non-numeric one such as abc gives 0.
        return StringUtils.isEmpty(value) ? defaultValue : StringUtils.toInt(value);
    }
}
