/*
 * Static helpers: converting loosely typed values to strings and numbers, checking for a stored
 * login and prompting when it is absent, sizing and animating a bar view from a count, measuring a
 * view's natural height, and testing a string for content.
 */
package com.galderel.kaiyuan.data;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sy.mobile.analytical.MyAnimation;
import com.galderel.kaiyuan.activity.LoginActivity;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.wxample.data.MyData;

import java.util.Map;

public class Method {
    /**
     * Returns an empty string for null and object.toString() otherwise; if toString throws, the
     * stack trace is printed and the empty string is returned.
     */
    public static String mToString(Object object){
        Gson gson=new Gson();
        String str="";
        try {
            if(object==null){
                return "";
            }
            str=object.toString();
        }catch (Exception e){
            e.printStackTrace();
            gson.toJson(object);
        }
        return str;
    }
    /**
     * Null or an empty string gives 0.0; any other value must print as a number, since the
     * NumberFormatException from Double.valueOf is not caught.
     */
    public static Double mToDouble(Object object){
        if(object==null||object.equals("")){
            return 0.0;
        }
        return Double.valueOf(mToString(object));
    }
    /**
     * Null yields 1, while text that is not an integer yields 0 after the caught exception; "12"
     * gives 12 and "1.5" gives 0.
     */
    public static int mToInt(Object object){
        int i=0;
        if(object==null){
            return 1;
        }
        try {
            i=Integer.parseInt(mToString(object));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return i;
    }
    /**
     * Returns true at once when the stored user record is non-empty. Otherwise it shows a dialog
     * and returns false immediately, without waiting for the choice; the positive button starts
     * LoginActivity and the negative one only dismisses.
     */
    public   static boolean  isLog(final Context context){
        ChitChatSQL sql=new ChitChatSQL(context);
        Map<String,Object>map=(Map)sql.userInformation();
          boolean flag=true;
        if(map.size()<=0){
            flag=false;
        }else{
            return flag;
        }
        Dialog dialog=new AlertDialog.Builder(context).setTitle("提示").setIcon(android.R.drawable.ic_dialog_info).setMessage("此操作需要登录，现在登录吗？").setPositiveButton("登录", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    context.startActivity(new Intent(context, LoginActivity.class));
            }
        }).setNegativeButton("关闭", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
            }
        }).create();
        dialog.show();
        return flag;
    }
   /**
    * The bar's space is the layout height minus both text views, divided by five, and tvSum's text
    * supplies the count; heigher's layout params must be MarginLayoutParams or the cast fails.
    */
   public static void CalculationHeight(LinearLayout li,TextView heigher,TextView tvSum,TextView tvJs){

       int hei=CalcuSumHeighe((getViewHeig(li)-getViewHeig(tvSum)-getViewHeig(tvJs))/5
               ,MyData.mToInt(tvSum.getText().toString()));

       ViewGroup.MarginLayoutParams lp= (ViewGroup.MarginLayoutParams) heigher.getLayoutParams();
       lp.height=hei;
       heigher.setLayoutParams(lp);
       MyAnimation ma=new MyAnimation(heigher);
       ma.setHeigth(hei);
       ma.setSpeed(10);
       ma.animationT(1);
       ma=new MyAnimation(tvSum);
       ma.setSpeed(2);
       ma.animationSum(MyData.mToInt(tvSum.getText().toString()));
   }
    // Piecewise height: larger counts (capped at 300) add less height per unit
    private static int CalcuSumHeighe(int heigh,int size) {

        double y=heigh;
        int s=size;
        double small60=MyData.div(y,60,2);
        double big40=MyData.div(y,40,2);
        double bigh20=MyData.div(y,20,2);
        double bigh30=MyData.div(y,30,2);
        double big150=MyData.div(y,150,2);
        double num=0;
        if(s>300){
            s=300;
        }
        // Each band adds its excess over the lower bound at its own rate, then s=s-(s-150) resets
        // s to that bound so the next band applies. For 130: 10 units at bigh30 (s to 120), 20 at
        // bigh20 (s to 100), 40 at big40 (s to 60), then 60 at small60.
        if(s>150&&s<301){
            num=MyData.sum(num,MyData.mul(s-150,big150));
            s=s-(s-150);
        }
        if(s>120&&s<151){
            num=MyData.sum(num,MyData.mul(s-120,bigh30));
            s=s-(s-120);
        }
        if(s>100&&s<121){
            num=MyData.sum(num,MyData.mul(s-100,bigh20));
            s=s-(s-100);
        }
        if(s>60&&s<101){
            num=MyData.sum(num,MyData.mul(s-60,big40));
            s=s-(s-60);
        }
        if(s<61){
            num=MyData.sum(num,MyData.mul(s,small60));
        }
        // A total of 0, as for a count of 0, becomes 1 so the bar keeps some height; the int cast
        // below drops the fraction.
        if(num==0){
            num=1;
        }
        int xh=(int)num;
        return xh;
    }
    /**
     * Measures with UNSPECIFIED in both directions, so the result is the height the view asks for,
     * not its laid-out height.
     */
    public static int getViewHeig(View vi){

        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        vi.measure(w, h);
        int height = vi.getMeasuredHeight();
        return height;
    }
    /**
     * Returns true only when the string has content; null, empty and the literal text null give
     * false.
     */
    public static boolean isNull(String str){
        if(str==null||str.length()<=0||str.equals("null")){
            return false;
        }else{
            return true;
        }
    }
}
