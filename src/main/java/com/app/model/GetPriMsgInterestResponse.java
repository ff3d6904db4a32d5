/*
 * Wraps a list of RecommendMember entries; the setter keeps the caller's list itself, so later
 * edits to it show through the getter.
 */
package com.app.model;

import java.util.ArrayList;

public class GetPriMsgInterestResponse {

    private ArrayList<RecommendMember> listRecommendMember;

    public ArrayList<RecommendMember> getListRecommendMember() {
        return listRecommendMember;
    }

    public void setListRecommendMember(
            ArrayList<RecommendMember> listRecommendMember) {
        this.listRecommendMember = listRecommendMember;
    }

}
