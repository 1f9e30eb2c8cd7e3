/*
 * Models one file entry of a OneDrive listing as a PrismOneDriveItem whose type both constructors
 * set to the inherited TYPE_FILE value. Its fields are plain values kept for display and
 * selection; nothing here contacts OneDrive or checks them.
 */
package com.normetec.prismcentral.beans.onedrive;

import java.util.Date;

/**
 * Classe ressource récupérée depuis OneDrive et modelisée dans PRISM
 * On herite de PrismOneDriveItem la classe parente d'item du drive
 */
public class PrismOneDriveFile extends PrismOneDriveItem {
 

	private String fileId;
	private String fileName;
	private String parentId;
	private String downloadUrl;
	private Date lastModifiedDateTime;
	private Boolean selected;//propriété utilisée particulierement par la fenetre de choix (cocher et tout décocher)
	
	/**
	 * Every string defaults to empty rather than null and the date to the moment of construction,
	 * so callers can read any field before a setter runs.
	 */
	public PrismOneDriveFile(){
		this.setType(this.TYPE_FILE);
		this.fileId= "";
		this.fileName="";
		this.parentId="";
		this.downloadUrl="";
		this.lastModifiedDateTime= new Date();
		this.selected= false;
	}
	/**
	 * Package-private, so only classes in this package can build a filled-in file; arguments are
	 * stored as given, nulls included.
	 */
	PrismOneDriveFile(String fileId,String fileName,String parentId,String downloadUrl,Date lastModifiedDateTime){
		this.setType(this.TYPE_FILE);
		this.fileId= fileId;
		this.fileName=fileName;
		this.parentId=parentId;
		this.downloadUrl=downloadUrl;
		this.lastModifiedDateTime= lastModifiedDateTime;
		this.selected= false;
	}

	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}	
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public Date getLastModifiedDateTime() {
		return lastModifiedDateTime;
	}
	public void setLastModifiedDateTime(Date lastModifiedDateTime) {
		this.lastModifiedDateTime = lastModifiedDateTime;
	}
	
	/**
	 * Both constructors start selection at false, but this boxed Boolean setter still accepts
	 * null.
	 */
	public void setSelected(Boolean selected){
		this.selected=selected;
	}
	
	public Boolean getSelected(){
		return this.selected;
	}
	
}
