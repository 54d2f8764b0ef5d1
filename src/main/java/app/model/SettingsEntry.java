/*
 * Holds three public strings, title, summary and key, each initialized to an empty string instead
 * of null.
 */
package app.model;

public class SettingsEntry {
    public String title;
    public String summary;
    public String key;

    {
        title = "";
        summary = "";
        key = "";
    }
}
