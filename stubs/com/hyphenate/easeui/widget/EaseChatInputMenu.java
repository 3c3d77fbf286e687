// Stand-in for the EaseUI kit's chat input bar (com.hyphenate.easeui.widget.EaseChatInputMenu), built in code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.domain.EaseEmojicon;

import java.util.List;

/**
 * 输入栏：切换语音的按钮、输入框（语音模式时换成“按住 说话”）、发送按钮
 */
public class EaseChatInputMenu extends LinearLayout {
	protected Button buttonSetModeVoice;
	protected Button buttonPressToSpeak;
	protected EditText editText;
	protected Button buttonSend;
	protected ChatInputMenuListener listener;

	public EaseChatInputMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 建立输入栏
	 *
	 * @param emojiconGroupList 表情组；此输入栏不带表情面板
	 */
	public void init(List<EaseEmojicon> emojiconGroupList) {
		// The emojicon list is ignored. This stub builds no emoji or extend panel, while EaseUI's
		// input menu builds its emoji panel from this list, so onBigExpressionClicked is never
		// called here.
		Context context = getContext();
		removeAllViews();
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		buttonSetModeVoice = new Button(context);
		buttonSetModeVoice.setText("语音");
		buttonSetModeVoice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean voice = buttonPressToSpeak.getVisibility() != View.VISIBLE;
				buttonPressToSpeak.setVisibility(voice ? View.VISIBLE : View.GONE);
				editText.setVisibility(voice ? View.GONE : View.VISIBLE);
				buttonSend.setVisibility(voice ? View.GONE : View.VISIBLE);
				buttonSetModeVoice.setText(voice ? "键盘" : "语音");
			}
		});
		addView(buttonSetModeVoice, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		buttonPressToSpeak = new Button(context);
		buttonPressToSpeak.setText("按住 说话");
		buttonPressToSpeak.setVisibility(View.GONE);
		buttonPressToSpeak.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return listener != null && listener.onPressToSpeakBtnTouch(v, event);
			}
		});
		addView(buttonPressToSpeak, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		editText = new EditText(context);
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		buttonSend = new Button(context);
		buttonSend.setText("发送");
		buttonSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString();
				editText.setText("");
				if (listener != null) listener.onSendMessage(content);
			}
		});
		addView(buttonSend, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** 不用语音时隐藏切换按钮 */
	public void hideButtonSetModeVoice() {
		buttonSetModeVoice.setVisibility(View.GONE);
	}

	public EditText getEditText() {
		return editText;
	}

	/** 收起输入法 */
	public void hideExtendMenuContainer() {
		// This stub only hides the soft keyboard, while EaseUI's version hides the extend and
		// emoji panels instead.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public void setChatInputMenuListener(ChatInputMenuListener listener) {
		this.listener = listener;
	}

	public interface ChatInputMenuListener {
		/** 点发送，content 为输入框的文字（可能为空） */
		void onSendMessage(String content);

		/** 按住说话按钮的触摸 */
		boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

		void onBigExpressionClicked(EaseEmojicon emojicon);
	}
}
