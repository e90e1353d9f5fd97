/*
 * Carries a socket key reply: its code, key and server time, public and readable through getters.
 */
package com.obdera.school.golessons.entity.socket;

public class SocketGetKey {
    public String code;
    public String socketKey;
    public String serverTime;
    public String getCode() { return code; }
    public String getSocketKey() { return socketKey; }
    public String getServerTime() { return serverTime; }
}
