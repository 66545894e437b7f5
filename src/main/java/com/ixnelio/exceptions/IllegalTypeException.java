/*
 * Checked exception whose no-argument constructor sets the fixed message "Illegal type".
 */
package com.ixnelio.exceptions;

public class IllegalTypeException extends Exception {

    public IllegalTypeException() {
        super("Illegal type");
    }
}
