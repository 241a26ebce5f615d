/*
 * Lazily creates one shared instance on the first getInstance call; its public mTime starts as
 * "0".
 */
package com.vallevia.olmagazine;

public class DataServer {
	
	public String mTime="0";
	
	private static DataServer _instance = null;

	public static DataServer getInstance() {
		if (_instance == null) {
			_instance = new DataServer();
		}
		return _instance;
	}

}
