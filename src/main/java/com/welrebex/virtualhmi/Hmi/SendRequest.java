/*
 * Holds one outgoing key request: the connector to send on, the key kind, the byte argument and
 * the value.
 */
package com.welrebex.virtualhmi.Hmi;

import com.welrebex.virtualhmi.e.device.HmiConnector;
import com.welrebex.virtualhmi.e.protocol.netproto.KeyType;

/**
 * Command payload
 */
public class SendRequest {
    public HmiConnector connection = null;
    public KeyType kind = KeyType.NumericValue;
    public byte arg = 1;
    public int value = 0;
}
