package app.model;

import java.util.ArrayList;

/**
 * All three fields start as empty strings rather than null.
 */
public class SettingsEntry {
    public String title;
    public String summary;
    public String key;

    static {
        new ArrayList<>();
        new ArrayList<>();
    }

    {
        title = "";
        summary = "";
        key = "";
    }
}
