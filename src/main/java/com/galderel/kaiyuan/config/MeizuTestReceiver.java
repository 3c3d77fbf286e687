/*
 * Declares an empty class with no fields or methods.
 */
package com.galderel.kaiyuan.config;

public class MeizuTestReceiver {}
