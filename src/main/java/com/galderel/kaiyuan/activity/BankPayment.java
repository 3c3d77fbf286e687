/*
 * Collects card number, password, phone and captcha for an existing order and submits them to one
 * of two bank payment endpoints, chosen by the type extra. onCreate reads the order id, amount and
 * type from the Intent before building views, so getView and the click handler see those values.
 * Both submissions share one response handler. A boolCode of "0" shows success and closes the
 * screen; anything else shows the server's errorMsg.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends Activity directly, so it does its own layout, click wiring and response handling instead
 * of using BaseActivity's hooks.
 */
public class BankPayment extends Activity implements View.OnClickListener {
    EditText carId, pas, phone, code;
    HttpDream httpGet = new HttpDream(Data.url, this);
    String ordId;
    int type;// 1中原 2银联
    String priString;
    TextView pri, carnamepri, carname;
    ImageView topioc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankpayment);
        ordId = getIntent().getStringExtra("ordId");
        priString = getIntent().getStringExtra("pri");
        // A missing type extra defaults to 1, the first bank path.
        type = getIntent().getIntExtra("type", 1);
        setView();
        init();
        getView();
    }

    private void setView() {
        findViewById(R.id.retu).setOnClickListener(this);
        findViewById(R.id.pay).setOnClickListener(this);
        topioc = (ImageView) findViewById(R.id.topioc);
        pri = (TextView) findViewById(R.id.pri);
        carnamepri = (TextView) findViewById(R.id.carnamepri);
        carname = (TextView) findViewById(R.id.carname);
        carId = (EditText) findViewById(R.id.carId);
        pas = (EditText) findViewById(R.id.pas);
        phone = (EditText) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
    }

    /**
     * Only type 1 changes the icon, the notice and the card labels; any other type keeps the
     * layout's own texts.
     */
    private void getView() {
        pri.setText("订单金额:  " + priString + "元");
        if (type == 1) {
            topioc.setImageResource(R.drawable.zyioc);
            carnamepri.setText("只支持中原银行");
            carname.setText("银行卡号");
            carId.setHint("请输入银行卡号");
        }
    }

    private void init() {
        httpGet.setOnTheReturnValue(new HttpDream.Cont() {
            @SuppressWarnings("unchecked")
            @Override
            public void content(Object o, int backNumber) {
                if (o != null) {
                    Map<String, Object> m = (Map<String, Object>) o;
                    if (m.get("statusCode").equals("0")) {
                        // Request numbers 1 and 2 are handled the same way; the number only marks
                        // which endpoint answered.
                        switch (backNumber) {
                            case 1:
                            case 2:
                                if (m.get("boolCode").equals("0")) {
                                    MyDialog.showTextToast("充值成功", BankPayment.this);
                                    finish();
                                } else {
                                    MyDialog.showTextToast((String) m.get("errorMsg"), BankPayment.this);
                                }
                                break;
                        }
                    } else {
                        MyDialog.showTextToast(Method.mToString(m.get("errorMsg")), BankPayment.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", BankPayment.this);
                }
            }
        });
    }

    /**
     * Sends the typed field texts with the order id, with no checks made here on empty fields. The
     * last argument, 1, is the backNumber the handler receives.
     */
    private void getZYData() {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", ordId);
        map.put("cardNo", carId.getText().toString());
        map.put("telephone", phone.getText().toString());
        map.put("password", pas.getText().toString());
        map.put("captcha", code.getText().toString());
        httpGet.getData("zybankFinished", "aedu/studentUnionPay/zybankFinished.json", map, 1,
                MyDialog.createLoadingDialog(this),
                1);
    }

    /**
     * Same fields as getZYData, but sent to the union pay endpoint with backNumber 2.
     */
    private void getYLData() {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", ordId);
        map.put("cardNo", carId.getText().toString());
        map.put("telephone", phone.getText().toString());
        map.put("password", pas.getText().toString());
        map.put("captcha", code.getText().toString());
        httpGet.getData("unionPayFinished", "aedu/studentUnionPay/unionPayFinished.json", map, 1,
                MyDialog.createLoadingDialog(this),
                2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retu:
                finish();
                break;
            case R.id.pay:
                // Any type other than 1 goes to the union pay path.
                if (type == 1) {// 中原
                    getZYData();
                } else {// 银联
                    getYLData();
                }
                break;
        }
    }
}
