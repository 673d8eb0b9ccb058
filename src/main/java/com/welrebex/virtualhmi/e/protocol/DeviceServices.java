/*
 * Builds one client per protocol area from the same ConnectionSettings, so all of them work
 * against the same connection, password and protocol version.
 */
package com.welrebex.virtualhmi.e.protocol;

import com.welrebex.virtualhmi.e.device.ConnectionSettings;
import com.welrebex.virtualhmi.protocol.config.ConfigService;
import com.welrebex.virtualhmi.e.protocol.config.BoardInfoReader;
import com.welrebex.virtualhmi.e.protocol.netproto.NetHmiClient;
import com.welrebex.virtualhmi.protocol.system.SystemService;

public class DeviceServices {
    public NetHmiClient connection = null;
    public BoardInfoReader boardInfoReader = null;
    public SystemService systemService = null;
    public ConfigService configService = null;

    /**
     * BoardInfoReader, SystemService and ConfigService copy settings.connection in their
     * constructors, so the settings must already hold a connection before this object is built.
     */
    public DeviceServices(ConnectionSettings settings) {
        connection = new NetHmiClient(settings);
        boardInfoReader = new BoardInfoReader(settings);
        systemService = new SystemService(settings);
        configService = new ConfigService(settings);
    }
}
