/*
 * Identifies a courseware item by value so it can serve as a key in hash-based collections. equals
 * and hashCode use the same four fields, cwid, boardId, cwareId and cwareName, so equal keys
 * always hash alike.
 */
package com.obdera.school.course.model;

/**
 * 主库课件标识
 */
public class CwareKey {

    private String sid;
    private String cwid; //课件id
    private String boardId;
    private String cwareId;
    private String cwareName;
    private String cwareUrl;


    /**
     * Fields change only through these setters. Changing one of the four compared fields after the
     * key is placed in a HashMap or HashSet leaves it stored under its old hash.
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setCwid(String cwid) {
        this.cwid = cwid;
    }


    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setCwareId(String cwareId) {
        this.cwareId = cwareId;
    }

    public void setCwareName(String cwareName) {
        this.cwareName = cwareName;
    }

    public void setCwareUrl(String cwareUrl) {
        this.cwareUrl = cwareUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // CwareKey.
        if (o == null || getClass() != o.getClass()) return false;

        CwareKey cwareKey = (CwareKey) o;

        // A null field matches only another null. Two keys that differ only in sid or cwareUrl are
        // equal.
        if (cwid != null ? !cwid.equals(cwareKey.cwid) : cwareKey.cwid != null) return false;
        if (boardId != null ? !boardId.equals(cwareKey.boardId) : cwareKey.boardId != null)
            return false;
        if (cwareId != null ? !cwareId.equals(cwareKey.cwareId) : cwareKey.cwareId != null)
            return false;
        return cwareName != null ? cwareName.equals(cwareKey.cwareName) : cwareKey.cwareName == null;

    }

    @Override
    public int hashCode() {
        // Fields are combined with the usual multiplier of 31, and a null field adds 0 at its
        // step.
        int result = cwid != null ? cwid.hashCode() : 0;
        result = 31 * result + (boardId != null ? boardId.hashCode() : 0);
        result = 31 * result + (cwareId != null ? cwareId.hashCode() : 0);
        result = 31 * result + (cwareName != null ? cwareName.hashCode() : 0);
        return result;
    }
}
