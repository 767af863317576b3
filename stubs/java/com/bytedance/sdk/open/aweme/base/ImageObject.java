// Stand-in for the Douyin open SDK image media (com.bytedance.sdk.open.aweme.base.ImageObject); a plain stand-in.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageObject {
    public ArrayList<String> mImagePaths;
}
