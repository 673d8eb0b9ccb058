/*
 * Bundles three outcome fields for an operation: a transport result code, a response status and a
 * config-level result code. They default to Success, OK and OK.
 */
package com.welrebex.virtualhmi.e.device;

import com.welrebex.virtualhmi.e.protocol.netproto.ResponseStatus;
import com.welrebex.virtualhmi.e.transport.ResultCode;

public class ResultStatus {
    public ResultCode     code = ResultCode.Success;
    public ResponseStatus state = ResponseStatus.OK;
    
    public com.welrebex.virtualhmi.protocol.config.ResultCode level = com.welrebex.virtualhmi.protocol.config.ResultCode.OK;
}
