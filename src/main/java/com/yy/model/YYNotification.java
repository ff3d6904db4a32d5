/*
 * Serializable data holder for a notification: code, title, message, action name with its
 * parameters, button labels and a numeric type. BaseActivity builds these to feed
 * NotificationDialog. There, a type of 1 makes the dialog non-cancelable and listButtonText
 * supplies the button labels.
 */
package com.yy.model;

import java.io.Serializable;
import java.util.ArrayList;

public class YYNotification implements Serializable {

    /**
     * Fixed so that serialized instances stay readable as long as field changes remain compatible.
     */
    private static final long serialVersionUID = 5993827912042468427L;

    private String notifCode;
    private String notifMessage;
    private String notifTitle;
    private String notifActionName;

    /**
     * Both lists are stored and returned by reference, so a caller's later changes to a list are
     * seen by every holder of this object.
     */
    private ArrayList<String> listActionParm;
    private ArrayList<String> listButtonText;

    private int notifType;

    public String getNotifCode() {
        return notifCode;
    }

    public void setNotifCode(String notifCode) {
        this.notifCode = notifCode;
    }

    public String getNotifMessage() {
        return notifMessage;
    }

    public void setNotifMessage(String notifMessage) {
        this.notifMessage = notifMessage;
    }

    public String getNotifTitle() {
        return notifTitle;
    }

    public void setNotifTitle(String notifTitle) {
        this.notifTitle = notifTitle;
    }

    public String getNotifActionName() {
        return notifActionName;
    }

    public void setNotifActionName(String notifActionName) {
        this.notifActionName = notifActionName;
    }

    public ArrayList<String> getListActionParm() {
        return listActionParm;
    }

    public void setListActionParm(ArrayList<String> listActionParm) {
        this.listActionParm = listActionParm;
    }

    public ArrayList<String> getListButtonText() {
        return listButtonText;
    }

    public void setListButtonText(ArrayList<String> listButtonText) {
        this.listButtonText = listButtonText;
    }

    public int getNotifType() {
        return notifType;
    }

    public void setNotifType(int notifType) {
        this.notifType = notifType;
    }

}
