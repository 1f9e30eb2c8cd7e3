/*
 * Filters a file listing by name ending: directories always pass, and a file passes when its name
 * ends with any extension added through addExtension.
 */
package gls.utils.filtre;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class MonFiltre implements FileFilter {
	List extensions;

	public MonFiltre(List extensions){
		this.extensions = extensions;
	}
	
	public MonFiltre(){
		this(new ArrayList());
	}
	public void addExtension(String ext){
		this.extensions.add(ext);
	}
	
	
	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		int len= extensions.size();
		for(int i=0; i< len;i++){
			// Matching ignores case: ".JPG" accepts both "a.JPG" and "a.jpg"; an empty list
			// accepts only directories.
			String ext = (String) extensions.get(i);
			// A name shorter than the extension gives a negative offset, for which regionMatches
			// returns false.
			if(file.getName().regionMatches(true, file.getName().length() - ext.length(), ext, 0, ext.length())) {
				return true;
			}
		}
		return false;
	}

}
