/*
 * Lets a manager push a text message to a screen, with a title-and-text value holder and a set of
 * screen kinds.
 */
package ru.norrezo.mobileclient.androidscanningmanager;

public interface Display {
    void setMessage(String message);

    class Message{
        public final String message;
        public final String title;

        public Message(String message, String title){
            this.message = message;
            this.title = title;
        }
    }

    enum ScreenType{
        REGULAR,
        CONFIRM,
        ERROR,
        WARNING
    }
}
