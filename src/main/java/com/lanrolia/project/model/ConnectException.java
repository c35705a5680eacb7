package com.lanrolia.project.model;

/**
 * Thrown when a connector cannot join the given source and target items.
 */
public class ConnectException extends ModelException {
    /**
     * The source and target are not kept; only the message reaches the base exception.
     */
    public ConnectException(Item source, Item target, String message) {
        super(message);
    }
}
