// Stand-in for the Geetest OneLogin custom view click handler (com.geetest.onelogin.listener.CustomInterface); a plain stand-in.
package com.geetest.onelogin.listener;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
