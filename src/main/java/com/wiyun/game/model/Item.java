package com.wiyun.game.model;

import java.io.Serializable;
import java.util.HashMap;

public class Item implements Serializable {
	protected String id;
	protected String name;
	protected String alias;
	protected String description;
	protected int type;

	/**
	 * Defaults to 1 when no count is set.
	 */
	protected int count = 1;

	/**
	 * Total price of the item in Honors
	 */
	protected int honor;

	/**
	 * Total price of the item in coins
	 */
	protected int coins;

	/**
	 * Starts empty, so hasProperties is false until entries are added.
	 */
	protected HashMap properties = new HashMap();

	protected String iconUrl;
	protected String attachmentId;

	public int getType() {
		return type;
	}

	/**
	 * Whether the item is free: costs no coins and no honors.
	 */
	public boolean isFree() {
		return honor == 0 && coins == 0;
	}

	public boolean isConsumable() {
		// Only a type of exactly 1 counts as consumable; every other value does not.
		return type == 1;
	}

	public boolean hasProperties() {
		return !properties.isEmpty();
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getHonor() {
		return honor;
	}

	public int getCoins() {
		return coins;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public String getAlias() {
		return alias;
	}

	public int getCount() {
		return count;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the live map rather than a copy, so a caller's changes alter this item's properties.
	 */
	public HashMap getProperties() {
		return properties;
	}

}
