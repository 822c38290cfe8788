package com.tormerix.androidclient.response;

import com.tormerix.androidclient.beans.BDResult;

/**
 * Holds a status code and a BDResult; the tyoe field keeps that spelling in its getter and setter.
 */
public class BDMainResponse {
	int status;
	BDResult result;
	int tyoe;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public BDResult getResult() {
		return result;
	}

	public void setResult(BDResult result) {
		this.result = result;
	}

	public int getTyoe() {
		return tyoe;
	}

	public void setTyoe(int tyoe) {
		this.tyoe = tyoe;
	}

}
