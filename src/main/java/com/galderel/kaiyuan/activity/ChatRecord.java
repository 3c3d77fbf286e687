/*
 * Searches the text messages of one chat conversation, named by the "id" intent extra, and lists
 * the matches. Each change to the search box re-reads every message of that conversation from the
 * EMClient chat manager. It keeps the text messages whose body contains the typed string and pairs
 * each with the sender's name and type from ChitChatSQL. The adapter starts empty, and assLie
 * refills it after every edit.
 */
package com.galderel.kaiyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.pelretia.Listview.DragListView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.galderel.kaiyuan.adapter.ChatRecordAdapter;
import com.galderel.kaiyuan.config.ChitChatSQL;
import com.galderel.kaiyuan.data.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRecord extends Activity implements View.OnClickListener {
    DragListView cainilv;
    EditText searchr;
    ChatRecordAdapter cra;
    ChitChatSQL sql = new ChitChatSQL(this);
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatrecord);
        // The conversation id must be set before any text change, because searchrList passes it to
        // getConversation.
        id = getIntent().getStringExtra("id");
        Data.addActivity(this);
        setView();
        init();
    }

    private void setView() {
        searchr = findViewById(R.id.searchr);
        searchr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the list is rebuilt from all messages each time
                // instead of being narrowed from the last result.
                searchrList(s.toString());
            }
        });
        cainilv = findViewById(R.id.cainilv);
        // Pull-to-refresh is turned off, so the list changes only through the search box.
        cainilv.setPullRefreshEnable(false);
        findViewById(R.id.retu).setOnClickListener(this);
    }

    private void init() {
        cra = new ChatRecordAdapter(this, new ArrayList<>());
        cainilv.setAdapter(cra);
    }

    private void searchrList(String s1) {
        List<Map<String, String>> l = new ArrayList<>();
        List<EMMessage> list = EMClient.getInstance().chatManager().getConversation(id).getAllMessages();
        for (int i = 0; i < list.size(); i++) {
            EMMessage msg = list.get(i);
            Map<String, String> user = sql.userInfor(msg.getFrom());
            Map<String, String> map=new HashMap<>();
            if (msg.getType() == EMMessage.Type.TXT) {
                EMTextMessageBody body = (EMTextMessageBody) msg.getBody();
                // An empty query adds nothing, so clearing the box empties the list instead of
                // showing every message.
                if(s1.length()>0) {
                    // A case-sensitive substring test: the query "he" matches "hello" but not
                    // "Hello".
                    if (body.getMessage().contains(s1)) {
                        map.put("content",body.getMessage());
                        map.put("name", user.get("name"));
                        map.put("type", user.get("type"));
                        l.add(map);
                    }
                }
            }
        }
        cra.assLie(l);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.retu){
            finish();
        }
    }
}
