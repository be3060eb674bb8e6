package com.renvino.supplier;

/**
 * 应用程序常量类
 *
 */
public final class AppConstants {

}
