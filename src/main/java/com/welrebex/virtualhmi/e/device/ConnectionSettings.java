/*
 * Holds the parameters for talking to one device and owns the UdpClient and DataStore built from
 * them. The constructor creates both and hands the client this object. setHost and configure then
 * push the address, timeout and retry values into that client as they change. Defaults are the
 * command-server port, timeout 2, one retry and password 0.
 */
package com.welrebex.virtualhmi.e.device;

import com.welrebex.virtualhmi.e.transport.ProtocolVersion;
import com.welrebex.virtualhmi.e.transport.UdpClient;

public class ConnectionSettings {
    public DevicePort devicePort = DevicePort.STX8081;
    
    public UdpClient  connection = null;
    public DataStore  store = null;
    
    private String      host = "192.168.1.81";
    private int	        serverPort = ServicePort.CmdServer.getPort();
    private double      timeout = 2;
    private int         retryCount = 1;
    private int         password = 0;
    private byte        protoVersion = (byte)ProtocolVersion.ProtoVer.getValue();
    private AddressType hostType = AddressType.IP;
    
    public ConnectionSettings() {
        store = new DataStore();
        connection = new UdpClient(this);
    }
    
    public int getPassword() {
        return password;
    }
    
    public void setPassword(int password) {
        this.password = password;
    }
    
    public void setDevicePort(DevicePort devicePort) {
        this.devicePort = devicePort;
    }
    
    public void setHost(String host) { 
        this.host = host; 
        // Reuses the current serverPort, so a port change needs configure instead.
        connection.setAddress(host, serverPort);
    }
    
    public void configure(String host, int serverPort, double timeout, int retryCount) {
        this.host = host;
        this.serverPort = serverPort;
        this.timeout = timeout;
        this.retryCount = retryCount;
        
        connection.setAddress(host, serverPort);
        connection.setTimeout(timeout);
        connection.setRetries(retryCount);
    }

    public byte getProtoVersion() { return protoVersion; }
}
