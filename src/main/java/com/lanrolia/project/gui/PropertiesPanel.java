/*
 * Abstract Swing panel returned by getPropertiesPanel; subclasses implement ok(), which may throw
 * ModelException, and cancel().
 */
package com.lanrolia.project.gui;

import com.lanrolia.project.model.ModelException;

import javax.swing.JPanel;

public abstract class PropertiesPanel extends JPanel {
    public abstract boolean ok() throws ModelException;
    
    public abstract void cancel();
}
