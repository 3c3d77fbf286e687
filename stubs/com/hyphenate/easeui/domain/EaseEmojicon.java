// Stand-in for the EaseUI kit's emoticon (com.hyphenate.easeui.domain.EaseEmojicon); this kit has no big expressions.
package com.hyphenate.easeui.domain;

public class EaseEmojicon {
}
