/*
 * Checked exception carrying either the default "Validation error" message or a message the caller
 * supplies.
 */
package com.ixnelio.exceptions;

public class ValidationException extends Exception {

    public ValidationException(){
        super("Validation error");
    }

    public ValidationException(String message){
        super(message);
    }
}
