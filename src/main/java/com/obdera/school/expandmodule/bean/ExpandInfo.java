/*
 * Plain data holder for the chapter-list response, which the presenter parses from JSON: a result
 * code, a list of chapters, and a list of material items under each chapter. The nested classes
 * only carry values through getters and setters. The presenter flattens every chapter's material
 * list into one list, and the adapter displays that list row by row.
 */
package com.obdera.school.expandmodule.bean;

import java.util.List;

public class ExpandInfo {

    /**
     * The presenter treats 1 as success; it shows any other value as a server error.
     */
    private int code;
    /**
     * May be null or empty; the presenter then shows a no-more-data message instead of adding
     * items.
     */
    private List<ChapterListBean> chapterList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ChapterListBean> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ChapterListBean> chapterList) {
        this.chapterList = chapterList;
    }

    /**
     * Prints the code and the chapters, each chapter through ChapterListBean.toString.
     */
    @Override
    public String toString() {
        return "ExpandInfo{" +
                "code=" + code +
                ", chapterList=" + chapterList +
                '}';
    }

    /**
     * One chapter of the course, identified by its chapter id, with its display names and the
     * materials that belong to it.
     */
    public static class ChapterListBean {

        private int InnerCwareID;
        private int chapterID;
        private String videoFullName;
        private String chapterName;
        /**
         * The presenter copies this whole list into its own list, so the element order here sets
         * the row order within this chapter.
         */
        private List<DatumListBean> datumList;

        public int getInnerCwareID() {
            return InnerCwareID;
        }

        public void setInnerCwareID(int InnerCwareID) {
            this.InnerCwareID = InnerCwareID;
        }

        public int getChapterID() {
            return chapterID;
        }

        public void setChapterID(int chapterID) {
            this.chapterID = chapterID;
        }

        public String getVideoFullName() {
            return videoFullName;
        }

        public void setVideoFullName(String videoFullName) {
            this.videoFullName = videoFullName;
        }

        public String getChapterName() {
            return chapterName;
        }

        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }

        public List<DatumListBean> getDatumList() {
            return datumList;
        }

        public void setDatumList(List<DatumListBean> datumList) {
            this.datumList = datumList;
        }

        @Override
        public String toString() {
            return "ChapterListBean{" +
                    "InnerCwareID=" + InnerCwareID +
                    ", chapterID=" + chapterID +
                    ", videoFullName='" + videoFullName + '\'' +
                    ", chapterName='" + chapterName + '\'' +
                    ", datumList=" + datumList +
                    '}';
        }

        /**
         * One material entry; getDatumName supplies the text the adapter shows on each row, and
         * the other fields carry its id, type and address values.
         */
        public static class DatumListBean {

            private int DatumID;
            private int videoID;
            private String DatumName;
            private int DatumType;
            private String DatumUrl;
            private String rsc_swf_pathNew;
            private String phoneDatumUrl;

            public int getDatumID() {
                return DatumID;
            }

            public void setDatumID(int DatumID) {
                this.DatumID = DatumID;
            }

            public int getVideoID() {
                return videoID;
            }

            public void setVideoID(int videoID) {
                this.videoID = videoID;
            }

            public String getDatumName() {
                return DatumName;
            }

            public void setDatumName(String DatumName) {
                this.DatumName = DatumName;
            }


            public String getDatumUrl() {
                return DatumUrl;
            }

            public void setDatumUrl(String DatumUrl) {
                this.DatumUrl = DatumUrl;
            }

            public String getRsc_swf_pathNew() {
                return rsc_swf_pathNew;
            }

            public void setRsc_swf_pathNew(String rsc_swf_pathNew) {
                this.rsc_swf_pathNew = rsc_swf_pathNew;
            }

            public int getDatumType() {
                return DatumType;
            }

            /**
             * Assigns the field without this because the parameter name differs from the field
             * only in case.
             */
            public void setDatumType(int datumType) {
                DatumType = datumType;
            }

            public String getPhoneDatumUrl() {
                return phoneDatumUrl;
            }

            public void setPhoneDatumUrl(String phoneDatumUrl) {
                this.phoneDatumUrl = phoneDatumUrl;
            }
        }
    }
}
