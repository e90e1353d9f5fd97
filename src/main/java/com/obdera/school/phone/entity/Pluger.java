/*
 * Base for the entries on the home screen. Each subclass sets a name, path and icon in its
 * constructor and implements start to open its module, plus Install and CheckHasNew. Display state
 * (icon resource or URL, bitmap, visibility, new flag) lives in plain fields that callers set.
 * New-notice results come back through one of the nested single-method callbacks, which callers
 * install through setters before CheckHasNew runs. Entries sort by their home index through
 * compareTo.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class Pluger implements Comparable<Object> {
    protected String name = "";
    protected String id = "";
    protected String imageUrl = "";
    protected String path = "";
    /** 首页顺序 */
    protected Integer mindex = 0;
    private String Tag = "Pluger";
    protected int imageResource = 0;
    protected Bitmap bitmap;
    protected boolean show = true;
    /**
     * Five callback slots, and each subclass chooses which one to hand to its notice request.
     * StudyRecordPluger uses the preview slot and TaskPluger the exam slot, so filling another
     * slot has no effect for them.
     */
    protected CheckTaskNewsInterface checkTaskNewsInterface;
    protected CheckPreviewNewsInterface checkPreviewNewsInterface;
    protected CheckHomeWorkNewsInterface checkHomeWorkNewsInterface;
    protected CheckExamNewsInterface checkExamNewsInterface;
    protected CheckNewInterface checkNewInterface;
    protected boolean hasNew = false;

    public CheckTaskNewsInterface getCheckTaskNewsInterface() {
        return checkTaskNewsInterface;
    }

    public void setCheckTaskNewsInterface(
            CheckTaskNewsInterface checkTaskNewsInterface) {
        this.checkTaskNewsInterface = checkTaskNewsInterface;
    }

    public CheckPreviewNewsInterface getCheckPreviewNewsInterface() {
        return checkPreviewNewsInterface;
    }

    public void setCheckPreviewNewsInterface(
            CheckPreviewNewsInterface checkPreviewNewsInterface) {
        this.checkPreviewNewsInterface = checkPreviewNewsInterface;
    }

    public CheckHomeWorkNewsInterface getCheckHomeWorkNewsInterface() {
        return checkHomeWorkNewsInterface;
    }

    public void setCheckHomeWorkNewsInterface(
            CheckHomeWorkNewsInterface checkHomeWorkNewsInterface) {
        this.checkHomeWorkNewsInterface = checkHomeWorkNewsInterface;
    }

    public CheckExamNewsInterface getCheckExamNewsInterface() {
        return checkExamNewsInterface;
    }

    public void setCheckExamNewsInterface(
            CheckExamNewsInterface checkExamNewsInterface) {
        this.checkExamNewsInterface = checkExamNewsInterface;
    }

    public CheckNewInterface getCheckNewInterface() {
        return checkNewInterface;
    }

    public void setCheckNewInterface(CheckNewInterface checkNewInterface) {
        this.checkNewInterface = checkNewInterface;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public int getIndex() {
        return mindex;
    }

    public void setIndex(int index) {
        mindex = index;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int compareTo(Object other) {
        // Casts the argument, so comparing with anything that is not a Pluger throws
        // ClassCastException. Ordering is ascending by index: index 3 against index 1 gives a
        // positive result, so the entry with index 3 sorts after the one with index 1.
        Integer otherIndex = ((Pluger) other).getIndex();
        return mindex.compareTo(otherIndex);
    }

    /** 启动 */
    public abstract void start(Context act);

    /** 安装 */
    public abstract void Install();

    /**
     * 调用该方法去请求接口，判断该模块是否有新的通知
     */
    public abstract void CheckHasNew();

    /**
     * Each callback receives whether new items were found for its module.
     */
    public interface CheckTaskNewsInterface {
        public void CheckTaskNewsCallBack(boolean hasNew);

    }

    public interface CheckPreviewNewsInterface {
        public void CheckPreviewNewsCallBack(boolean hasNew);

    }

    public interface CheckHomeWorkNewsInterface {
        public void CheckHomeWorkNewsCallBack(boolean hasNew);

    }

    public interface CheckExamNewsInterface {
        public void CheckExamNewsCallBack(boolean hasNew);

    }

    public interface CheckNewInterface {
        public void CheckNewCallBack(boolean hasNew);
    }

}
