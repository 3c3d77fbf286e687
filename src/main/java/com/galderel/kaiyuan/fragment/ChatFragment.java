package com.galderel.kaiyuan.fragment;

import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * 聊天页: the chat kit's conversation view, hosted by ChatActivity.
 */
public class ChatFragment extends EaseChatFragment {
}
