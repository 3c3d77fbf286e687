/*
 * Static wrapper over emoji-java's EmojiParser; the local FitzpatrickAction is mapped to the
 * library's enum by constant name, so each constant here must exist under the same name there or
 * valueOf throws.
 */
package com.lin.mobile.emo;

/**
 * 表情与":别名:"互转，交给emoji-java处理
 */
public class EmojiParser {

	/** 肤色的处理方式 */
	public enum FitzpatrickAction {
		REMOVE
	}

	/** 表情转成":别名:" */
	public static String parseToAliases(String input, FitzpatrickAction action) {
		return com.vdurmont.emoji.EmojiParser.parseToAliases(input,
				com.vdurmont.emoji.EmojiParser.FitzpatrickAction.valueOf(action.name()));
	}

	/** 去掉所有表情 */
	public static String removeAllEmojis(String input) {
		return com.vdurmont.emoji.EmojiParser.removeAllEmojis(input);
	}

	/** ":别名:"转回表情 */
	public static String parseToUnicode(String input) {
		return com.vdurmont.emoji.EmojiParser.parseToUnicode(input);
	}
}
