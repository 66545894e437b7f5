/*
 * Checked exception that launchForResult throws when the activity or launch data is null, or when
 * the data serializes to empty JSON; the no-argument form uses a default message.
 */
package com.ixnelio.additions.imageEditor;

public class ImageEditorException extends Exception {

    public ImageEditorException() {
        super("Image Editor Exception");
    }

    public ImageEditorException(String message) {
        super(message);
    }

    public ImageEditorException(Throwable cause) {
        super(cause);
    }

    public ImageEditorException(String message, Throwable cause) {
        super(message, cause);
    }
}
