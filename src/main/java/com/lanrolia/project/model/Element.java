package com.lanrolia.project.model;

import java.io.Serializable;

/**
 * Implements an element of a metamodel.
 *
 */
public interface Element extends Serializable {

}
