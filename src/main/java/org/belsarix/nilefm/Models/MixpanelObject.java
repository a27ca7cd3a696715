package org.belsarix.nilefm.Models;

/**
 * One analytics property, a name and its value, e.g. ("Show name", "Morning Show").
 */
public class MixpanelObject {
    private String key;
    private String value;

    public MixpanelObject(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
