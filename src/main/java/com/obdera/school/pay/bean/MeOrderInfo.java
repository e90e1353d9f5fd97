/*
 * Plain getter/setter model of an order response: a status code and a list of chapters, each
 * carrying ids, names and its own list of datum entries. Nothing is defaulted, so lists and
 * strings stay null and ints 0 until a setter assigns them. The getters return the stored lists
 * themselves, so changes made through them alter this object.
 */
package com.obdera.school.pay.bean;

import java.util.List;

/**
 * Describe: 我的订单实体类
 */
public class MeOrderInfo {

    private int code;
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
     * Chapter entry; being static, it can be created without an enclosing MeOrderInfo instance.
     */
    public static class ChapterListBean {

        private int InnerCwareID;
        private int chapterID;
        private String videoFullName;
        private String chapterName;
        private List<DatumListBean> datumList;

        public int getInnerCwareID() {
            return InnerCwareID;
        }

        /**
         * The parameter has the same name as the field, so the this qualifier is needed; without
         * it the parameter would be assigned to itself and the field would stay 0.
         */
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

        /**
         * Leaf entry of a chapter; its int fields stay 0 and its strings null until set.
         */
        public static class DatumListBean {
            private int DatumID;
            private int videoID;
            private String DatumName;
            private String DatumUrl;
            private String rsc_swf_pathNew;
            private int DatumType;
            private String phoneDatumUrl;

            public int getDatumID() {
                return DatumID;
            }

            /**
             * The parameter is spelled datumID while the field is DatumID, so the plain assignment
             * reaches the field without this.
             */
            public void setDatumID(int datumID) {
                DatumID = datumID;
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

            /**
             * Here the parameter shadows the field DatumName, so the this qualifier is what makes
             * the setter store the value.
             */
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
             * As in setDatumID, the lowercase parameter differs from the field DatumType, so no
             * this is needed.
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
