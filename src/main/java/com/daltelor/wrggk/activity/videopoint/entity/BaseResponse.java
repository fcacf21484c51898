package com.daltelor.wrggk.activity.videopoint.entity;

/**
 * The server's plain answer to a write: status "1" when it was recorded, with its message.
 */
public class BaseResponse {
    public String status;
    public String msg;
}
