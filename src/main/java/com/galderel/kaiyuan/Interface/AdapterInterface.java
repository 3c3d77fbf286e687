/*
 * Declares four overloaded Click callbacks, distinguished only by their parameter lists, for
 * adapters to report item actions.
 */
package com.galderel.kaiyuan.Interface;

public interface AdapterInterface {

public void Click(String relative,int position);

public void Click(String content, Boolean compare,int position, int state);

public void Click(String ID, int state, int position);

public void Click(String ID,String State, String Discuss, int position);

}
