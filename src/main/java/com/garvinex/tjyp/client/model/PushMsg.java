package com.garvinex.tjyp.client.model;

import org.litepal.crud.DataSupport;

import java.util.Date;

/**
 * A push message, parsed from the message's custom JSON and kept in the message box. id is the
 * row id the save gives it; msgid is the sender's id of the message.
 */
public class PushMsg extends DataSupport {
    private int id;
    private String msgid;
    private String msgtitle;
    private String msgcontent;
    // wap-打开msgurl
    private String msgtype;
    private String msgurl;
    private String msgendtime;
    private Date msgreachtime;
    private boolean hasRead;

    public int getId() {
        return id;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getMsgtitle() {
        return msgtitle;
    }

    public void setMsgtitle(String msgtitle) {
        this.msgtitle = msgtitle;
    }

    public String getMsgcontent() {
        return msgcontent;
    }

    public void setMsgcontent(String msgcontent) {
        this.msgcontent = msgcontent;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getMsgurl() {
        return msgurl;
    }

    public void setMsgurl(String msgurl) {
        this.msgurl = msgurl;
    }

    public void setMsgendtime(String msgendtime) {
        this.msgendtime = msgendtime;
    }

    public Date getMsgreachtime() {
        return msgreachtime;
    }

    public void setMsgreachtime(Date msgreachtime) {
        this.msgreachtime = msgreachtime;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
