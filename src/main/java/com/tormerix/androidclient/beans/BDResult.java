/*
 * Holds one BDTaxi through a getter and setter over a package-private field.
 */
package com.tormerix.androidclient.beans;

public class BDResult {
	BDTaxi taxi;

	public BDTaxi getTaxi() {
		return taxi;
	}

	public void setTaxi(BDTaxi taxi) {
		this.taxi = taxi;
	}
	
}
