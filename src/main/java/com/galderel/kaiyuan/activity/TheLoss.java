/*
 * Lists the current user's student e-cards and lets the user report one as lost. onCreate wires
 * the views, then registers one response handler on the shared HttpDream client, then asks for the
 * card list. Both requests go through that client, and the handler tells them apart by request
 * code: 1 for the card list, 2 for the loss report. A successful loss report, like
 * pull-to-refresh, sends a fresh card-list request so the list shows the new state.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelretia.Listview.DragListView;
import com.pelretia.Listview.DragListViewListener;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.adapter.TheLossAdapter;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TheLoss extends Activity implements View.OnClickListener {

	/**
	 * One client serves both requests, so the single callback set in inten() receives every
	 * response.
	 */
	HttpDream httpGet = new HttpDream(Data.url, this);

	DragListView cainilv;

	TheLossAdapter tla;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theloss);
		Data.addActivity(this);

		// Order matters: inten() needs cainilv from setView() to attach the adapter, and tla and
		// the handler must exist before getData() can deliver a response into them.
		setView();
        inten();
		getData();

	}

	private void setView() {


		findViewById(R.id.retu).setOnClickListener(this);
		cainilv = (DragListView) findViewById(R.id.cainilv);
		
		DragListViewListener drag=new DragListViewListener() {
			
				public void onRefresh() {
					// Ends the refresh indicator at once, before the new request returns; the
					// fresh rows arrive later through the callback.
					cainilv.onLoad();
					getData();
				}
				public void onLoadMore() {
					cainilv.onLoad();
				}
			};
		cainilv.setDragListViewListener(drag,247);
		
		
		

	}
	private void inten(){
		
		
		httpGet.setOnTheReturnValue(new HttpDream.Cont() {
			

			public void content(Object result, int what) {
				if (result != null) {

					@SuppressWarnings("unchecked")
					Map<String, Object> dataMap = (Map<String, Object>) result;
					// A response counts as successful only when statusCode reads as the string 0;
					// any other value shows the server's errorMsg instead of dispatching on the
					// request code.
					if (Method.mToString(dataMap.get("statusCode")).equals(
							"0")) {
						switch (what) {
						case 1:
							
							@SuppressWarnings("unchecked")
							List<Map<String,Object>> dataMaps = (List<Map<String,Object>>) dataMap.get("data");
							// The raw List cast lets the Map<String,Object> rows pass to an
							// adapter created with Map<String,String> rows.
							tla.assLie((List)dataMaps);
							

							break;

						case 2:
							
							// Within a successful reply, boolCode 0 marks the loss as accepted:
							// the list is reloaded and a success toast shown; otherwise errorMsg
							// is shown.
							if (dataMap.get("boolCode").equals("0")) {
								getData();
								MyDialog.showTextToast("挂失成功",
										TheLoss.this);
							} else {
								MyDialog.showTextToast(
										Method.mToString(dataMap.get("errorMsg")),
										TheLoss.this);

							}
							
							break;
						

						}
						

					} else {
						MyDialog.showTextToast(
								Method.mToString(dataMap.get("errorMsg")),
								TheLoss.this);

					}

				} else {
					MyDialog.showTextToast("获取信息失败", TheLoss.this);
				}
			}
		});
		// The adapter starts empty; rows arrive only through request code 1.
		tla = new TheLossAdapter(TheLoss.this, new ArrayList<Map<String, String>>());
		cainilv.setAdapter(tla);
		tla.setOnclick(new TheLossAdapter.OnClick() {
			
			public void viewOnClick(final String carno) {
				// Asks for confirmation first; only the confirm listener closes the dialog and
				// sends the loss request for this card.
				MyDialog.createChoiceDialog(TheLoss.this, "确定要挂失此卡吗", null, null, null, new View.OnClickListener() {
					
					public void onClick(View v) {
						MyDialog.closeDialog();
						reportTheLoss(carno);
					}
				});
			}
		});
		 

	}
	private void getData(){
		
		Map<String,String> photos=new HashMap<String, String>();
		photos.put("userId", Data.uid);
		// Request code 1 routes the reply to the card-list branch of the handler; each call
		// creates its own loading dialog.
		httpGet.getData("findStudentECards", "aedu/eCard/findStudentECards.json", photos, 1,MyDialog.createLoadingDialog(TheLoss.this), 1);
		
	}
	private void reportTheLoss(String carNo){
		Map<String,String> photos=new HashMap<String, String>();
		photos.put("eCardId", carNo);
		// Request code 2 routes the reply to the loss-report branch; the card number goes out as
		// eCardId.
		httpGet.getData("lossECard", "aedu/eCard/lossECard.json", photos, 1,MyDialog.createLoadingDialog(TheLoss.this), 2);
	}


	public void onClick(View v) {

		switch (v.getId()) {
		
	
		case R.id.retu:
			finish();
			break;

		default:
			break;
		}
	}
}
