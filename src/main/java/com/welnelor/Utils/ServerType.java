package com.welnelor.Utils;

/**
 * HTTP methods a ServerRequest can send.
 */
public class ServerType {
    public enum ServerRequestType {
        POST, PUT, DELETE
    }
}
