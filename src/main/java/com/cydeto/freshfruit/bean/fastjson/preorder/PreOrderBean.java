/*
 * Extends BaseBean with obj, a list of lists of Shop that starts empty, so it is never null.
 */
package com.cydeto.freshfruit.bean.fastjson.preorder;

import com.cydeto.freshfruit.bean.fastjson.BaseBean;

import java.util.ArrayList;

public class PreOrderBean  extends BaseBean {
    public ArrayList<ArrayList<Shop>> obj;


    public PreOrderBean(){
        obj = new ArrayList<ArrayList<Shop>>();
    }
}
