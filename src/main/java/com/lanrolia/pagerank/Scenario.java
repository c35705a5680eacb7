package com.lanrolia.pagerank;

import com.lanrolia.project.Project;
import com.lanrolia.project.model.BaseDiagram;
import com.lanrolia.project.model.Element;
import com.lanrolia.project.model.Item;
import com.lanrolia.project.model.Model;
import com.lanrolia.project.model.ModelException;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A scenario in a hypothetical scenario browsing universe.
 * 
 */
public class Scenario extends BaseDiagram implements Element, Model {
	
	static final long serialVersionUID = 1L;
	
	/**
	 * List of all Page objects.
	 */
	protected List<Page> pages;
	
	/**
	 * List of PageGroup objects.
	 */
	protected List<PageGroup> groups;
	
	/**
	 * A counter used to create consecutive page-names.
	 */
	protected int pageCounter;
	
	/**
	 * The project that contains this model.
	 */
	protected Project project;
	
	/**
	 * The dump factor used by the PageRank algorithm (default 0.85)
	 */
	protected double dumpFactor;
	
	/**
	 * Specifies wheter the total of all PageRanks is one (true)
	 * or one is subtracted from each PageRank (false).
	 */
	protected boolean sumUpToOne;
	
	private void initFields() {
		
		pageCounter = 0;
		dumpFactor = .85;
		sumUpToOne = true;
		
	}
	
	/**
	 * Creates a scenario with the given name.
	 * @param title the scenario name
	 */
	protected Scenario(String title) {

		initFields();
		
		pages = new ArrayList<Page>();
		groups = new ArrayList<PageGroup>();
		// Index 0 of groups is always the default group; pages are added to it first and it is
		// shown flattened into the root of the tree.
		groups.add(new PageGroup("Default PageGroup"));
		// Built directly here; after deserialization the transient field is null and getTreeModel
		// recreates it.
		treeModel = new ScenarioTreeModel();
		setTitle(title);
		
	}
	
	/**
	 * Creates a scenario with an automatically generated name.
	 */
	public Scenario(Project project) {
		
		// The name is numbered after the models already in the project, so it can repeat once
		// models have been removed.
		this("Untitled " + (project.getModels().size() + 1));
		setProject(project);
		
	}
	
	/**
	 * Adds the page or page group to the scenario if not already added.
	 * @param element the page or page group to be added
	 */
	public void addElement(Element element, Point position) {
		
		if(element instanceof Page)
		{
			Page page = (Page)element;
			if(!pages.contains(page))
			{
		
				pages.add(page);
				// New pages always start in the default group, whatever group is targeted later
				// through movePage.
				groups.get(0).addPage(page);
				super.addItem(page, position);
				// Goes through getTreeModel, as a deserialized scenario (a copy or an opened project)
				// has no tree model yet.
				getTreeModel().firePageAdded(page);
				
			}
		}
		
		if(element instanceof PageGroup)
		{
			PageGroup group = (PageGroup)element;
			if(!groups.contains(group))
			{
				
				groups.add(group);
				if(project != null)
					project.setModified(true);
				// Only the group list changes here; the group is not added to the diagram as an
				// item.
				getTreeModel().fireGroupAdded(group);
				
			}
		}
		
	}
	
	/**
	 * A TreeModel implementation for the scenario.
	 */
	protected class ScenarioTreeModel implements TreeModel {
		
		protected List<TreeModelListener> listeners;
		
		private void initFields() {
			
			listeners = new ArrayList<TreeModelListener>();
			
		}
		
		protected ScenarioTreeModel() {
			
			initFields();
			
		}
		
		public Object getRoot() {
			return Scenario.this;
		}
		
		public Object getChild(Object parent, int index) {
			if(parent == Scenario.this)
			{
				// The root's children are the non-default groups first (groups 1..n-1 at indices
				// 0..n-2), then the pages of the default group; with 3 groups, index 2 is the
				// first default-group page.
				if(index >= groups.size() - 1)
					return groups.get(0).getPage(index - groups.size() + 1);
				else
					return groups.get(index + 1);
			} 
			else if(parent instanceof PageGroup)
				return ((PageGroup)parent).getPage(index);
			else
				return null;
		}
		
		public int getChildCount(Object parent) {
			if(parent == Scenario.this)
				return groups.size() + groups.get(0).getPages().size() - 1;
			else if(parent instanceof PageGroup)
				return ((PageGroup)parent).getPages().size();
			else
				return 0;
		}
		
		public boolean isLeaf(Object node) {
			if(node == Scenario.this)
				return groups.get(0).getPages().size() + groups.size() <= 1;
			else if(node instanceof PageGroup)
				return ((PageGroup)node).getPages().size() == 0;
			else
				return true;
		}
		
		public void valueForPathChanged(TreePath path, Object newValue) {
			
		}
		
		public int getIndexOfChild(Object parent, Object child) {
			if(parent == Scenario.this)
			{
				if(child instanceof Page)
					return groups.get(0).getPages().indexOf(child) + groups.size() - 1;
				else if(child instanceof PageGroup)
					return groups.subList(1, groups.size()).indexOf(child);
				else
					return -1;
			}
			else if(parent instanceof PageGroup)
				return ((PageGroup)parent).getPages().indexOf(child);
			else
				return -1;
		}
		
		public void addTreeModelListener(TreeModelListener l) {
			
			listeners.add(l);
			
		}
		
		public void removeTreeModelListener(TreeModelListener l) {
			
			listeners.remove(l);
			
		}
		
		public void fireGroupAdded(PageGroup pg)
		{
			
			TreeModelEvent tme = new TreeModelEvent(this, new Object[]{Scenario.this});
			for(TreeModelListener tml : listeners)
				tml.treeStructureChanged(tme);
			
		}
		
		public void firePageAdded(Page page)
		{
			
			TreeModelEvent tme;
			// Pages in the default group appear directly under the root, so the changed path ends
			// at the scenario; other pages hang under their group.
			if(groups.get(0).getPages().contains(page))
				tme = new TreeModelEvent(this, new Object[]{Scenario.this});
			else
				tme = new TreeModelEvent(this, new Object[]{Scenario.this, page.getPageGroup()});
			for(TreeModelListener tml : listeners)
				tml.treeStructureChanged(tme);
			
		}
		
		void fireGroupRemoved(PageGroup pg, Element parent) {
			
			TreeModelEvent tme = new TreeModelEvent(this, new Object[]{Scenario.this});
			for(TreeModelListener tml : listeners)
				tml.treeStructureChanged(tme);
			
		}
		
		void firePageRemoved(Page page, Element parent) {
			
			TreeModelEvent tme;
			// Callers pass the scenario itself as parent for default-group pages, so only the root
			// path is reported in that case.
			if(parent instanceof Scenario)
				tme = new TreeModelEvent(this, new Object[]{Scenario.this});
			else
				tme = new TreeModelEvent(this, new Object[]{Scenario.this, parent});
			for(TreeModelListener tml : listeners)
				tml.treeStructureChanged(tme);
			
		}
		
		void fireRenamedElement(Element element) {
			
			TreeModelEvent tme;
			if(element instanceof Page)
			{
				Page page = (Page)element;
				// The path to a renamed page follows the same layout: default-group pages directly
				// under the root, others under their group.
				if(groups.get(0).getPages().contains(page))
					tme = new TreeModelEvent(this, new Object[]{Scenario.this, element});
				else
					tme = new TreeModelEvent(this, new Object[]{Scenario.this, page.getPageGroup(), element});
			}
			else if(element instanceof PageGroup)
				tme = new TreeModelEvent(this, new Object[]{Scenario.this, element});
			else
				tme = new TreeModelEvent(this, new Object[]{Scenario.this});
			for(TreeModelListener tml : listeners)
				tml.treeNodesChanged(tme);
			
		}
		
	}
	
	/**
	 * The treeModel to be presented to the user.
	 */
	private transient ScenarioTreeModel treeModel;

	/**
	 * Returns the tree model of this scenario, creating it if necessary.
	 * @return a ScenarioTreeModel object
	 */
	protected ScenarioTreeModel getTreeModel() {
		
		if(treeModel == null)
			treeModel = new ScenarioTreeModel();
		return treeModel;
		
	}
	
	/**
	 * Creates a new Page instance and sets it as the new item. The
	 * created Page must still be added to the scenario.
	 */
	protected void prepareNewPage() {
		
		// The counter only grows, so names stay distinct within a session even after pages are
		// removed.
		Page page = new Page("Page " + pageCounter++);
		setNewItem(page);
		
	}
	
	/**
	 * Creates a new Link instance and sets it as the new item. The
	 * created Link must still be added to the scenario.
	 */
	protected void prepareNewLink() {
		
		Link link = new Link();
		link.setName("Link");
		setNewItem(link);
		
	}
	
	/**
	 * Adds the specified item to the scenario. If the item is a page,
	 * the page is added to the scenario entries (by group) and to the
	 * diagram as a item. If the item is a link, it is added to the diagram.
	 * @param item the item to be added
	 * @param position the position to place the item at
	 */
	public void addItem(Item item, Point position) {
		
		// Pages go through addElement so they also enter the page list and the default group; a
		// page already present is not added twice.
		if(item instanceof Page) {
			addElement(item.getElement(), position);
		} else if(item instanceof Link) {
			super.addItem(item, position);
		}
		if(project != null)
			project.setModified(true);
		// Any structural change invalidates previously computed ranks.
		resetPageRank();
		
	}
	
	/**
	 * Removes the specified item from the scenario. Depending of the item's
	 * type, this results in a removal from the PageGroup entries and/or from the
	 * diagram's item list.
	 * @param item the item to be removed
	 */
	public void removeItem(Item item) {
	
		if(item instanceof Page) {
			// Links are copied to a separate list and disconnected only after both loops, since
			// disconnecting while iterating could change forwardLinks and backwardLinks.
			List<Link> pendingLink = new ArrayList<Link>();
			for(Link l : ((Page)item).forwardLinks)
			{
				pendingLink.add(l);
				super.removeItem(l);
			}
			for(Link l : ((Page)item).backwardLinks)
			{
				pendingLink.add(l);
				super.removeItem(l);
			}
			for(Link l : pendingLink)
				l.disconnect();
			super.removeItem(item);
			pages.remove(item);
			// The group is read before removal so the right tree path can be reported afterwards.
			PageGroup group = ((Page)item).getPageGroup();
			group.removePage((Page)item);
			// Default-group pages are shown under the root, so the scenario is passed as parent
			// for the event path.
			if(group == groups.get(0))
				getTreeModel().firePageRemoved((Page)item, this);
			else
				getTreeModel().firePageRemoved((Page)item, group);
		}
		
		if(item instanceof Link) {
			((Link)item).disconnect();
			super.removeItem(item);
		}
		if(project != null)
			project.setModified(true);
		resetPageRank();
		
	}
	
	/**
	 * Removes the given page or page group from the scenario entries.
     * @param element the page or page group to remove
	 */
	public void removeElement(Element element) throws ModelException {
		
		if(element instanceof Page)
		{
			removeItem((Item)element);
		}
		if(element instanceof PageGroup)
		{
			PageGroup group = (PageGroup)element;
			// Only empty groups may be removed, so no page is left without a group.
			if(group.getPages().size() > 0)
				throw new ModelException("The page group is not empty.");
			groups.remove(group);
			getTreeModel().fireGroupRemoved(group, this);
		}
		
	}
	
	/**
	 * Moves a page from its current parent to the given parent.
	 * @param source the page to move
	 * @param target the new parent for the page
	 */
	public void movePage(Page source, Element target) {
		
		Element parent;
		// The old parent must be captured before addPage moves the page, otherwise the remove
		// event would point at the new group.
		if(source.getPageGroup() == groups.get(0))
			parent = this;
		else
			parent = source.getPageGroup();
		
		if(target instanceof Scenario)
			groups.get(0).addPage(source);
		else if (target instanceof PageGroup)
			((PageGroup)target).addPage(source);
		getTreeModel().firePageRemoved(source, parent);
		getTreeModel().firePageAdded(source);
		
	}
	
	/**
	 * Specifies the project the model belogs to.
	 * @param project the project that owns this model
	 */
	public void setProject(Project project) {
	
		this.project = project;
		
	}
	
	/**
	 * Returns the project the model belongs to.
	 * @return the model's project (might be a null-reference)
	 */
	public Project getProject() {
	
		return project;
		
	}
	
	/**
	 *  Executes the PageRank algorithm on this diagram results in each page's pageRank
	 * property beeing set.
	 */
	protected void evaluatePageRank() {
		
		Project p = getProject();
		if(p != null)
			p.setModified(true);
		// Ranks are written into the pages by the calculator; the project is flagged modified
		// first.
		PageRankCalculator calculator = new PageRankCalculator(this);
		calculator.calcPageRank();
		
	}
	
	/**
	 * Resets all pages' PageRank.
	 */
	protected void resetPageRank() {
		
		Project p = getProject();
		if(p != null)
			p.setModified(true);
		for(Page page : pages)
			page.setPageRank(null);
		
	}
	
	/**
	 * Creates a clone of the scenario. ALl relations between pages
	 * is preserved. Pages are new instances. 
	 * @return the clone or null in case of errors accessing the clone
	 */
	protected Scenario cloneScenario() {
		
		try {
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Cloning by a serialization round trip gives the copy new page, group and link
			// instances with the same relations.
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(this);
			oos.close();
			
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray()); 
			ObjectInputStream ois = new ObjectInputStream(bais);
			Scenario clone = (Scenario)ois.readObject();
			// The project reference is copied along with everything else that is serialized, so
			// the clone may refer to the same kind of project as the original.
			clone.setTitle("Copy of " + clone.getTitle());
			ois.close();

			return clone;
		
		}  catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		// Any failure during the round trip is only printed, and callers receive null.
		return null;
		
	}
	
}
