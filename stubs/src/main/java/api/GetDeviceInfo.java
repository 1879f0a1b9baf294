package api;

/**
 * Stand-in for the device vendor's device-info class: the ROM id is read from the Java system
 * property "rom.uid" (null when unset), so that both device branches of ScanManager can be run.
 */
public class GetDeviceInfo {
    public static String getRomUid() {
        return System.getProperty("rom.uid");
    }
}
