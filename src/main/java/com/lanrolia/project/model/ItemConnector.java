package com.lanrolia.project.model;

/**
 * Implements an item connector that is drawn to link two items. An item connector
 * is a specialized item.
 *
 */
public interface ItemConnector extends Item {

	/**
	 * Connects the source and target items. In general, the connector is assumed
	 * to be valid for the items (an exception is thrown otherwise).
	 * 
	 * @param source the source item for the connector.
	 * @param target the target item for the connector.
	 * @throws ConnectException if the items cannot be connected.
	 */
	public void connect(Item source, Item target) throws ConnectException;

	/**
	 * Returns the source item for the connector.
	 * @return the source item for the connector.
	 */
	public Item getSourceItem();

	/**
	 * Returns the target item for the connector.
	 * @return the target item for the connector.
	 */
	public Item getTargetItem();
}
