/*
 * Checked exception whose no-argument constructor sets the fixed message "Missing parameter".
 */
package com.ixnelio.exceptions;

public class MissingApiParameterException extends Exception {

    public MissingApiParameterException() {
        super("Missing parameter");
    }
}
