/*
 * Builds and runs the main application window: a menu bar, a general toolbar with a model
 * selector, and a split pane with the project tree on the left and a diagram canvas (Blackboard)
 * with a per-model toolbar on the right. All project and model state is read and changed through
 * the ConfigurationManager, which the constructor creates before any widget is wired. Changing
 * project goes through setProject, which refills the model combo box and calls
 * setModelUserInterface; that method swaps the model menus, tree model, toolbar buttons and shown
 * diagram. Projects are saved and loaded as serialized Project objects, and a modified flag drives
 * the save prompt on New, Open and Exit. Inner listeners handle canvas selection, moving, item
 * insertion and linking, drops onto the canvas and inside the tree, and double-click editing. They
 * also track whether the tree or the canvas had focus last, which decides what Edit and Delete act
 * on.
 */
package com.lanrolia.core;

import com.lanrolia.pagerank.PageRankConfiguration;
import com.lanrolia.project.ConfigurationManager;
import com.lanrolia.project.Project;
import com.lanrolia.project.gui.ModelEvent;
import com.lanrolia.project.gui.ModelUserInterface;
import com.lanrolia.project.gui.ModelUserInterfaceFactory;
import com.lanrolia.project.gui.PropertiesPanel;
import com.lanrolia.project.model.ConnectException;
import com.lanrolia.project.model.Diagram;
import com.lanrolia.project.model.Element;
import com.lanrolia.project.model.Item;
import com.lanrolia.project.model.ItemConnector;
import com.lanrolia.project.model.ModelException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.TransferHandler;
import javax.swing.event.MouseInputAdapter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This is the main window class of the application. It is designed to be
 * usable with generic meta models. It can handle multiple models and it
 * provides common features as selection, drag and drop and editing with
 * property dialogs.
 * The MainFrame class uses a configuration manager to obtain meta model
 * specific information and interact with model instances.
 */
public class MainFrame extends JFrame {
	/**
	 * main interface layout
 	 */
	private BorderLayout layoutMain;

	/**
	 * main interface panel
	 */
	private JPanel panelCenter;

	/**
	 * menu bar
	 */
	private JMenuBar menuBar;

	/**
	 * File menu
	 */
	private JMenu menuFile;
	/**
	 * File exit menu item
	 */
	private JMenuItem menuFileExit;

	/**
	 * edit menu
	 */
	private JMenu menuEdit;
	/**
	 * copy image of the current diagram to clipboard
	 */
	private JMenuItem jCopyImageMenuItem;
	/**
	 * edit delete menu item
	 */
	private JMenuItem jDeleteMenuItem;
	/**
	 * edit selected item properties
	 */
	private JMenuItem jPrpertiesMenuItem;

	/**
	 * edit delete model menu item
	 */
	private JMenuItem jDeleteModelMenuItem;

	/**
	 * main form status bar
	 */
	private JLabel statusBar;

	/**
	 * general options tool bar
	 */
	private JToolBar toolBar;
	/**
	 * open a project
	 */
	private JButton buttonOpenProject;
	/**
	 * save current project
	 */
	private JButton buttonSaveProject;
	/**
	 * create a new project
	 */
	private JButton buttonNewProject;
	/**
	 * edit the selected element
	 */
	private JButton buttonProperties;
	/**
	 * delete an item
	 */
	private JButton buttonDelete;
	/**
	 * add a new model
	 */
	private JButton buttonAddModel;
	/**
	 * delete current model
	 */
	private JButton buttonDeleteModel;
	/**
	 * copy image of the current diagram to clipboard
	 */
	private JButton buttonSnapshot;

	/**
	 * icon of open Project
	 */
	private ImageIcon imageOpenFile;

	/**
	 * icon of save Project
	 */
	private ImageIcon imageCloseFile;
	/**
	 * icon of new Project
	 */
	private ImageIcon imageNewFile;
	/**
	 * icon of add model
	 */
	private ImageIcon imageAddModel;
	/**
	 * icon of delete model
	 */
	private ImageIcon imageDeleteModel;
	/**
	 * icon of delete
	 */
	private ImageIcon imageDelete;
	/**
	 * icon of edit
	 */
	private ImageIcon imageEdit;

	/**
	 * icon of copy image
	 */
	private ImageIcon imagePhoto;

	/**
	 * model selection combo box
	 */
	private JComboBox modelComboBox;

	/**
	 * Frame divider
	 */
	private JSplitPane jSplitPane;
	/**
	 * Layout of panelCenter, which holds the split pane in its center.
	 */
	private BorderLayout borderLayout1;

	/**
	 * Left side of the split pane; its viewport shows modelTree.
	 */
	private JScrollPane jTreeScrollPane;
	/**
	 * Right-side scroll pane whose viewport shows the blackboard; it sits below the per-model
	 * toolbar inside jViewerPanel.
	 */
	private JScrollPane jViewerScrollPane;
	/**
	 * project view tree
	 */
	private JTree modelTree;
	/**
	 * model diagram viewer with ModelToolBar
	 */
	private JPanel jViewerPanel;
	/**
	 * Layout of jViewerPanel: the model toolbar goes north and the viewer scroll pane goes in the
	 * center.
	 */
	private BorderLayout borderLayout2;
	/**
	 * model diagram viewer
	 */
	private Blackboard blackboard;
	/**
	 * toolbar associated to current model
	 */
	private JToolBar modelToolBar;
	/**
	 * modelComboBox label
	 */
	private JLabel jComboBoxLabel;

	/**
	 * an object used to be added as ActionLister to buttons in the various model toolsbars
	 */
	private RefreshActionListener refreshActionListener;

	/**
	 * used to track last focused object in the Main window
	 */
	private MainFocusListener mainFocusListener;
	/**
	 * The New and Open items feed newOpenProject_actionPerformed, and the Save and Save As items
	 * feed saveProject_actionPerformed; in each case the action command picks the branch.
	 */
	private JMenuItem jNewProjectMenuItem;
	private JMenuItem jOpenProjectMenuItem;
	private JMenuItem jSaveProjectMenuItem;
	private JMenuItem jSaveAsProjectMenuItem;
	/**
	 * Both separators are toolbar separators that split the general toolbar into project, element
	 * and model groups.
	 */
	private JSeparator jSeparator1;
	private JSeparator jSeparator2;

	/**
	 * Holds the current project, the list of model user interfaces with the current one, and the
	 * combo box model. Nearly every handler reads its state from here, so it must exist before
	 * jbInit runs.
	 */
	private ConfigurationManager configurationManager;

	/**
	 * File last loaded or saved. It is null for a new project, which makes the next plain Save ask
	 * for a file. Both file choosers start from it.
	 */
	private File projectFile;

	/**
	 * Creates every widget and helper before jbInit configures them, so no field is null during
	 * wiring.
	 */
	private void initFields() {
		layoutMain = new BorderLayout();
		panelCenter = new JPanel();
		menuBar = new JMenuBar();
		menuFile = new JMenu();
		menuFileExit = new JMenuItem();
		menuEdit = new JMenu();
		jCopyImageMenuItem = new JMenuItem();
		jDeleteMenuItem = new JMenuItem();
		jPrpertiesMenuItem = new JMenuItem();
		jDeleteModelMenuItem = new JMenuItem();
		statusBar = new JLabel();
		toolBar = new JToolBar();
		buttonOpenProject = new JButton();
		buttonSaveProject = new JButton();
		buttonNewProject = new JButton();
		buttonProperties = new JButton();
		buttonDelete = new JButton();
		buttonAddModel = new JButton();
		buttonDeleteModel = new JButton();
		buttonSnapshot = new JButton();
		// Icons are looked up as resources relative to the package of MainFrame on the class path.
		imageOpenFile = new ImageIcon(MainFrame.class.getResource("openfile.gif"));
		imageCloseFile = new ImageIcon(MainFrame.class.getResource("closefile.gif"));
		imageNewFile = new ImageIcon(MainFrame.class.getResource("newfile.gif"));
		imageAddModel = new ImageIcon(MainFrame.class.getResource("addmodel.gif"));
		imageDeleteModel = new ImageIcon(MainFrame.class.getResource("deletemodel.gif"));
		imageDelete = new ImageIcon(MainFrame.class.getResource("delete.gif"));
		imageEdit = new ImageIcon(MainFrame.class.getResource("edit.gif"));
		imagePhoto = new ImageIcon(MainFrame.class.getResource("photo.gif"));
		modelComboBox = new JComboBox<>();
		jSplitPane = new JSplitPane();
		borderLayout1 = new BorderLayout();
		jTreeScrollPane = new JScrollPane();
		jViewerScrollPane = new JScrollPane();
		modelTree = new JTree();
		jViewerPanel = new JPanel();
		borderLayout2 = new BorderLayout();
		blackboard = new Blackboard();
		modelToolBar = new JToolBar();
		jComboBoxLabel = new JLabel();
		// A single shared instance, so setModelUserInterface can detach it by identity from the
		// menus and buttons of the interface being replaced.
		refreshActionListener = new RefreshActionListener();
		mainFocusListener = new MainFocusListener();
		jNewProjectMenuItem = new JMenuItem();
		jOpenProjectMenuItem = new JMenuItem();
		jSaveProjectMenuItem = new JMenuItem();
		jSaveAsProjectMenuItem = new JMenuItem();
		jSeparator1 = new JToolBar.Separator();
		jSeparator2 = new JToolBar.Separator();
	}

	/**
	 * constructs a new MainFrame
	 */
	public MainFrame() {
		// The fields must exist before the configuration manager and jbInit use them.
		initFields();
		try {
			// the configuration manager MUST be created before jbInit()
			configurationManager = new PageRankConfiguration(this);
		
			// jbInit reads the application icon, the title and the factory list from the manager.
			// After the widgets exist, setProject applies the same project again to fill the combo
			// box, the tree and the canvas.
			Project project = configurationManager.createProject();
			configurationManager.setProject(project);
			jbInit();
			setProject(project);
		} catch (Exception e) {
			// Any failure here is only printed, and the frame keeps whatever part was built.
			e.printStackTrace();
		}
	}

	//Component initialization
	private void jbInit() throws Exception {
		ImageIcon icon = configurationManager.getApplicationIcon();
		if (icon != null) {
			setIconImage(icon.getImage());
		}
		// Closing the window does nothing by itself. The listener below sends it through
		// fileExit_ActionPerformed with a null event, so the save prompt can still cancel the
		// exit.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				fileExit_ActionPerformed(null);
			}
		});

		// One instance is registered for both mouse and mouse-motion events on the tree: clicks
		// open diagrams or properties, and drags start a transfer.
		TreeClickListener treeMouseListener = new TreeClickListener();
		// This listener only handles double clicks. Presses, drags and releases go to the
		// BlackboardMouseInputListener added at the end of jbInit.
		blackboard.addMouseListener(new BlackboardClickListener());
		// The same focus listener is added to both the canvas and the tree, so it can record which
		// of them was focused last.
		blackboard.addFocusListener(mainFocusListener);

		setJMenuBar(menuBar);
		getContentPane().setLayout(layoutMain);
		panelCenter.setLayout(borderLayout1);
		menuBar.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
		setSize(new Dimension(800, 600));
		setTitle(configurationManager.toString());
        
		menuFile.setText("File");

		menuFileExit.setText("Exit");

		menuFileExit.setActionCommand("EXIT");
		menuFileExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				fileExit_ActionPerformed(ae);
			}
		});

		statusBar.setText("");
		toolBar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		buttonOpenProject.setToolTipText("Open Project");
		buttonOpenProject.setIcon(imageOpenFile);
		buttonOpenProject.setActionCommand("OPEN_PROJECT");
		buttonOpenProject.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newOpenProject_actionPerformed(e);
			}
		});
		// Its action command is SAVE_PROJECT, so this button saves to the current file and asks
		// for one only when none is known.
		buttonSaveProject.setToolTipText("Close Project");
		buttonSaveProject.setIcon(imageCloseFile);
		buttonSaveProject.setActionCommand("SAVE_PROJECT");
		buttonSaveProject.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveProject_actionPerformed(e);
			}
		});

		buttonNewProject.setToolTipText("New Project");
		buttonNewProject.setIcon(imageNewFile);
		buttonNewProject.setActionCommand("NEW_PROJECT");
		buttonNewProject.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newOpenProject_actionPerformed(e);
			}
		});

		buttonProperties.setIcon(imageEdit);
		buttonProperties.setToolTipText("Edit");
		buttonProperties.setActionCommand("EDIT");
		// The Edit and Delete buttons each run their own handler first and then the shared refresh
		// listener, which revalidates and repaints the canvas and the tree.
		buttonProperties.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editDeleteElement_actionPerformed(e);
			}
		});
		buttonProperties.addActionListener(refreshActionListener);
		buttonDelete.setIcon(imageDelete);
		buttonDelete.setToolTipText("Delete");
		buttonDelete.setActionCommand("DELETE");
		buttonDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editDeleteElement_actionPerformed(e);
			}
		});
		buttonDelete.addActionListener(refreshActionListener);

		// No action command is set here. Because the event source is not a JNewModelMenuItem,
		// newModel_ActionPerformed falls back to the first factory in the list.
		buttonAddModel.setIcon(imageAddModel);
		buttonAddModel.setToolTipText("New Model");
		buttonAddModel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newModel_ActionPerformed(e);
			}
		});

		buttonDeleteModel.setIcon(imageDeleteModel);
		buttonDeleteModel.setToolTipText("Delete Model");
		// Asks for confirmation, then removes the current model and shows whatever the manager
		// reports as current afterwards.
		buttonDeleteModel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteCurrentModel_actionPerformed(e);
			}
		});
		buttonDeleteModel.addActionListener(refreshActionListener);

		buttonSnapshot.setIcon(imagePhoto);
		buttonSnapshot.setToolTipText("Copy Image");
		buttonSnapshot.setActionCommand("COPY_IMAGE");

		buttonSnapshot.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copyImage_actionPerformed(e);
			}
		});
        
		menuEdit.setText("Edit");
		jCopyImageMenuItem.setText("Copy Image");
		jCopyImageMenuItem.setActionCommand("COPY_IMAGE");

		jCopyImageMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copyImage_actionPerformed(e);

			}
		});

		jDeleteMenuItem.setText("Delete");
		jDeleteMenuItem.setActionCommand("DELETE");
		jDeleteMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editDeleteElement_actionPerformed(e);
			}
		});

		jPrpertiesMenuItem.setText("Edit Properties");
		jPrpertiesMenuItem.setActionCommand("EDIT");
		jPrpertiesMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editDeleteElement_actionPerformed(e);
			}
		});

		jDeleteModelMenuItem.setText("Delete Current Model");
		jDeleteModelMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteCurrentModel_actionPerformed(e);
			}
		});

		// Picking an entry in the combo box makes that model user interface the shown one.
		modelComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				modelComboBox_actionPerformed(e);

			}
    	});
		modelComboBox.setRenderer(new ModelComboBoxRenderer());

		// The divider starts 190 pixels from the left edge, which sets the initial width of the
		// tree.
		jSplitPane.setDividerLocation(190);
		jViewerScrollPane.setAutoscrolls(true);
		modelTree.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
		modelTree.addMouseListener(treeMouseListener);
		modelTree.addMouseMotionListener(treeMouseListener);
		modelTree.addFocusListener(mainFocusListener);

		jViewerPanel.setLayout(borderLayout2);
		blackboard.setBackground(Color.white);

		jComboBoxLabel.setText("Model: ");

		jNewProjectMenuItem.setText("New Project");
		jNewProjectMenuItem.setActionCommand("NEW_PROJECT");
		jNewProjectMenuItem.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		    	  newOpenProject_actionPerformed(e);
		      }
		});
		jOpenProjectMenuItem.setText("Open Project");
		jOpenProjectMenuItem.setActionCommand("OPEN_PROJECT");
		jOpenProjectMenuItem.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		    	  newOpenProject_actionPerformed(e);
		      }
		});
		jSaveProjectMenuItem.setText("Save Project");
		jSaveProjectMenuItem.setActionCommand("SAVE_PROJECT");
		jSaveProjectMenuItem.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		    	  saveProject_actionPerformed(e);
		      }
		});

		jSaveAsProjectMenuItem.setText("Save As Project");
		jSaveAsProjectMenuItem.setActionCommand("SAVE_AS_PROJECT");
		jSaveAsProjectMenuItem.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		    	  saveProject_actionPerformed(e);
		      }
		});
		menuFile.add(jNewProjectMenuItem);
		menuFile.add(jOpenProjectMenuItem);
		menuFile.add(jSaveProjectMenuItem);
		menuFile.add(jSaveAsProjectMenuItem);
		menuFile.addSeparator();
		menuFile.add(menuFileExit);
		menuBar.add(menuFile);

		//... add models related menu items
		addNewModelMenuItems(configurationManager.getModelUserInterfaceFactories());

		// The per-factory "New ..." items were added to the Edit menu just before, so they come
		// first and these entries follow them.
		menuEdit.add(jDeleteModelMenuItem);
		menuEdit.addSeparator();
		menuEdit.add(jCopyImageMenuItem);
		menuEdit.add(jPrpertiesMenuItem);
		menuEdit.add(jDeleteMenuItem);
		menuBar.add(menuEdit);

		getContentPane().add(statusBar, java.awt.BorderLayout.SOUTH);

		toolBar.add(buttonNewProject, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 318), 0, 0));
		toolBar.add(buttonOpenProject, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));		
		toolBar.add(buttonSaveProject, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		toolBar.add(jSeparator1, null);
		toolBar.add(buttonSnapshot, null);
		toolBar.add(buttonProperties, null);
		toolBar.add(buttonDelete, null);
		toolBar.add(jSeparator2, null);
		toolBar.add(jComboBoxLabel, null);
		toolBar.add(modelComboBox, null);
		toolBar.add(buttonAddModel, null);
		toolBar.add(buttonDeleteModel, null);
		getContentPane().add(toolBar, java.awt.BorderLayout.NORTH);
		// The tree is placed in the left scroll pane's viewport.
		jTreeScrollPane.getViewport().add(modelTree, null);
		
		// The "left" and "right" strings are the constraint values that JSplitPane uses for its
		// two sides.
		jSplitPane.add(jTreeScrollPane, "left");
		jViewerScrollPane.getViewport().add(blackboard, null);
		jViewerPanel.add(modelToolBar, java.awt.BorderLayout.NORTH);
		jViewerPanel.add(jViewerScrollPane, java.awt.BorderLayout.CENTER);
		jSplitPane.add(jViewerPanel, "right");
		
		panelCenter.add(jSplitPane, java.awt.BorderLayout.CENTER);
		getContentPane().add(panelCenter, java.awt.BorderLayout.CENTER);

		// One instance handles press, drag and release, so it can keep the press point and the
		// pressed hot spot item between those events.
		BlackboardMouseInputListener bmil = new BlackboardMouseInputListener();
		blackboard.addMouseListener(bmil);
		blackboard.addMouseMotionListener(bmil);

		//dnd support for blackboard
		DropTarget dropBlackboard = new DropTarget(blackboard, new BlackboardDropTargetListener());

		//dnd support for tree
		DropTarget dropTree = new DropTarget(modelTree, new TreeDropTargetListener());

		//tree transfer handler
		ElementTransferHandler elementTransferHandler = new ElementTransferHandler();

		//drag support for tree
		modelTree.setTransferHandler(elementTransferHandler);
		// Tree drags export through the transfer handler; TreeClickListener also calls
		// exportAsDrag explicitly when the mouse is dragged.
		modelTree.setDragEnabled(true);		

		//the blackboard shares the same transfer handler
 		blackboard.setTransferHandler(elementTransferHandler);
 		// The canvas uses the same transfer handler as the tree, and it is double buffered to
 		// reduce flicker while items are dragged.
 		blackboard.setDoubleBuffered(true);
	}

	/**
	 * Exit menu item event hadling
	 * @param e event description
	 */
	void fileExit_ActionPerformed(ActionEvent e) {
		// A null project or an unmodified one exits at once; otherwise the user picks Yes, No or
		// Cancel.
		Project project = configurationManager.getProject();
		if (project != null && project.isModified()) {
			int result = JOptionPane.showConfirmDialog(this, "Do you want to save current changes before exit?", "Save current chages", JOptionPane.YES_NO_CANCEL_OPTION);
			if (result == JOptionPane.CANCEL_OPTION) {
				// Return to current project.
				return;
			}
			if (result == JOptionPane.YES_OPTION) {
				// saveProject clears the modified flag only after a successful write. A flag that
				// is still set therefore means the chooser was cancelled or the write failed.
				saveProject(false);
				if (project.isModified()) {
					// Not saved (file selection cancelled or write failed): return to current project.
					return;
				}
			}
		}
		// Ends the whole JVM, not just this window.
		System.exit(0);
	}

	/**
	 * Handle the new model creation.
	 * @param e event descriptor
	 */
	void newModel_ActionPerformed(ActionEvent e) {
		// The new interface is created for the current project.
		Project prj=configurationManager.getProject();
		try {
			ModelUserInterface mui;
			// A menu item carries its own factory. Any other source, such as the toolbar button,
			// uses the first factory the manager lists.
			if (e.getSource() instanceof JNewModelMenuItem)
				mui = ((JNewModelMenuItem)e.getSource()).getModelUserInterfaceFactory().createModelUserInterface(prj);
			else
				mui = configurationManager.getModelUserInterfaceFactories().get(0).createModelUserInterface(prj);
			// When the factory returns null, nothing is registered and the view stays as it was.
			if (mui!=null)
			{
				// The interface is registered with the manager before it is shown, so the combo
				// box model and the current-interface lookups already include it.
				configurationManager.addModelUserInterface(mui);
				setModelUserInterface(mui);
			}
		} catch (ModelException f)
		{
			showExceptionAlert(f);
		}
	}
    
	 private void modelComboBox_actionPerformed(java.awt.event.ActionEvent e)
	 {
		 // The selected entry is a ModelUserInterface, and may be null; setModelUserInterface
		 // handles null by clearing the menus, tree, toolbar and canvas.
		 ModelUserInterface enviroment = (ModelUserInterface)((JComboBox)e.getSource()).getSelectedItem();
		 setModelUserInterface(enviroment);
	 }
    
	 private void addNewModelMenuItems(List<ModelUserInterfaceFactory> factories)
	 {
		 // A single listener serves every "New ..." item; the handler tells them apart by the
		 // factory stored on the source item.
		 ActionListener newModelListener = new ActionListener()
		 {
			 @Override
			 public void actionPerformed(ActionEvent ae)
			 {
				 newModel_ActionPerformed(ae);
			 }
		 };
		 for (ModelUserInterfaceFactory factory : factories)
		 {
			 JNewModelMenuItem menuItem = new JNewModelMenuItem();
			 menuItem.setText("New "+ factory.getMetaModelName());
			 menuItem.addActionListener(newModelListener);
			 menuItem.setModelUserInterfaceFactory(factory);
			 menuEdit.add(menuItem);
		 }
	 }

	 // protected class used to associate a ModelUserInterfaceFactory to the menu item
	 protected static class JNewModelMenuItem extends JMenuItem
	 {
		 /**
		  * Factory used when this item fires; it is set once when the Edit menu is built.
		  */
		 protected ModelUserInterfaceFactory factory;
		 public void setModelUserInterfaceFactory(ModelUserInterfaceFactory factory)
		 {
			 this.factory=factory;
		 }
		 public ModelUserInterfaceFactory getModelUserInterfaceFactory()
		 {
			 return factory;
		 }
	 };

	 // gestisce il caricamento del progetto
	 private void loadProject() {
		 // The chooser starts at the last project file, or at the user's home directory when there
		 // is none.
		 JFileChooser fc =
			 new JFileChooser(projectFile == null ? System.getProperty("user.home") : projectFile.getAbsolutePath());
		 if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			 File file = fc.getSelectedFile();
			 FileInputStream fis = null;
			 Project prj = null;
			 try {
				 fis = new FileInputStream(file);
				 // The object stream wraps the file stream, so closing the file stream in finally
				 // also releases the file when reading fails.
				 ObjectInputStream ois = new ObjectInputStream(fis);
				 // only the classes a saved project is made of may be read from the file
				 ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
						 "com.lanrolia.**;java.util.ArrayList;java.awt.Color;java.awt.Dimension;java.awt.Point;java.lang.Double;java.lang.Number;java.lang.Object;!*"));
				 // The filter is set before this read. Anything it rejects (the trailing !*
				 // rejects every class not listed) fails with an InvalidClassException, which is
				 // an IOException and ends in the first alert below.
				 prj = (Project)ois.readObject();
				 // An incompatible project leaves the current project and projectFile unchanged
				 // and shows an alert.
				 if (configurationManager.isCompatible(prj)) {
					 // the file was written while the project was still marked modified
					 prj.setModified(false);
					 setProject(prj);
					 // The file is remembered only after the project has been accepted, so a later
					 // plain Save writes back to it.
					 projectFile = file; 
				 } else {
					 Exception e = new Exception("Progetto incompatibile!");
					 showExceptionAlert(e);
				 }
			 } catch (java.io.IOException e) {
				 showExceptionAlert(e);
			 } catch(ClassNotFoundException e)
			 {
				 showExceptionAlert(e);
			 } finally {
				 // The file stream is closed on every path; a failure to close is reported like
				 // any other I/O error.
				 if (fis != null) {
					 try {
						 fis.close();
					 } catch (java.io.IOException e) {
						 showExceptionAlert(e);
					 }
				 }
			 }
		 }
	 }

	 // gestisce il salvataggio del progetto
	 private void saveProject(boolean forceFileSelection) {
		 // Uses the known file for a plain Save, and asks for a file when forced (Save As) or when
		 // none is known yet.
		 File file = null;
		 if (!forceFileSelection &&
				 projectFile != null) {
			 file = projectFile;
		 } else {
			 JFileChooser fc = new JFileChooser(projectFile == null ? System.getProperty("user.home") : projectFile.getAbsolutePath());
			 // When the chooser is cancelled, file stays null and nothing is written, so the
			 // modified flag stays set for callers to check.
			 if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				 file = fc.getSelectedFile();
			 }
		 }

		 if (file != null) {
			 FileOutputStream fos = null;
			 try {
				 fos = new FileOutputStream(file);
				 ObjectOutputStream oos = new ObjectOutputStream(fos);
				 // The whole current Project object graph is written with standard Java
				 // serialization.
				 oos.writeObject(configurationManager.getProject());
				 // projectFile and the modified flag change only after writeObject returns. An
				 // IOException skips both lines, so the project still counts as unsaved.
				 projectFile = file;
				 configurationManager.getProject().setModified(false);
			 } catch (java.io.IOException e) {
				 showExceptionAlert(e);
			 } finally {
				 if (fos != null) {
					 try {
						 fos.close();
					 } catch (java.io.IOException e) {
						 showExceptionAlert(e);
					 }
				 }
			 }
		 }
	 }

	 // mette in atto i cambiamenti necessari ad attuare un cambiamento di User Interface.
	 private void setModelUserInterface(ModelUserInterface mui) {
		 // The old interface gets MODEL_FOCUS_OFF first; the new one gets MODEL_FOCUS_ON only
		 // after menus, tree, toolbar and canvas are all switched.
		 ModelUserInterface currentMui = configurationManager.getCurrentModelUserInterface();
		 if (currentMui != null) {
			 // notify the previous user interface before it is replaced
			 currentMui.eventOccurs(new ModelEvent(this, ModelEvent.MODEL_FOCUS_OFF));
		 }
		 // remove the model specific menus, which follow the File and Edit menus
		 for (int i=menuBar.getMenuCount()-1; i>=2; i--) {
			 // The loop runs from the last index down to 2, so each removal leaves the lower
			 // indices still to be visited in place. For example, with 4 menus it removes index 3
			 // and then index 2.
			 JMenu menu = menuBar.getMenu(i);
			 Component[] menuComponents = menu.getMenuComponents();
			 for (int j=0; j<menuComponents.length; j++) {
				 Component c = menuComponents[j];
				 if (c instanceof JMenuItem) {
					 ((JMenuItem)c).removeActionListener(refreshActionListener);
				 }
			 }
			 menuBar.remove(i);
		 }
		 if (mui != null) {
			 // Each direct item of every model menu gets the refresh listener, so a model action
			 // also redraws the canvas and the tree.
			 for(JMenu menu : mui.getMenus()) {
				 Component[] menuComponents = menu.getMenuComponents();
				 for (int i=0; i<menuComponents.length; i++) {
					 Component c = menuComponents[i];
					 if (c instanceof JMenuItem) {
						 ((JMenuItem)c).addActionListener(refreshActionListener);
					 }
				 }
				 // imposta il menu nella MenuBar
				 menuBar.add(menu);
			 }
		 }
		 // validate relays out the menu bar after menus were removed and added.
		 menuBar.validate();
        
		 //item to be selected
		 if(mui!=null)
		 {
			 // The tree shows the new interface's tree model with that interface's cell renderer.
			 modelTree.setModel(mui.getTreeModel());
			 modelTree.setCellRenderer(mui.getTreeCellRenderer());
		 }
		 else 
		 {
			 // no value in tree
			 modelTree.setModel(null);
		 }
		 modelTree.validate();
        
		 //toolbar management: remove all buttons
		 Component[] components = modelToolBar.getComponents();
		 // Buttons are detached from the refresh listener for the same reason as the menu items,
		 // because the interface hands back its toolbar buttons on every switch.
		 for(int i=0;i<components.length;i++)
		 {
			 Component c = components[i];
			 if(c instanceof JButton)
				 ((JButton)c).removeActionListener(refreshActionListener);
		 }
		 // After removeAll the toolbar is empty, ready for the new buttons.
		 modelToolBar.removeAll();

		 //toolbar management: add buttons
		 if(mui!=null)
		 {
			 // Each toolbar button gets the refresh listener before it is shown.
			 for(AbstractButton b: mui.getToolbarComponents())
			 {
				 b.addActionListener(refreshActionListener);
				 modelToolBar.add(b);
			 }
        
			 //diagram to be shown
			 blackboard.setDiagram(mui.getCurrentDiagram());
		 }
		 else
		 { //no diagram
			 blackboard.setDiagram(null);
		 }
		 // The model toolbar is hidden when it ends up empty, for example when no interface is
		 // selected.
		 modelToolBar.setVisible(modelToolBar.getComponentCount() > 0);
		 blackboard.revalidate();
		 // The title reads "<manager> : <project>", using the toString of each.
		 setTitle(configurationManager.toString() + " : " + configurationManager.getProject());
		 if (mui != null) {
			 mui.eventOccurs(new ModelEvent(this, ModelEvent.MODEL_FOCUS_ON));
		 }
		 repaint();
	 }

	 //Major change of project -> reload all related information
	 private void setProject(Project prj) {
		 // A ModelException from the manager is shown, but the combo box and view are still
		 // refreshed from whatever state the manager holds.
		 try {
			 configurationManager.setProject(prj);
		 } catch (ModelException e) {
			 showExceptionAlert(e);
		 }

		 // set the model combo box model
		 modelComboBox.setModel(configurationManager.getModelComboBoxModel());

		 // show the current model
		 setModelUserInterface(configurationManager.getCurrentModelUserInterface());
	 }

	 /**
	  * The stack trace goes to standard error, and a modal error dialog shows the exception
	  * message.
	  */
	 private void showExceptionAlert(Exception e)
	 {
		 e.printStackTrace();
		 javax.swing.JOptionPane.showMessageDialog(this, e.getMessage(), "Exception", javax.swing.JOptionPane.ERROR_MESSAGE);
	 }

	 /**
	  * A null panel means there is nothing to edit.
	  */
	 private void showPropertiesPanel(PropertiesPanel panel) {
		 if (panel == null) {
			 return;
		 }
		 // The scroll pane is built once, so each retry of the loop shows the same panel with the
		 // values the user already typed.
		 JScrollPane scrollPane = new JScrollPane(panel);
		 boolean finished = false;
		 do
		 { 
			 // Only OK is handled as accepted. Cancel and closing the dialog both take the cancel
			 // branch.
			 int option = JOptionPane.showConfirmDialog(this, scrollPane, "Prperties", JOptionPane.OK_CANCEL_OPTION);
			 if(option == JOptionPane.OK_OPTION) {
				 try {
					 // panel.ok() returns true if at least one property is updated.
					 if (panel.ok()) {
						 // so we can request a repaint of each GUI component related
						 blackboard.revalidate();
						 blackboard.repaint();
						 modelTree.repaint();
						 modelComboBox.repaint();
					 }
					 // When ok throws a ModelException, finished stays false and the dialog opens
					 // again so the input can be corrected.
					 finished = true;
				 } catch (ModelException e) {
					 showExceptionAlert(e);
				 }
			 } else {
				 // panel.cancel runs on every non-OK exit before the loop ends.
				 panel.cancel();
				 finished = true;
			 }
		 }while(!finished);
	 }

	 private void newOpenProject_actionPerformed(ActionEvent e) {
		 // The save prompt matches the one on exit: Cancel, or a save that leaves the project
		 // modified, keeps the current project open.
		 Project project = configurationManager.getProject();
		 if (project != null && project.isModified()) {
			 int result = JOptionPane.showConfirmDialog(this, "Do you want to save current changes?", "Save current changes", JOptionPane.YES_NO_CANCEL_OPTION);
			 if (result == JOptionPane.CANCEL_OPTION) {
				 // Return to current project.
				 return;
			 }
			 if (result == JOptionPane.YES_OPTION) {
				 saveProject(false);
				 if (project.isModified()) {
					 // Not saved (file selection cancelled or write failed): return to current project.
					 return;
				 }
			 }
		 }
		 // The action command decides between a fresh project and a file load. Clearing
		 // projectFile makes the next plain Save ask for a file.
		 if (e.getActionCommand().equals("NEW_PROJECT")) {
			 Project prj = configurationManager.createProject();
			 setProject(prj);
			 projectFile = null;
		 }
		 if (e.getActionCommand().equals("OPEN_PROJECT")) {
			 // If the open chooser is cancelled or loading fails, the current project stays, even
			 // after the user answered No to saving it.
			 loadProject();
		 }
	 }

	 private void saveProject_actionPerformed(ActionEvent e) {
		 // Only SAVE_AS_PROJECT forces the file chooser.
		 saveProject(e.getActionCommand().equals("SAVE_AS_PROJECT"));
	 }

	 private void editDeleteElement_actionPerformed(ActionEvent e) {
		 Element element = null;
		 // The target element comes from the tree or from the canvas, depending on which one had
		 // focus last.
		 if (mainFocusListener.lastFocusOnTree()) {
			 // With no tree selection, Edit and Delete do nothing.
			 if (modelTree.getSelectionPath() == null) {
				 return;
			 }
			 // The selection is unwrapped step by step: a DefaultMutableTreeNode gives its user
			 // object, an Item gives its Element. Anything that does not end as an Element leaves
			 // element null.
			 Object obj = modelTree.getSelectionPath().getLastPathComponent();
			 if (obj instanceof DefaultMutableTreeNode) {
				 obj = ((DefaultMutableTreeNode)obj).getUserObject();
			 }
			 if (obj instanceof Item) {
				 obj = ((Item)obj).getElement();
			 }
			 if (obj instanceof Element) {
				 element = (Element)obj;
			 }
		 } else {
			 Diagram diagram = blackboard.getDiagram();
			 // The canvas counts only when exactly one item is selected; with none or several
			 // selected, nothing happens.
			 if (diagram != null && diagram.getSelectedItems().size() == 1) {
				 Item item = diagram.getSelectedItems().get(0);
				 element = item.getElement();
			 }
		 }
		 if (element != null) {
			 // EDIT opens the properties of the element; DELETE removes from the tree or the
			 // canvas, the same one the element came from.
			 if ("EDIT".equals(e.getActionCommand())) {
				 showPropertiesPanel(configurationManager.getCurrentModelUserInterface().getPropertiesPanel(element));
			 } else if ("DELETE".equals(e.getActionCommand())) {
				 if (mainFocusListener.lastFocusOnTree()) {
					 try {
						 // The model user interface receives the whole selected tree path to
						 // delete.
						 configurationManager.getCurrentModelUserInterface().deleteTreeNode(modelTree.getSelectionPath());
					 } catch (ModelException ex) {
						 showExceptionAlert(ex);
					 }
				 } else {
					 Diagram diagram = blackboard.getDiagram();
					 if (diagram != null && diagram.getSelectedItems().size() == 1) {
						 Item item = diagram.getSelectedItems().get(0);
						 try {
							 // On the canvas, only the selected item is removed from the diagram.
							 diagram.removeItem(item);
						 } catch (ModelException ex) {
							 showExceptionAlert(ex);
						 }
					 }
				 }
			 }
			 blackboard.repaint();
		 }
	 }

	 /**
	  * The user must confirm with Yes; No or closing the dialog does nothing.
	  */
	 private void deleteCurrentModel_actionPerformed(ActionEvent e) {
		 int result = JOptionPane.showConfirmDialog(this, "Do you want to delete current model?", "Are you sure?", JOptionPane.YES_NO_OPTION);
		 if (result == JOptionPane.YES_OPTION ) {
			 try {
				 configurationManager.removeModelUserInterface(configurationManager.getCurrentModelUserInterface());
				 // The current interface is read again after removal, because the manager decides
				 // what is current next, and that may be null.
				 setModelUserInterface(configurationManager.getCurrentModelUserInterface());
			 } catch (ModelException ex) {
				 showExceptionAlert(ex);
			 }
		 }
	 }

	 /**
	  * Without a shown diagram, nothing is copied.
	  */
	 private void copyImage_actionPerformed(ActionEvent e) {
		 Diagram diagram = blackboard.getDiagram();
		 if(diagram != null) { 
			 Clipboard clipboard = getToolkit().getSystemClipboard();
			 DiagramSnapshot sn = new DiagramSnapshot(diagram);
			 // The snapshot is passed both as the clipboard contents and as their owner.
			 clipboard.setContents(sn, sn);
		 }
	 }

	 /**
	  * A single label is reused for every combo cell; it is opaque so that the selection
	  * background is painted.
	  */
	 protected class ModelComboBoxRenderer extends JLabel implements ListCellRenderer
	 {
		 public ModelComboBoxRenderer()
		 {
			 setOpaque(true);
			 setHorizontalAlignment(LEFT);
			 setVerticalAlignment(CENTER);
		 }
		 public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			 // Each entry is a ModelUserInterface, shown with its model icon and the toString of
			 // its model.
			 ModelUserInterface mui = (ModelUserInterface)value;
			 if(isSelected)
			 {
				 setBackground(list.getSelectionBackground());
				 setForeground(list.getSelectionForeground());
			 }
			 else
			 {
				 setBackground(list.getBackground());
				 setForeground(list.getForeground());
			 }                                                 
			 if(mui!=null)
			 {
				 Icon icon = mui.getModelIcon();
				 String name = mui.getModel().toString();
				 setIcon(icon);
				 setText(name);
				 setFont(list.getFont());        
			 }
			 return this;
		 }
	 }

	 /**
	  * Keeps the press point and the item whose hot spot was pressed, from mousePressed through
	  * the drags to mouseReleased.
	  */
	 protected class BlackboardMouseInputListener extends MouseInputAdapter
	 {
		 /**
		  * Pointer position of the last press or move step; moves update it, so each drag step
		  * moves by the change since the previous event.
		  */
		 private Point downPoint; 
		 /**
		  * Item whose hot spot was pressed without Ctrl. It is set on press, moved during drags,
		  * and cleared on release.
		  */
		 private Item hotSpottedItem;

		 private void initFields()
		 {
			 hotSpottedItem=null;
		 }   

		 protected BlackboardMouseInputListener()
		 {
			 initFields();
		 }

		 @Override
		 public void mousePressed(MouseEvent e)
		 {
			 Blackboard blackboard = (Blackboard)e.getSource();
			 Diagram diagram = blackboard.getDiagram();
			 if(diagram==null)
				 return;
			 // Taking focus makes the focus listener mark the canvas as focused last, so Edit and
			 // Delete act on the diagram selection.
			 blackboard.requestFocusInWindow();
			 downPoint = e.getPoint();
			 // Ctrl switches clicks from replacing the selection to toggling it.
			 boolean ctrlDown = (e.getModifiers() & MouseEvent.CTRL_MASK) != 0;
			 // indico se il nuovo è una connessione
			 if (diagram.getNewItem() != null && !(diagram.getNewItem() instanceof ItemConnector))
			 {
				 //new item: insert
				 Item item = diagram.getNewItem();
				 // A pending item that is not a connector is cleared from the diagram and added at
				 // the click point. Clicks with x or y of 0 or less skip the insertion, even
				 // though reset has already cleared the pending item.
				 diagram.reset();
				 if (e.getPoint().x > 0 && e.getPoint().y > 0) {
					try {
						diagram.addItem(item, e.getPoint());
					} catch (ModelException f) {
						showExceptionAlert(f);
					} finally {
						// NEW_MODE_OFF is sent whether or not addItem succeeded.
						configurationManager.getCurrentModelUserInterface().eventOccurs(new ModelEvent(this, ModelEvent.NEW_MODE_OFF));
						blackboard.revalidate();
					}
				}
			}
			else 
			{
				//verify if the click point has been on a previously selected item
				//!!!IMPORTANT: if the point has been on a previously selected item the selection state
				// must be preserved at mouse release otherwise the selection must be moved
				Item firstAlreadySelectedItem = null;
				// Without Ctrl, the first item whose hot spot contains the point wins and the scan
				// stops. Otherwise a selected item under the point is remembered, and a later
				// match replaces an earlier one.
				boolean itemsFound = false;
				
				for (Item item : blackboard.getDiagram().getItems()) {
					if (!ctrlDown && item.hotSpotAreaContains(downPoint)) {
						hotSpottedItem=item;
						itemsFound = true;
						break;
					} else if (item.contains(e.getPoint()) && item.isSelected()) {
						firstAlreadySelectedItem = item;
					}
				}
				
				// Pressing on an already selected item keeps the whole selection, so a following
				// drag moves every selected item. With Ctrl that item's selection is toggled
				// instead.
				if(hotSpottedItem == null && firstAlreadySelectedItem != null) {
					if(ctrlDown)
					{
						// if CTRL is pressed is invoked the toggle of the selection of the item at once
						firstAlreadySelectedItem.setSelected(!firstAlreadySelectedItem.isSelected());
						blackboard.repaint();
					}
					// keep the current selection and do not create a selection box because the mouse has been clicked on a selected item.
					return;
				}
				
				for(Iterator<Item> iterator = blackboard.getDiagram().getItems().iterator(); iterator.hasNext(); )
				{
					Item item = iterator.next();
		
					// The first visible item under the point is selected, or toggled with Ctrl.
					// Without Ctrl, every other item is deselected. For example, with items A and
					// B, a plain click on B leaves only B selected.
					if (!itemsFound && item.contains(e.getPoint()) && item.isVisible())
					{
						if(ctrlDown) {
							item.setSelected(!item.isSelected());
						} else {
							item.setSelected(true);
						}
						itemsFound = true;
					} else if (!ctrlDown || hotSpottedItem !=null){
						// With a hot spot item, itemsFound is already true, so this branch sets
						// the hot spot item as the only selected one.
						item.setSelected(item==hotSpottedItem);
					}
				}
				// A miss on every item starts a zero-size selection box at the press point, which
				// the drag handler then grows.
				if(!itemsFound)					
				{
					//creates an empty selection box
					blackboard.selectionBox = new Rectangle(e.getPoint());
				}
				blackboard.repaint();
			}
		}

		@Override
		public void mouseDragged(MouseEvent e)
		{
			Blackboard blackboard = (Blackboard)e.getSource();
			// Negative coordinates are clamped to 0, for example (-5, 30) becomes (0, 30).
			Point mousePoint = new Point(e.getPoint().x > 0 ? e.getPoint().x : 0, e.getPoint().y > 0 ? e.getPoint().y : 0);
			Diagram diagram = blackboard.getDiagram();
			if(diagram==null)
				return;
			// In link mode, a rubber-band line runs from the single selected item's anchor point
			// to the pointer; with any other selection count, no line is set.
			if (diagram.getNewItem() instanceof ItemConnector) {
				List<Item> selectedItems=diagram.getSelectedItems();
				if(selectedItems.size()==1)
				{	//get the link line coordinates
					blackboard.linkLineFrom = selectedItems.get(0).getAnchorPoint(mousePoint);
					blackboard.linkLineTo   = mousePoint;
				}
			}
			else {
				int dx = mousePoint.x - downPoint.x;
				int dy = mousePoint.y - downPoint.y;
                
				if(blackboard.selectionBox!=null)
				{   //sets coordinates in xywh format
					// The box is normalized so its width and height are positive. For example, a
					// press at (100,50) and a pointer at (60,80) give dx=-40 and dy=30, so the
					// bounds are (60,50,40,30).
					blackboard.selectionBox.setBounds(dx<0?mousePoint.x:downPoint.x, dy<0?mousePoint.y:downPoint.y,dx<0?-dx:dx,dy<0?-dy:dy);
				}
				else
				{
					// The press point follows the pointer, so the next drag event moves items only
					// by the new change.
					downPoint = mousePoint;
					if(hotSpottedItem==null)
					{
						for(Item item: blackboard.getDiagram().getItems())
						{
							if(item.isVisible() && item.isSelected())
							{
								Point p = item.getTopLeftPosition();
								// The step is clamped so the top-left corner stays at 1 or more.
								// For example, p.x=10 and dx=-20 give dx=-9 and a new x of 1.
								// Because dx and dy are overwritten, a clamp for one item also
								// shrinks the step for the items after it.
								dx = ((p.x+dx) > 0? dx:-p.x+1);
								dy = ((p.y+dy) > 0? dy:-p.y+1);
								item.moveBy(dx, dy);
							}
						}
					}
					else
					{
						// Dragging a hot spot moves only that spot to the pointer and leaves the
						// item's selection alone.
						hotSpottedItem.setHotSpotPosition(downPoint);
					}
				}
			}
			blackboard.revalidate();
			blackboard.repaint();
			// Scrolls the view so the pointer position stays visible while dragging past the edge.
			blackboard.scrollRectToVisible(new Rectangle(e.getPoint()));
		}
     
		@Override
		public void mouseReleased(MouseEvent e)
		{
			// The hot spot is cleared first, so it is reset even when no diagram is shown.
			hotSpottedItem=null;
			Blackboard blackboard = (Blackboard)e.getSource();
			if(blackboard.getDiagram() == null)
				return;
			Diagram diagram = blackboard.getDiagram();
			if (diagram.getNewItem() != null && diagram.getNewItem() instanceof ItemConnector) {
				Item source=null;
				Item target=null;
				// The target is the item under the release point and the source is a selected
				// item; the scan stops as soon as both are found.
				for(Item item: diagram.getItems())
				{   //verify if the mouse is on the item
					if(item.contains(e.getPoint()))
					{				
						target = item;
					}
					if(item.isSelected())
					{
						source = item;
					}
					if(source!=null && target!=null)
						break;

				}
				try
				{   //if link is complete connect source and target and add new link to the diagram
					if(source!=null && target!=null)
					{
						ItemConnector item = (ItemConnector)diagram.getNewItem();
						// connect can reject the pair with a ConnectException. A connected link is
						// added at its own top-left position.
						item.connect(source, target);
						try {
							diagram.addItem(item, item.getTopLeftPosition());
						} catch (ModelException f) {
							showExceptionAlert(f);
						}
					}
				}
				catch (ConnectException ex)
				{
					showExceptionAlert(ex);
				}
				finally
				{
					// Link mode always ends here: the pending connector is cleared, the
					// rubber-band line removed, and LINK_MODE_OFF sent, even when no target was
					// hit.
					diagram.reset();
					//remove the position of the link line extremes
					blackboard.linkLineFrom=null;
					blackboard.linkLineTo=null;
					configurationManager.getCurrentModelUserInterface().eventOccurs(new ModelEvent(this, ModelEvent.LINK_MODE_OFF));
				}
			}
			else if(blackboard.selectionBox!=null)
			{
				// Items for which containedIn is true for the box are added to the selection;
				// items already selected stay selected.
				for (Item item : blackboard.getDiagram().getItems()) {
					if (item.isVisible() && item.containedIn(blackboard.selectionBox)) {
						item.setSelected(true);
					}
				}
				blackboard.selectionBox=null;
			}
			// whatever the mouse press is related a selection box or not a repaint must be done.
			blackboard.repaint();
		}
	}

	protected class BlackboardDropTargetListener extends DropTargetAdapter {
		/**
		 * A dropped Element is added to the current diagram at the drop point. DROP_MODE_OFF and a
		 * canvas refresh follow in every case.
		 */
		public void drop(DropTargetDropEvent dtde) {
			try {
				// Only data in the element flavor of ElementTransferHandler is accepted; other
				// data ends in an alert.
				Object obj = dtde.getTransferable().getTransferData(ElementTransferHandler.elementDataFlavor);
				if (obj instanceof Element) {
					Element element = (Element)obj;
					configurationManager.getCurrentModelUserInterface().getCurrentDiagram().addElement(element, dtde.getLocation());
				}
			}catch(java.awt.datatransfer.UnsupportedFlavorException e) {
				showExceptionAlert(e);
			}catch(java.io.IOException e) {
				showExceptionAlert(e);
			}
			catch(ModelException e) {
					showExceptionAlert(e);
			} finally {
				configurationManager.getCurrentModelUserInterface().eventOccurs(new ModelEvent(this, ModelEvent.DROP_MODE_OFF));
				blackboard.revalidate();
				blackboard.repaint();
			}
		}
	}
    
	protected class TreeDropTargetListener extends DropTargetAdapter {
		/**
		 * The dragged node is the tree's current selection, and the target is the node under the
		 * drop point.
		 */
		public void drop(DropTargetDropEvent dtde) {
			JTree tree = (JTree)((DropTarget)dtde.getSource()).getComponent();
			TreePath source = tree.getSelectionPath();
			TreePath target = tree.getPathForLocation(dtde.getLocation().x, dtde.getLocation().y);
			// A path count of 1 or less means the root was dragged, so nothing moves; a drop with
			// no selection or outside any node is ignored too.
			if (source == null || target == null || source.getPathCount() <= 1) {
				return;
			}
			try {
				configurationManager.getCurrentModelUserInterface().moveTreeNode(source, target);
				blackboard.repaint();
			} catch (ModelException ex) {
				showExceptionAlert(ex);
			}
		}
	}

	protected class RefreshActionListener implements ActionListener {
		/**
		 * Shared refresh: relays out and repaints the canvas and the tree after toolbar, menu and
		 * edit actions.
		 */
		public void actionPerformed(ActionEvent e) {
			blackboard.revalidate();
			blackboard.repaint();
			modelTree.revalidate();
			modelTree.repaint();
		}
	}

	protected class TreeClickListener extends MouseInputAdapter {
		/**
		 * Every drag on the tree starts an export as a COPY through the tree's transfer handler.
		 */
		public void mouseDragged(MouseEvent e) {
			JComponent c = (JComponent)e.getSource();
			TransferHandler handler = c.getTransferHandler();
			handler.exportAsDrag(c, e, TransferHandler.COPY);
		}

		public void mouseClicked(MouseEvent e){
			TreePath selPath = modelTree.getPathForLocation(e.getX(), e.getY());
			// Only double clicks on a node are handled, and only when that node is a leaf.
			if (selPath!=null && e.getClickCount() == 2){
				Object obj = selPath.getLastPathComponent();
				if (modelTree.getModel().isLeaf(obj)) {
					if(obj instanceof DefaultMutableTreeNode)
					{
						obj = ((DefaultMutableTreeNode)obj).getUserObject();
					}
					if (obj instanceof Item) {
						obj = ((Item)obj).getElement();
					}
					if (obj instanceof Element) {
						Element element = (Element)obj;
						// An element that has its own diagram opens that diagram on the canvas and
						// makes it current; any other element opens its properties dialog.
						Diagram diagram = configurationManager.getCurrentModelUserInterface().getDiagram(element);
						if(diagram != null){
							blackboard.setDiagram(diagram);
							configurationManager.getCurrentModelUserInterface().setCurrentDiagram(diagram);
						} else {
							PropertiesPanel panel = configurationManager.getCurrentModelUserInterface().getPropertiesPanel(element);
							showPropertiesPanel(panel);
						}
					}
					if (obj instanceof Diagram)
					{
						// A leaf that is itself a Diagram is shown directly and made current.
						blackboard.setDiagram((Diagram)obj);
						configurationManager.getCurrentModelUserInterface().setCurrentDiagram((Diagram)obj);
					}
				}
			}
		}
	}

	protected class BlackboardClickListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e){
			// Only clicks with a count above 1 are handled; single clicks are left to the press
			// and release listener.
			if (e.getClickCount() > 1) {
				Blackboard b = (Blackboard)e.getSource();
				if (b.getDiagram() == null) {//nothing is shown on the Blackboard at that moment.
					return;
				}
				Item itemFound = null;
				// The first visible item under the pointer is taken. Its properties panel is asked
				// for with the Item itself, not its Element.
				for(Item item: b.getDiagram().getItems()) {
					if(item.contains(e.getPoint()) && item.isVisible())
					{
						itemFound = item;
						break;
					}
				}
				if (itemFound != null) {
					PropertiesPanel panel = configurationManager.getCurrentModelUserInterface().getPropertiesPanel(itemFound);
					showPropertiesPanel(panel);
				}
				return;
			}
		}
	}

	protected class MainFocusListener implements FocusListener {
		/**
		 * Starts false, so until the tree gains focus, Edit and Delete act on the canvas
		 * selection.
		 */
		private boolean lastFocusOnTree;
		public boolean lastFocusOnTree() {
			return lastFocusOnTree;
		}
		public void focusGained(FocusEvent e) {
			configurationManager.getCurrentModelUserInterface();
			// The canvas is repainted whenever it gains focus, and in focusLost whenever it loses
			// it.
			if (e.getComponent() == blackboard) {
				lastFocusOnTree = false;
				blackboard.repaint();
			}
			// Focus on the tree switches Edit and Delete to the tree selection, until the canvas
			// gains focus again.
			if (e.getComponent() == modelTree) {
				lastFocusOnTree = true;
			}
		}
		public void focusLost(FocusEvent e) {
			if (e.getComponent() == blackboard) {
				blackboard.repaint();
			}
		}
	}
}
