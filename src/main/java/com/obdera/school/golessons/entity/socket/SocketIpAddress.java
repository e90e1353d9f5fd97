/*
 * Carries a reply that lists socket servers: a code plus entries, each holding an address and a
 * port kept as text.
 */
package com.obdera.school.golessons.entity.socket;

import java.util.List;

public class SocketIpAddress {
    public String code;
    public List<ListEntity> list;
    public String getCode() { return code; }
    public List<ListEntity> getList() { return list; }
    public static class ListEntity {
        public String addr;
        public String port;
        public String getAddr() { return addr; }
        public String getPort() { return port; }
    }
}
