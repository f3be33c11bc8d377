/*
 * Parses CSS-like declarations into a map from property name to value.
 */
package org.renvaren.app.lib.common.style.css;

import java.util.HashMap;
import java.util.Map;

import org.renvaren.app.lib.common.util.StringUtils;

public class Style
{
    private final Map<String, String> properties = new HashMap<>();

    /**
     * @param declarations CSS-like declarations, e.g. "height: 50; color: #000000"
     */
    public Style(String declarations) {
        // Pieces without a colon are skipped and a repeated name keeps its last value; height: 50;
        // color: #000000 gives height 50 and color #000000.
        for (String declaration : declarations.split(";")) {
            // The limit of 2 keeps any further colons in the value.
            String[] parts = declaration.split(":", 2);
            if (parts.length == 2)
                properties.put(parts[0].trim(), parts[1].trim());
        }
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public int getIntProperty(String name) {
        // Reads leading digits, so 50px gives 50 and a missing property gives 0.
        return StringUtils.parseInt(getProperty(name));
    }
}
