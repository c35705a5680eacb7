/*
 * ModelException subclass adding nothing beyond the message given to its parent.
 */
package com.lanrolia.project.model;

public class MismatchModelException extends ModelException {
    public MismatchModelException(String message) {
        super(message);
    }
}
