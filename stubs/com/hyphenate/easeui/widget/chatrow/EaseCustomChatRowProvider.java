// Stand-in for the EaseUI kit's custom chat row provider (com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider); the app supplies none.
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
