/*
 * Builds a ready connector. The constructor fills the settings with the default host, the
 * command-server port, timeout 2 and one retry.
 */
package com.welrebex.virtualhmi.e.device;

import com.welrebex.virtualhmi.e.protocol.DeviceServices;

public class HmiConnector {
    public ConnectionSettings settings = new ConnectionSettings();
    public DeviceServices client = null;
    
    public HmiConnector() {
        settings.setDevicePort(DevicePort.STX8081);
        settings.configure("192.168.1.81", ServicePort.CmdServer.getPort(), 2, 1);
        // Runs last so DeviceServices receives settings that are already configured.
        createClient();
    }
    
    private void createClient() {
        client = new DeviceServices(settings);
    }
}
