/*
 * Response wrapping a list of Position entries beside the inherited status and message.
 */
package com.tormerix.androidclient.response;

import com.tormerix.androidclient.bean.Position;

import java.util.ArrayList;

public class PositionList extends BaseResponse{
    public ArrayList<Position> positions;
}
