/*
 * Checked exception holding only a message, declared by model and diagram operations.
 */
package com.lanrolia.project.model;

public class ModelException extends Exception {
    public ModelException(String message) {
        super(message);
    }
}
