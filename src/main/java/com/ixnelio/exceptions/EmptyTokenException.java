/*
 * Checked exception whose only constructor sets the fixed message "Authentication failed".
 */
package com.ixnelio.exceptions;

public class EmptyTokenException extends Exception {

    public EmptyTokenException() {
        super("Authentication failed");
    }
}
