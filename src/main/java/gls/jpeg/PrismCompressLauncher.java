/*
 * Command-line entry point: compresses JPEGs under one root directory, skipping files of 200000
 * bytes or less.
 */
package gls.jpeg;


public class PrismCompressLauncher {

	

	
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("Usage : compress.jar <root_dir>");
			
			return;
		}
	    CompressRecursif.compress(args[0], 200000, 640, 0.4F );	
	}
}
