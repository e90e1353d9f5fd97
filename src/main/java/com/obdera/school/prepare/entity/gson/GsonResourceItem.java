/*
 * Holds one page of resource results: a code, a resource count string, the resource list and a
 * tag. The code, count and list have getters only, so they are filled by parsing. The tag has a
 * setter, so a caller can change it after parsing. ResoucesListFragment parses replies into this
 * type, copies every entry into its own list and shows each resourceName.
 */
package com.obdera.school.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

/** Data of one item as the server sends it and the screens read it. */
public class GsonResourceItem implements Serializable {

    private String code;
    /**
     * Stored as a string and not derived from resourceList. It and resourceList.size() are
     * separate values, and the count must be parsed before any arithmetic.
     */
    private String resourceCount;
    private List<ResourceListEntity> resourceList;
    private String tag;

    public String getCode() {
        return code;
    }

    public String getResourceCount() {
        return resourceCount;
    }

    public List<ResourceListEntity> getResourceList() {
        return resourceList;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Each entry implements Serializable and has private fields. ResoucesListFragment sends a
     * tapped entry to its handler as the Message object, so the handler receives this same
     * instance, not a copy.
     */
    public static class ResourceListEntity implements Serializable {
        private String courseID;
        private String cwareID;
        private String detailTypeName;
        private String filePath;
        private String fullname;
        private String hourFlag;
        private String imgUrl;
        /**
         * isFavor and isPraise are the only flags with setters, and praiseCnt has one too, so a
         * toggle can update the entry in place. Nothing here links praiseCnt to isPraise, so a
         * caller that changes one must update the other itself, for example 4 to 5.
         */
        private String isFavor;
        private String isPraise;
        private String isSchool;
        private String linkPath;
        private String praiseCnt;
        /**
         * previewCnt, praiseCnt and useCnt are strings like every field here. Comparing them as
         * numbers needs parsing first, because as text "10" sorts before "9".
         */
        private String previewCnt;
        private String resourceDate;
        private String resourceID;
        private String resourceName;
        private String resourceState;
        private String resourceType;
        private String resourceTypeID;
        private String rsc_swf_pathNew;
        private String rsc_type_id;
        private String schoolName;
        private String suffix;
        private String useCnt;

        public String getCourseID() {
            return courseID;
        }

        public String getCwareID() {
            return cwareID;
        }

        public String getDetailTypeName() {
            return detailTypeName;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getFullname() {
            return fullname;
        }

        public String getHourFlag() {
            return hourFlag;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getIsFavor() {
            return isFavor;
        }

        public void setIsFavor(String isFavor) {
            this.isFavor = isFavor;
        }

        public String getIsPraise() {
            return isPraise;
        }

        public void setIsPraise(String isPraise) {
            this.isPraise = isPraise;
        }

        public String getIsSchool() {
            return isSchool;
        }

        public String getLinkPath() {
            return linkPath;
        }

        public String getPraiseCnt() {
            return praiseCnt;
        }

        public void setPraiseCnt(String praiseCnt) {
            this.praiseCnt = praiseCnt;
        }

        public String getPreviewCnt() {
            return previewCnt;
        }

        public String getResourceDate() {
            return resourceDate;
        }

        public String getResourceID() {
            return resourceID;
        }

        public String getResourceName() {
            return resourceName;
        }

        public String getResourceState() {
            return resourceState;
        }

        public String getResourceType() {
            return resourceType;
        }

        public String getResourceTypeID() {
            return resourceTypeID;
        }

        public String getRsc_swf_pathNew() {
            return rsc_swf_pathNew;
        }

        public String getRsc_type_id() {
            return rsc_type_id;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getSuffix() {
            return suffix;
        }

        public String getUseCnt() {
            return useCnt;
        }
    }
}
