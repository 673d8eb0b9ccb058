package com.welrebex.virtualhmi.e.protocol.config;

/**
 * The board's status record, filled block by block by BoardInfoReader.
 */
public class Status {
    // firmware info block
    public long firmwareVersion;
    public int firmwareDate;
    public String firmwareName;
    public byte firmwareBranch;
    public String boardModel;
    public long powerUpTime;
    public long currentTime;
    public long minScp;
    public ControllerType boardMode;
    public byte statusBits;
    public boolean rtcFail;

    // company info block
    public String manufacturerName;
    public String contactInfo;
    public String ceo;
    public String boardPn;

    // NV data block
    public long password;
    public String ip;
    public String netmask;
    public String routerIp;
    public String dnsIp;
    public byte[] macAddr;
    public byte[] macAddrFactory;
    public long serialNumber;
    public String submodels;
    public boolean bootloaderStart;
    public boolean lcdEnabled;
    public boolean lcdWelcome;
    public boolean bootBoardMode;
    public long exPortDevices;
    public boolean stx570;
    public boolean stx581;

    // derived from boardPn, boardModel and submodels
    public String pnPrefix;
    public String pnRevision;
    public String pnSuffix;
    public String displayName;
}
