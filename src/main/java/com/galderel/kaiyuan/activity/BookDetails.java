/*
 * Shows one borrowed book's details, fetched by the borrow record id from the id extra. init sets
 * the title, installs a handler on this class's own httpGet and sends the request. A statusCode of
 * "0" passes the data map to showView, which fills the text views and loads the cover image.
 */
package com.galderel.kaiyuan.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.control.MyDialog;
import com.sy.mobile.net.HttpDream;
import com.galderel.kaiyuan.R;
import com.galderel.kaiyuan.data.Data;
import com.galderel.kaiyuan.data.Method;
import com.wxample.data.MyData;

import java.util.HashMap;
import java.util.Map;

public class BookDetails extends BaseActivity {
    ImageView bookima;
    TextView name, author, time, borrow, left, publisher, publishertime, isbn, number, ret_time;
    /**
     * Its own HttpDream, so responses go to the handler in init rather than to BaseActivity's
     * getDataCallback.
     */
    HttpDream httpGet = new HttpDream(Data.url, this);
    /**
     * Replaced in init by the id extra; a missing extra leaves it null, and that null is put into
     * the request map as borrowHistoryId.
     */
    String id = "";

    @Override
    protected void setView() {
        setContentViewBase(R.layout.bookdetails);
        bookima = findViewByIdBase(R.id.bookima);
        name = findViewByIdBase(R.id.name);
        author = findViewByIdBase(R.id.author);
        time = findViewByIdBase(R.id.time);
        borrow = findViewByIdBase(R.id.borrow);
        left = findViewByIdBase(R.id.left);
        publisher = findViewByIdBase(R.id.publisher);
        publishertime = findViewByIdBase(R.id.publishertime);
        isbn = findViewByIdBase(R.id.isbn);
        number = findViewByIdBase(R.id.number);
        ret_time = findViewByIdBase(R.id.ret_time);
    }

    @Override
    protected void init() {
        // An Intent title, when present, replaces this one after init.
        setTitle(getString(R.string.books_details));
        id = getIntent().getStringExtra("id");
        httpGet.setOnTheReturnValue(new HttpDream.Cont() {
            @SuppressWarnings("unchecked")
            @Override
            public void content(Object o, int backNumber) {
                if (o != null) {
                    Map<String, Object> m = (Map<String, Object>) o;
                    if (Method.mToString(m.get("statusCode")).equals("0")) {
                        Map<String, String> map = (Map<String, String>) m.get("data");
                        showView(map);
                    } else {
                        MyDialog.showTextToast(Method.mToString(m.get("errorMsg")), BookDetails.this);
                    }
                } else {
                    MyDialog.showTextToast("获取信息失败", BookDetails.this);
                }
            }
        });
        getData();
    }

    /**
     * No views in this layout are registered for clicks; back is handled by the title bar in
     * BaseActivity.
     */
    @Override
    protected void onClickBase(int id) {

    }

    private void getData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("borrowHistoryId", id);
        httpGet.getData("borrowBookInfo", "/aedu/book/borrowBookInfo.json", map, 1, MyDialog.createLoadingDialog(this), 1);
    }

    /**
     * Each text view shows its field from the data map, and the author is prefixed with the
     * books_author string.
     */
    public void showView(Map<String, String> map) {
        name.setText(map.get("bookName"));
        author.setText(getString(R.string.books_author) + map.get("author"));
        time.setText(map.get("borrowTime"));
        borrow.setText(map.get("borrowQuantity"));
        left.setText(map.get("leftQuantity"));
        publisher.setText(map.get("publisher"));
        publishertime.setText(map.get("publishTime"));
        isbn.setText(map.get("isbn"));
        number.setText(map.get("number"));
        ret_time.setText(map.get("backTime"));
        // The cover loads only when MyData.isNull returns true for picture and picture is
        // non-empty; the path is appended to Data.url.
        if (MyData.isNull(map.get("picture"))) {
            if (map.get("picture").length() > 0) {
                ImageLoader.getInstance().displayImage(Data.url + map.get("picture"), bookima);
            }
        }
    }
}
