/*
 * Builds loading dialogs, confirm/cancel prompts, list dialogs, dropdown popups and toasts.
 * Prompts, the list dialog and custom dialogs share one static Dialog slot: each closes whatever
 * the slot holds before storing its own, and closeDialog dismisses and clears it. Static settings
 * (button colors, custom layout id, one-shot title) shape later prompts, and one static toast is
 * cancelled before each new one. Per-instance settings (no tag, row key, gravity, title switch,
 * item callback) are made before a popup or list dialog is created. PopupAdapter rows read these
 * settings, and a row tap closes the shared dialog and the popup, then reports the row map and no
 * to the callback.
 */
package com.sy.mobile.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tools.R;
import com.sy.mobile.analytical.ScreenTools;
import com.wxample.data.MyData;

import java.util.List;
import java.util.Map;

public class MyDialog {
	 private static Dialog dialog;
	 static int oneTxtColor,twoTxtColor;//选择框两个按钮的文字颜色，0表示不设置
	 /**
	  * Colors are static, so they stay on every later choice dialog until reset; pass 0 for a
	  * button to keep the layout's own color.
	  */
	 public static void setTextColor(int oneTxtColor,int twoTxtColor)
	 {
		 MyDialog.oneTxtColor=oneTxtColor;
		 MyDialog.twoTxtColor=twoTxtColor;
	 }

	 private static Toast toast;


    /** 加载对话框    **/
    public static Dialog createLoadingDialog(Context context) {
        return createLoadingDialog(context,null);
    }

    /**
     * Layout used by createChoiceDialog in place of prompt_tool; 0 means the default.
     */
    private static int layoutId; //custom choice dialog layout id
    /**
     * 加载对话框 </br>
     * 如果mes是null，不会显示文字
     * **/
    public static Dialog createLoadingDialog(Context context,String mes) {
        View v = LayoutInflater.from(context).inflate(R.layout.waitforbox, null);
        // The tip text and the half-black background are applied only when MyData.isNull(mes)
        // returns true; otherwise the layout is shown as inflated.
        if(MyData.isNull(mes))
        {
            TextView tv_tips= (TextView) v.findViewById(R.id.tv_tips);
            LinearLayout ll_bg= (LinearLayout) v.findViewById(R.id.ll_bg);
            tv_tips.setText(mes);
            tv_tips.setVisibility(View.VISIBLE);
            ll_bg.setBackgroundResource(R.drawable.tool_bg_50black);
        }
        // Not stored in the shared dialog field, so closeDialog will not close it and the caller
        // must keep the returned reference to dismiss it.
        Dialog loadingDialog = new Dialog(context, R.style.mDialog);
        loadingDialog.setContentView(v);
        loadingDialog.setCancelable(false);
        // A failure while showing is only printed; the dialog is still returned, possibly not
        // visible.
        try {
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return loadingDialog;
    }
    /**
     * 加载对话框    **/
    public static Dialog createLoadingDialog(Context context, boolean isShow) {
        View v = LayoutInflater.from(context).inflate(R.layout.waitforbox, null);
        Dialog loadingDialog = new Dialog(context, R.style.mDialog);
        loadingDialog.setContentView(v);
        // isShow decides whether the back key can cancel it; no tip text is ever set here.
        loadingDialog.setCancelable(isShow);
        try {
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return loadingDialog;
    }
	/**
	 * Tag passed back with every item click; each popup or list-dialog call overwrites it, so only
	 * the latest value is reported.
	 */
	int no;
    private PopupWindow popupWindow;
    /**
     * Drops the list popup below the anchor; a width of 0 or less makes it as wide as the anchor.
     */
    private PopupWindow createPopupWindow(Context context,List<Map<String,String>> list,View view,int no,int width){
    	this.no=no;
    	dismissPop();//防止重复弹出
		View popView = LayoutInflater.from(context).inflate(R.layout.view_listpopupwindow, null);
		popupWindow=new PopupWindow(popView,width>0?width:view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(popView);
		((TextView)popView.findViewById(R.id.tv_popup_title)).setText("测试");
		ListView list_po=(ListView) popView.findViewById(R.id.list_popup);
		PopupAdapter popa=new PopupAdapter(list,context);
		// The title row stays hidden unless setIsCenshow(true) was called; when shown, tapping it
		// closes the popup, acting as a cancel entry.
		if(iscenshow)
		{
			TextView tv_popup_title=(TextView) popView.findViewById(R.id.tv_popup_title);
			tv_popup_title.setVisibility(View.VISIBLE);
			tv_popup_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPop();
				}
			});
		}
		list_po.setAdapter(popa);
		// A background drawable together with focusable and outside-touchable lets a tap outside
		// or the back key close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(view);
		return  popupWindow;
    }
    private String name="";

	public  void setName(String name)
	{
		this.name=name;

	}

    /**
     * Opens above the anchor rather than below it. Example: anchor top y=800, anchor height 100,
     * popup measured height 300 gives y=800-100-300=400, so the popup's bottom edge sits at 700,
     * one anchor height above the anchor.
     */
    public PopupWindow createPopupWindowTop(Context context,List<Map<String,String>> list,View view,int no,int width){
    	this.no=no;
    	dismissPop();//防止重复弹出
		View popView = LayoutInflater.from(context).inflate(R.layout.view_listpopupwindow, null);
		popupWindow=new PopupWindow(popView,width>0?width:view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(popView);
		ListView list_po=(ListView) popView.findViewById(R.id.list_popup);
		if(iscenshow)
		{
			TextView tv_popup_title=(TextView) popView.findViewById(R.id.tv_popup_title);
			tv_popup_title.setVisibility(View.VISIBLE);
			tv_popup_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPop();
				}
			});
		}
		PopupAdapter popa=new PopupAdapter(list,context);
		list_po.setAdapter(popa);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		int[] location=new int[2];
		//得到parent在屏幕上的位置x,y
		view.getLocationOnScreen(location);
		//得到自定义view的宽高，因为onCreate中直接得到宽高为0
		popView.measure(0, 0);
		// Despite its name this holds the anchor's height, not the popup's; the popup's own height
		// is poh.
		int popupHeight=view.getHeight();
		int poh=popView.getMeasuredHeight();
		popupWindow.showAtLocation(view,Gravity.NO_GRAVITY, location[0],location[1]-popupHeight-poh);
		return popupWindow;
    }
    public static int POPWIN_TOP=1;
    public static int POPWIN_DOMN=2;
    /**
     * width is in dp and is converted to pixels before use; type equal to POPWIN_TOP opens above,
     * and any other value, including POPWIN_DOMN, opens below.
     */
    public PopupWindow createPopupWindow(Context context,List<Map<String,String>> list,View view,int no,int width,int type){
    	int widthpx=ScreenTools.instance(context).dip2px(width);
    	if(type==POPWIN_TOP)
    	{
    		return createPopupWindowTop(context, list, view,no, widthpx);
    	}
       	else
       	{
       		  return createPopupWindow(context, list, view, no, widthpx);
       	}
    }
    /**
     * Passes width 0 and type 0, so the popup drops below the anchor.
     */
    public PopupWindow createPopupWindow(Context context,List<Map<String,String>> list,View view,int no){
    	return createPopupWindow(context, list, view, no,0,0);

    }
    /**
     * Shows the given content view at wrap size to the left of the anchor, level with its top.
     * Example: anchor x=600 and width 80 give offset 160 and x=440.
     */
    public PopupWindow createPopupWindow(Context context, View view, View view2) {
        dismissPop();//防止重复弹出
        popupWindow=new PopupWindow(view2,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      popupWindow.setContentView(view2);
      popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //得到parent在屏幕上的位置x,y
        int[] location=new int[2];
        view.getLocationOnScreen(location);
        int offset=view.getWidth()*2;
        popupWindow.showAtLocation(view,Gravity.NO_GRAVITY, location[0]-offset,location[1]);

        return popupWindow;
    }
    /**
     * Shows a caller-built view below the anchor at wrap size with a transparent background.
     */
    public PopupWindow createViewPopupWindow(Context context,View view,View view2)
    {
    	dismissPop();
    	popupWindow=new PopupWindow(view2,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view2);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
          popupWindow.setFocusable(true);
          popupWindow.setOutsideTouchable(true);
          popupWindow.showAsDropDown(view);
          return popupWindow;
    }
    /**
     * Shows a caller-built view above the anchor, as wide as the anchor, using the same y formula
     * as createPopupWindowTop.
     */
    public PopupWindow createViewTopPopupWindow(Context context,View view,View view2)
    {
    	dismissPop();
    	popupWindow=new PopupWindow(view2,view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view2);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
          popupWindow.setFocusable(true);
          popupWindow.setOutsideTouchable(true);
          //根据这个view来定位我的弹出菜单的位置
          //得到parent在屏幕上的位置x,y
  		int[] location=new int[2];
  		view.getLocationOnScreen(location);
  		//得到自定义view的宽高，因为onCreate中直接得到宽高为0
  		view2.measure(0, 0);
  		int popupHeight=view.getHeight();
  		int poh=view2.getMeasuredHeight();
  		popupWindow.showAtLocation(view,Gravity.NO_GRAVITY, location[0],location[1]-popupHeight-poh);
          return popupWindow;
    }

    /**
     * Only a showing popup is dismissed and cleared; a popup that was already closed stays
     * referenced until the next create call replaces it.
     */
    public void dismissPop()
    {
    	if(popupWindow!=null&&popupWindow.isShowing())
		{
			popupWindow.dismiss();
			 popupWindow=null;
		}
    }
    /**
     * Item-click callback: receives the tapped row's map and the no value stored by the call that
     * built the popup or list.
     */
    public interface AdapterInterface {
		public void Click(Map<String, String> map, int no);
	}
    AdapterInterface aif ;
    public void setOnPopupItemClickListener(AdapterInterface onPopupItemClickListener) {
		this.aif = onPopupItemClickListener;
	}
	/**
	 * Row adapter shared by the popups and the list dialog; it reads the outer instance's name,
	 * popGravity, no and aif each time a row is built or tapped, so changes made after creation
	 * show up in later rows.
	 */
	class PopupAdapter extends BaseAdapter{
        Context context;
        LayoutInflater inflator;
        View.OnClickListener onPopupItemClickListener;

        List<Map<String, String>> data;
        public PopupAdapter(List<Map<String, String>> data, Context context) {
        this.data = data;
        this.context=context;
        inflator = LayoutInflater.from(context);
    }
        public PopupAdapter() {
    }
        @Override
        public int getCount() {
             return data.size();
        }
        @Override
        public Object getItem(int position) {
           return data.get(position);
        }
        @Override
        public long getItemId(int position) {
          return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = inflator.inflate(R.layout.item_list_popwindow, null);
        	TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
        	// -1 leaves the gravity defined in item_list_popwindow.
        	if(popGravity!=-1)
        	{
        		tv_name.setGravity(popGravity);
        	}
			// Row text comes from the key set by setName, or the key "name" when that is empty.
			// Example: setName("city") makes each row show row.get("city").
			tv_name.setText( data.get(position).get(name.length()>0?name:"name"));
        	view.setTag(data.get(position));
          view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tap closes the shared dialog first, so a list dialog closes too, then the
				// popup, then reports the row.
				closeDialog();
				dismissPop();
				if(aif!=null)
				aif.Click(data.get(position), no);
			}
		});
          return view;
        }
    }
    private boolean iscenshow=false;
    private int popGravity = -1;

	public void setPopGravity(int popGravity) {
		this.popGravity = popGravity;
	}

	/**
    *  是否显示cancel
    * @param iscenshow
    */
   public void setIsCenshow(boolean iscenshow)
   {
   		// Applies to popups and list dialogs built after this call.
   		this.iscenshow=iscenshow;
   }

   /**
    * Shows the same list in a dialog held in the shared slot, replacing any open one; row taps
    * close it through PopupAdapter.
    */
   public void showListDialog(Context context,List<Map<String,String>>list,int no)
   {

	   this.no=no;
	   View view=LayoutInflater.from(context).inflate(R.layout.dio_list, null);
       ListView list_po=(ListView) view.findViewById(R.id.list_popup);
       PopupAdapter popa=new PopupAdapter(list,context);
		if(iscenshow)
		{
			TextView tv_popup_title=(TextView) view.findViewById(R.id.tv_popup_title);
			tv_popup_title.setVisibility(View.VISIBLE);
			tv_popup_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
       list_po.setAdapter(popa);
       
       closeDialog();
       dialog = new Dialog(context, R.style.mDialogB);
       dialog.setContentView(view);
       dialog.setCancelable(true);
       dialog.show();
	   
   }

    /**
     * Returning true for the first BACK event consumes it, so a dialog given this listener is not
     * closed by back; repeats and other keys are passed on.
     */
    static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
	   @Override
	   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	   if (keyCode == KeyEvent.KEYCODE_BACK
		   && event.getRepeatCount() == 0) {
		        return true;
		       } else {
		        return false;
		       }
	   }
	  };
	  
    /** 关闭dialog **/
    public static void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

    /**
     * Makes the current shared dialog ignore the back key; does nothing when no dialog is open.
     */
    public static void isRtu() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }


    /**
     * toast
     * */
    public static void showTextToast(String mes,Context context) {
    	if(context==null)
    	{
    		return;
    	}
        if (toast == null) {
            toast = Toast.makeText(context,mes,Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast = Toast.makeText(context, mes, Toast.LENGTH_SHORT);
        }
        toast.show();
    }


    /**
     * One-shot title: consumed and reset by the next createChoiceDialog whether or not its layout
     * has a title view.
     */
    private static String titleString="";

    /**
     * 下一个选择框的标题
     */
    public static void setTitleString(String title) {
        titleString = title;
    }

    /**
     * The parameter named Gravity hides the android.view.Gravity class inside this method; it is
     * used as the toast's gravity with zero offsets. Unlike the text overload there is no
     * null-context check.
     */
    public static void showTextToast(View toastView,Context context, int Gravity)
    {
        if (toast == null) {
            toast = new Toast(context);
        } else {
            toast.cancel();
            toast = new Toast(context);
        }
        toast.setView(toastView);
        toast.setGravity(Gravity, 0, 0);//设置显示的位置
        toast.show();
    }

    /**
     * 自定义提示框
     */
    public static void setChoiceDialogCustom(int layoutId) {
        // The custom layout must contain views with ids content, cancel and confirm; title and
        // iv_icon may be missing because they are null-checked.
        MyDialog.layoutId = layoutId;
    }

    public static Dialog createChoiceDialog(Context context, String content, String btCancel, String btConfirm, View.OnClickListener onCancleClickListener, View.OnClickListener onConfirmClickListener) {
        return createChoiceDialog(context, content, btCancel, btConfirm, 0, false, onCancleClickListener, onConfirmClickListener);
    }

    /**
     * 提示框
     * @param context :
     * @param content 提示内容
     * @param btCancel ： cancel按钮文字，null时不修改
     * @param btConfirm : confirm按钮文字，null时不修改
     * @param onCancleClickListener : cancel事件 点击后默认关闭dialog
     * @param onConfirmClickListener : confirm 事件
     */
    public static Dialog createChoiceDialog(Context context, String content, String btCancel, String btConfirm, int iconRes, boolean isCancleHide, View.OnClickListener onCancleClickListener, View.OnClickListener onConfirmClickListener) {
        // Any open shared dialog is closed before this one takes the slot.
        closeDialog();
        dialog = new Dialog(context, R.style.mDialogB);
        View view = LayoutInflater.from(context).inflate(layoutId != 0 ? layoutId : R.layout.prompt_tool, null);
        TextView txtContent = (TextView) view.findViewById(R.id.content);
        TextView txtBtCancel = (TextView) view.findViewById(R.id.cancel);
        TextView txtBtConfirm = (TextView) view.findViewById(R.id.confirm);
        TextView title = (TextView) view.findViewById(R.id.title);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        if (oneTxtColor!=0){
        	txtBtCancel.setTextColor(oneTxtColor);
        }
        if (twoTxtColor!=0){
        	txtBtConfirm.setTextColor(twoTxtColor);
        }
        txtContent.setText(content);
        if (btCancel != null)
            txtBtCancel.setText(btCancel);
        if (btConfirm != null)
            txtBtConfirm.setText(btConfirm);
        // A supplied listener replaces the default close action, so it must call closeDialog
        // itself if the dialog should go away.
        if (onCancleClickListener != null)
            txtBtCancel.setOnClickListener(onCancleClickListener);
        else
            txtBtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog();
                }
            });
        if (onConfirmClickListener != null)
            txtBtConfirm.setOnClickListener(onConfirmClickListener);
        else
            txtBtConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog();
                }
            });
        if (isCancleHide)
            txtBtCancel.setVisibility(View.GONE);
        // The icon is shown only for a non-zero resource and only if the layout has an iv_icon
        // view.
        if(ivIcon != null){
            if(iconRes != 0){
                ivIcon.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(iconRes);
            } else {
                ivIcon.setVisibility(View.GONE);
            }
        }

        if (title != null&& titleString != null&&titleString.length()>0) {
            title.setText(titleString);
            title.setVisibility(View.VISIBLE);
        }
        titleString = "";


        try {
            dialog.setContentView(view);
            dialog.setCancelable(true);
            dialog.show();
        }catch (Exception e) {
			e.printStackTrace();
		}
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * 提示框 只有一个按钮
     */
    public static Dialog createChoiceOneDialog(Context context, String content, String btConfirm, View.OnClickListener onConfirmClickListener) {
        // Hides the cancel button and uses no icon, leaving only confirm; a null confirm listener
        // just closes the dialog.
        return createChoiceDialog(context, content, null, btConfirm, 0, true, null, onConfirmClickListener);
    }

    /**
     * 自定义弹出dialog
     */
    public void showCustom(Activity activity, View viewCustom) {
        // Uses shareDialogTheme, closes on an outside tap and centers the window after showing.
        closeDialog();
        dialog = new Dialog(activity, R.style.shareDialogTheme);
        dialog.setContentView(viewCustom);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
    }
    /**
     * 自定义弹出dialog
     */
    public void showCustom(Activity activity, View viewCustom, boolean isTouchout) {
        // Uses mDialogB; isTouchout controls outside-tap closing, and no window gravity is set
        // here.
        closeDialog();
        dialog = new Dialog(activity, R.style.mDialogB);
        dialog.setContentView(viewCustom);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(isTouchout);
        dialog.show();
    }
}
