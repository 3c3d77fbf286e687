package com.example.g;

/**
 * MVP 中 View 层的标记接口
 */
public interface ViewInterface {
}
