/*
 * Serializable startup response carrying upgrade details, all as strings: whether a new version
 * exists, whether the upgrade is forced, its url, description and size.
 */
package com.tormerix.androidclient.response;

import java.io.Serializable;

public class Init extends BaseResponse implements Serializable
{

    private static final long serialVersionUID = 3643455646196088826L;
    public String haveNewVersion;
    public String forceUpgrade;
    public String url;
    public String desc;
    public String size;

}
