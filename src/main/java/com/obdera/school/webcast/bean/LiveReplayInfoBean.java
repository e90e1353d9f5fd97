package com.obdera.school.webcast.bean;

/** Where a lesson's replay is held (LIVE_REPLAY_INFO): the live platform's room and record. */
public class LiveReplayInfoBean {
    public int code;
    public String msg;
    public Room room;

    public static class Room {
        public String platformCode;
        public CC cc;

        public static class CC {
            public String roomID;
            public String userID;
            public String liveID;
            public String recordID;
            public String liveIntro;
        }
    }
}
