/*
 * Input types GridPasswordView accepts; NUMBER is the only value.
 */
package com.zalneno.smw.views.gridpasswordview;

/**
 * 密码输入框的输入类型
 */
public enum PasswordType {
    NUMBER
}
