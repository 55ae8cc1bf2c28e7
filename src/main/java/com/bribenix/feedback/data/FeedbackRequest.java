/*
 * Holds one feedback submission: content, product model, phone number, hardware and software
 * versions, a timestamp, title and URL. Each value is both a public field and a getter/setter
 * pair. Only setContent changes its input, turning null into an empty string. The other setters
 * store what they are given, and writing the public fields directly skips the content check.
 */
package com.bribenix.feedback.data;

public class FeedbackRequest {
    /**
     * 内容
     */
    public String content;
    /**
     * 产品型号
     */
    public String productModel;
    /**
     * 手机号码
     */
    public String phone;
    /**
     * 硬件版本
     */
    public String hwVersion;
    /**
     * 软件版本
     */
    public String swVersion;
    /**
     * 时间戳
     */
    public long timestamp;
    /**
     * 标题
     */
    public String title;
    /**
     * url地址
     */
    public String url;

    public String getContent() {
        return content;
    }

    public String getHwVersion() {
        return hwVersion;
    }

    public String getPhone() {
        return phone;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getSwVersion() {
        return swVersion;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        // After this setter, getContent returns non-null unless the public field is later assigned
        // null directly.
        this.content = content == null ? "" : content;
    }

    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
