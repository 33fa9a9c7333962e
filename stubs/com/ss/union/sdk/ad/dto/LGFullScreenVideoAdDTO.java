// Stand-in for the game ad SDK's full-screen video load request.
package com.ss.union.sdk.ad.dto;

public class LGFullScreenVideoAdDTO extends LGBaseConfigAdDTO {
}
