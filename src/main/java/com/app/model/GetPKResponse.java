/*
 * Wraps the list of recommended Member objects for one response; the list is stored and returned
 * by reference, not copied.
 */
package com.app.model;

import java.util.ArrayList;

public class GetPKResponse {

    private ArrayList<Member> listRecommendMember;

    public ArrayList<Member> getListRecommendMember() {
        return listRecommendMember;
    }

    public void setListRecommendMember(ArrayList<Member> listRecommendMember) {
        this.listRecommendMember = listRecommendMember;
    }

}
