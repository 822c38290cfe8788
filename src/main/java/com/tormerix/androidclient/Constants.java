package com.tormerix.androidclient;

/**
 * 公共常量接口：各类通过实现它共享常量。
 */
public interface Constants {
}
