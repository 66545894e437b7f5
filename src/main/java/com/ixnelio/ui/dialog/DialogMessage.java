package com.ixnelio.ui.dialog;

import com.ixnelio.data.models.response.ApiError;

/**
 * A class for dialog messages.
 */
public class DialogMessage
{

    /**
     * The main message
     */
    private String message = "";

    /**
     * The details section of the message.
     */
    private String detail = "";

    private String title = "";
    /**
     * -11 means no code, and getMessage then leaves out the code suffix.
     */
    private int code = -11;

    /**
     * The fields are swapped on purpose in this code: the error's message becomes the title, and
     * the error's title becomes the message.
     */
    public DialogMessage(ApiError error) {
        if (error != null) {
            if (error.getMessage() != null) {
                this.title = error.getMessage();
            }
            if (error.getTitle() != null) {
                this.message = error.getTitle();
            }
            this.code = error.getCode();
        }
    }

    /**
     * Instantiates a new Dialog message.
     *
     * @param title   the tittle of the message
     * @param message the main message
     */
    public DialogMessage(String title, String message)
    {
        if (title != null) {
            this.title = title;
        }
        if (message != null) {
            this.message = message;
        }
    }

    public DialogMessage(int code, String title, String message)
    {
        this(title, message);
        this.code = code;
    }

    public DialogMessage(int code, String message)
    {
        // The single text is used as both title and message.
        this(message, message);
        this.code = code;
    }

    public DialogMessage(String message)
    {
        this(message, message);
    }

    /**
     * Getter for the details: the title the message was made with, which the dialogs show as theirs.
     *
     * @return The detail.
     */
    public String getDetail()
    {
        return title;
    }

    /**
     * Getter for the message.
     *
     * @return The message.
     */
    public String getMessage()
    {
        // For example, message "Failed" with code 404 gives "Failed (404) ", including the
        // trailing space.
        return (code == -11) ? message :
                message.concat(String.format(" (%d) ", code));
    }
}
