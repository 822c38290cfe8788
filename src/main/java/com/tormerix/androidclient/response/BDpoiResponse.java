package com.tormerix.androidclient.response;

public class BDpoiResponse {
    public String  name;        //POI 实际的名称    
    public String  addr;        //地址
    /**
     * Coordinates, phone and distance are kept as text, so parse them before doing arithmetic.
     */
    public String  x;           //目标点的百度经度坐标
    public String  y;           //目标点的百度纬度坐标
    public String  tel;         //电话
    public String  dis;         //距离     
}
