// Stand-in for the Geetest OneLogin status bar style (com.geetest.onelogin.config.UserInterfaceStyle); a plain stand-in.
package com.geetest.onelogin.config;

public enum UserInterfaceStyle {
    UNSPECIFIED
}
