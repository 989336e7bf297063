/*
 * An EventBus event carrying a numeric error code and its message.
 */
package com.dalvario.model;

public class ResultCode {
    public int errorCode;
    public String errorMsg;
}
