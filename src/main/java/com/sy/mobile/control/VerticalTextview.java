/*
 * A TextSwitcher that cycles through a list of string maps, showing one entry at a time with a
 * vertical slide. setAnimTime installs this view as the factory and sets the in and out
 * animations, and setTextStillTime builds the Handler that drives the loop, so both must run
 * before startAutoScroll. Each tick advances the shared counter currentId and shows the value
 * stored under the key held in name; getPosition and the click listener read the same counter to
 * find the entry on screen. Attach and detach events drop pending ticks, and attaching restarts
 * the loop if it was running.
 */
package com.sy.mobile.control;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private Context mContext;
    private float mTextSize = 16;
    private int mPadding = 5;
    private int textColor = Color.BLACK;
    private static final int FLAG_START_AUTO_SCROLL = 0;
    private static final int FLAG_STOP_AUTO_SCROLL = 1;
    int maxLines = 2;
    String name = "contentcontent";
    /**
     * -1 means nothing has been shown yet; getPosition and the click listener treat it as "no
     * current entry".
     */
    private int currentId = -1;
    private Handler handler;
    private List<Map<String, String>> textList;
    /**
     * True while scrolling is started; it stops a second startAutoScroll from posting a second
     * tick loop and tells onAttachedToWindow whether to resume.
     */
    private boolean isFunction;
    boolean isOnclick = false;
    private OnItemClickListener itemClickListener;

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        textList = new ArrayList<Map<String, String>>();
    }

    /**
     * These values are read only inside makeView, and setFactory calls makeView at once, so call
     * this (and setMaxLines, setIsOnclick) before setAnimTime.
     */
    public void setText(float size, int padding, int color) {
        mTextSize = size;
        mPadding = padding;
        textColor = color;

    }

    public VerticalTextview(Context context) {
        this(context, null);
        this.mContext = context;
    }

    /**
     * 设置滚动时的动画效果
     *
     * @param time 指定了动画消耗时间
     */
    public void setAnimTime(long time) {
        setFactory(this);
        // The time value is used as both duration and pixel distance: with 300 the new text slides
        // up from 300 px below over 300 ms while the old one slides to 300 px above.
        Animation in = new TranslateAnimation(0, 0, time, 0);
        in.setDuration(time);
        in.setInterpolator(new AccelerateInterpolator());
        Animation out = new TranslateAnimation(0, 0, 0, -time);
        out.setDuration(time);
        out.setInterpolator(new AccelerateInterpolator());
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setName(String name) {
        this.name = name;

    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;

    }

    public void setIsOnclick(boolean isOnclick) {
        this.isOnclick = isOnclick;

    }

    public void setTextStillTime(final long time) {
        // A Handler built without a Looper binds to the calling thread's Looper, so this must be
        // called on a thread that has one, normally the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case FLAG_START_AUTO_SCROLL:
                        if (textList.size() > 0) {
                            currentId++;
                            // The modulo wraps the ever-growing counter: with three entries,
                            // currentId 0, 1, 2, 3 shows indexes 0, 1, 2, 0. An entry without the
                            // key held in name yields null text.
                            String msgString = textList.get(currentId % textList.size()).get(name);
                            setText(msgString);
                        }
                        // The next tick is posted even when the list is empty, so the loop keeps
                        // waiting for data until stopAutoScroll removes it.
                        handler.sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, time);
                        break;
                    case FLAG_STOP_AUTO_SCROLL:
                        handler.removeMessages(FLAG_START_AUTO_SCROLL);
                        break;
                }
            }
        };
    }

    public void setTextList(List<Map<String, String>> list) {
        this.textList = list;
        // Resetting the counter makes the next tick show index 0 of the new list.
        currentId = -1;
    }

    // 开始滚动
    public void startAutoScroll() {
        if (!isFunction) {
            // handler is created only by setTextStillTime, which therefore has to be called first.
            handler.sendEmptyMessage(FLAG_START_AUTO_SCROLL);
            isFunction = true;
        }
    }

    // 停止滚动
    public void stopAutoScroll() {
        handler.removeMessages(FLAG_START_AUTO_SCROLL);
        isFunction = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a scroll that was running when the view was detached.
        if (isFunction && handler != null) {
            // Any queued tick is removed before posting, so resuming never leaves two loops
            // running.
            handler.removeMessages(FLAG_START_AUTO_SCROLL);
            handler.sendEmptyMessage(FLAG_START_AUTO_SCROLL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // isFunction is left unchanged here so onAttachedToWindow can resume the loop.
            handler.removeMessages(FLAG_START_AUTO_SCROLL);
        }
    }

    // 这里返回的TextView，就是我们滚动单个区域显示的内容
    @Override
    public View makeView() {
        TextView t = new TextView(mContext);
        t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        t.setMaxLines(maxLines);
        t.setPadding(mPadding, mPadding, mPadding, mPadding);
        t.setTextColor(textColor);
        t.setTextSize(mTextSize);
        if (isOnclick) {
            t.setClickable(true);
            t.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Clicks before the first tick, or with an empty list, are ignored.
                    if (itemClickListener != null && textList.size() > 0 && currentId != -1) {
                        final int temPosition = currentId % textList.size();
                        itemClickListener.onItemClick(textList.get(temPosition));
                    }
                }
            });
        }
        return t;
    }

    /**
     * 获得点击textviewde的时候,当前显示的数据
     */
    public Map<String, String> getPosition() {
        if (textList.size() > 0 && currentId != -1) {
            final int temPosition = currentId % textList.size();
            return textList.get(temPosition);
        } else {
            // Returns a new empty map rather than null when nothing is shown.
            return new HashMap<String, String>();
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(Map<String, String> map);
    }
}
