package com.tormerix.androidclient.response;

import com.tormerix.androidclient.beans.BDResult;

/**
 * Holds a status code and a BDResult; gson fills the field tyoe from the key of that name.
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

	public int getType() {
		return tyoe;
	}

	public void setType(int type) {
		this.tyoe = type;
	}

}
