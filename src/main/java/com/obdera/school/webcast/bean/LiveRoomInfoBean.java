package com.obdera.school.webcast.bean;

/** The live room to enter (LIVE_ROOM_INFO): platform "cc" with its room, anything else the own live SDK. */
public class LiveRoomInfoBean {
    public int code;
    public String msg;
    public LiveReplayInfoBean.Room room;
}
