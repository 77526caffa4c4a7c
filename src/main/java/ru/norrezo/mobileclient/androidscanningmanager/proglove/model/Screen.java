package ru.norrezo.mobileclient.androidscanningmanager.proglove.model;

/**
 * Content data for new screen on Scanner
 *
 * @param templateId - template ID
 * @param separator - separator for content data
 * @param content - string with content data
 * @param rightCornerText - text in the right top corner
 * @param duration - duration of the GUI page
 * @param refreshType - display refresh type
 */
public class Screen {
    public String separator;
    public String content;
    public String templateId;
    public String rightCornerText;
    public int duration;
    public RefreshType refreshType;

    /**
     * Content is split by the separator, so the defaults give two fields, "test" and "test". The
     * templateId is left null until a caller sets it.
     */
    public Screen() {
        separator = "|";
        content = "test|test";
        rightCornerText = "";
        duration = 0;
        refreshType = RefreshType.DEFAULT;
    }
}
