// Stand-in for the game ad SDK's load request: the fields AppActivity sets.
package com.ss.union.sdk.ad.dto;

import android.content.Context;

public class LGBaseConfigAdDTO {

    public Context context;
    public String codeID;
    public ExpectedImageSize expectedImageSize;
    public int videoPlayOrientation;

    public static class ExpectedImageSize {
        public int width;
        public int height;

        public ExpectedImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
