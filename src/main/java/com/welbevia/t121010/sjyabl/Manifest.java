/*
 * Declares the app's custom push service permission name as a constant.
 */
package com.welbevia.t121010.sjyabl;

public final class Manifest {
	public static final class permission {
		public static final String GexinService="gexin.permission.GexinService";
	}    
}
