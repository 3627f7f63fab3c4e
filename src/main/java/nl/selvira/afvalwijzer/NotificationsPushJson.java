/*
 * Groups two device id strings, a DeviceData, a PostcodeData, a list of NotificationPushEntry
 * settings and a gripLocation string, each behind a plain getter and setter. Nothing is checked or
 * defaulted, so every field is null until set.
 */
package nl.selvira.afvalwijzer;

import java.util.List;

public class NotificationsPushJson {
    private String deviceid;
    private String deviceidOld;
    private DeviceData deviceData;
    private PostcodeData postcodeData;
    private List<NotificationPushEntry> settings;
    private String gripLocation;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getDeviceidOld() {
        return deviceidOld;
    }

    public void setDeviceidOld(String deviceidOld) {
        this.deviceidOld = deviceidOld;
    }

    public DeviceData getDeviceData() {
        return deviceData;
    }

    public void setDeviceData(DeviceData deviceData) {
        this.deviceData = deviceData;
    }

    public PostcodeData getPostcodeData() {
        return postcodeData;
    }

    public void setPostcodeData(PostcodeData postcodeData) {
        this.postcodeData = postcodeData;
    }

    public List<NotificationPushEntry> getSettings() {
        return settings;
    }

    /**
     * Stores the list reference itself, so later changes to that list show up in getSettings.
     */
    public void setSettings(List<NotificationPushEntry> settings) {
        this.settings = settings;
    }

    public String getGripLocation() {
        return gripLocation;
    }

    public void setGripLocation(String gripLocation) {
        this.gripLocation = gripLocation;
    }
}
