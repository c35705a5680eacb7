package com.lanrolia.project.model;

import com.lanrolia.project.Project;

import java.io.Serializable;

/**
 * Implements a model that is the realization of a metamodel.
 *
 */
public interface Model extends Serializable {

    /**
     * Links the model to the project that holds it.
     */
    public void setProject(Project project);
    
    public Project getProject();
}
