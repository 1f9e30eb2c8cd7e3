package com.normetec.prismcentral.beans.onedrive;

/**
 * Classe modèle de la valeur d'un Item
 * Elle sera utilisée par la classe PrismOneDriveFile
 */
public class PrismOneDriveItem {
	
	private String type;
	/**
	 * These are public, mutable instance fields rather than static constants. Each item carries
	 * its own copy, and reassigning one changes only that instance.
	 */
	public String TYPE_FOLDER= "FOLDER";
	public String TYPE_FILE= "FILE";
	public String TYPE_PARENT= "PARENT";

	public PrismOneDriveItem(){
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
}
