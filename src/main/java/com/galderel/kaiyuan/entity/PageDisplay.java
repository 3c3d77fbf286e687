/*
 * Carries the data for one displayed entry: an iocn int, a red-dot count, a menuAuth value, a
 * message id, a target Class and an optional url, each with a getter and setter. Fields are
 * package-private, so code in the entity package can also read them directly. Instances stay
 * mutable, and nothing here validates or links the values.
 */
package com.galderel.kaiyuan.entity;

public class PageDisplay {
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    //表情图片
    int iocn;
    //小红点
    int redNumber;
    int menuAuth;
    String messageId;
    /**
     * Stores a Class token, not an instance; nothing here creates or checks it.
     */
    Class<?> intent;
    String url;

    public int getMenuAuth() {
        return menuAuth;
    }

    public void setMenuAuth(int menuAuth) {
        this.menuAuth = menuAuth;
    }

    public PageDisplay(int iocn, int redNumber, int menuAuth, String messageId, Class<?> intent, String url) {
        super();
        this.iocn = iocn;
        this.redNumber = redNumber;
        this.menuAuth = menuAuth;
        this.messageId = messageId;
        this.intent = intent;
        this.url = url;
    }

    public int getIocn() {
        return iocn;
    }

    public void setIocn(int iocn) {
        this.iocn = iocn;
    }

    public int getRedNumber() {
        return redNumber;
    }

    public void setRedNumber(int redNumber) {
        this.redNumber = redNumber;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Class<?> getIntent() {
        return intent;
    }

    public void setIntent(Class<?> intent) {
        this.intent = intent;
    }


    /**
     * Leaves url unset, so getUrl returns null until setUrl is called; the raw Class parameter is
     * stored into the Class<?> field without a cast.
     */
    public PageDisplay(int iocn, int redNumber, int menuAuth, String messageId, Class intent) {
        super();
        this.iocn = iocn;
        this.redNumber = redNumber;
        this.menuAuth = menuAuth;
        this.messageId = messageId;
        this.intent = intent;
    }
}
