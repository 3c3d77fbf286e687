/*
 * Keeps nine relative paths under aedu/friendsTalk/ as private constants and hands each out
 * through a static getter named after it with a get prefix, so other classes can read the paths
 * but cannot reassign them.
 */
package com.galderel.kaiyuan.entity;

public class FriendsTalkConfig {
    /**
     * Each getter below returns one of these constants as is and reads no other state, so every
     * call yields the same value.
     */
    private static final String str_friendsTalk_comment = "aedu/friendsTalk/comment.json";
    private static final String str_friendsTalk_delete = "aedu/friendsTalk/delete.json";
    private static final String str_friendsTalk_deleteComment = "aedu/friendsTalk/deleteComment.json";
    private static final String str_friendsTalk_deleteFavour = "aedu/friendsTalk/deleteFavour.json";
    private static final String str_friendsTalk_details = "aedu/friendsTalk/details.json";
    private static final String str_friendsTalk_favour = "aedu/friendsTalk/favour.json";
    private static final String str_friendsTalk_list = "aedu/friendsTalk/list.json";
    private static final String str_friendsTalk_publish = "aedu/friendsTalk/publish.json";
    /**
     * The permission check for this same friendsTalk service is not here but in
     * UrlData.friendsTalk_findOperateAuth.
     */
    private static final String str_friendsTalk_userHistoryList = "aedu/friendsTalk/userHistoryList.json";

    public static String getStr_friendsTalk_comment() {
        return str_friendsTalk_comment;
    }

    public static String getStr_friendsTalk_delete() {
        return str_friendsTalk_delete;
    }

    public static String getStr_friendsTalk_deleteComment() {
        return str_friendsTalk_deleteComment;
    }

    public static String getStr_friendsTalk_deleteFavour() {
        return str_friendsTalk_deleteFavour;
    }

    public static String getStr_friendsTalk_details() {
        return str_friendsTalk_details;
    }

    public static String getStr_friendsTalk_favour() {
        return str_friendsTalk_favour;
    }

    public static String getStr_friendsTalk_list() {
        return str_friendsTalk_list;
    }

    public static String getStr_friendsTalk_publish() {
        return str_friendsTalk_publish;
    }

    public static String getStr_friendsTalk_userHistoryList() {
        return str_friendsTalk_userHistoryList;
    }
}
