/*
 * Message codes for the Alipay flow, each offset from BASE_ID, giving the values 1 to 4 in
 * declaration order.
 */
package com.tormerix.androidclient.zhifubao;

public final class AlixId {
    public final static int BASE_ID = 0;
    
    public final static int RQF_PAY = BASE_ID + 1;

    public final static int RQF_INSTALL_CHECK = BASE_ID + 2;

    public final static int RQF_DOWNLOAD_FAILED = BASE_ID + 3;

    public final static int RQF_INSTALL_WITHOUT_DOWNLOAD = BASE_ID + 4;
}
