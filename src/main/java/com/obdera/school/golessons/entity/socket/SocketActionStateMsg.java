package com.obdera.school.golessons.entity.socket;

public class SocketActionStateMsg {
}
