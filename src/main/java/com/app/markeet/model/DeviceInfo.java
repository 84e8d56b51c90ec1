/*
 * Serializable record of device ids, versions and a registration string; driverPassword starts as
 * null.
 */
package com.app.markeet.model;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    public String deviceId;
    public String deviceName;
    public String osVer;
    public String appVer;
    public String fcmRegId;
    public String driverPassword = null;

}
