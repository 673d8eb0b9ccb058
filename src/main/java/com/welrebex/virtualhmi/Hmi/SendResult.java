package com.welrebex.virtualhmi.Hmi;

import com.welrebex.virtualhmi.e.device.ResultStatus;
import com.welrebex.virtualhmi.e.protocol.config.Status;

/**
 * Response object
 */
public class SendResult {
    public ResultStatus response = null;
    /**
     * SendTask fills only response, so status stays null there.
     */
    public Status status = null;
}
