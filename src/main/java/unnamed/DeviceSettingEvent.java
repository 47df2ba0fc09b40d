/*
 * Holds a DeviceInfo as the payload of an event. Callers read it or replace it through the getter
 * and setter.
 */
package unnamed;

import com.melritia.admin.domain.DeviceInfo;

public class DeviceSettingEvent {

    public DeviceInfo deviceInfo;

    public DeviceSettingEvent(DeviceInfo deviceInfo){
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public String toString() {
        return "DeviceSettingEvent{" +
                "deviceInfo=" + deviceInfo +
                '}';
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
