/*
 * Folder node of a cloud-drive tree: its ids, name, parent id, an expiry and two maps of children.
 * The maps are created with the object and handed out by reference, with no setters, so callers
 * fill them through the getters. The constructor marks the node with the inherited TYPE_FOLDER.
 */
package com.normetec.prismcentral.beans.onedrive;

import java.util.HashMap;
import java.util.Map;

/**
 * OneDrive folder ("" = root of its drive) with its sub folders and files; expire is 0 until it is loaded.
 */
public class PrismOneDriveFolder extends PrismOneDriveItem {

	private static final long serialVersionUID = 1L;

	private String driveId;

	private String folderId;

	private String folderName;

	private String parentId;

	private long expire;

	/**
	 * A HashMap keeps one child per key, so putting a repeated key replaces the earlier child.
	 */
	private Map<String, PrismOneDriveFolder> foldersMap = new HashMap<String, PrismOneDriveFolder>();

	private Map<String, PrismOneDriveFile> filesMap = new HashMap<String, PrismOneDriveFile>();

	public String getDriveId() {
		return driveId;
	}

	public void setDriveId(String driveId) {
		this.driveId = driveId;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public long getExpire() {
		return expire;
	}

	public void setExpire(long expire) {
		this.expire = expire;
	}

	public Map<String, PrismOneDriveFolder> getFoldersMap() {
		return foldersMap;
	}

	public Map<String, PrismOneDriveFile> getFilesMap() {
		return filesMap;
	}

	public PrismOneDriveFolder() {
		// Setting the type at construction means every folder reports itself as a folder without
		// the caller doing so.
		this.setType(this.TYPE_FOLDER);
	}

}
