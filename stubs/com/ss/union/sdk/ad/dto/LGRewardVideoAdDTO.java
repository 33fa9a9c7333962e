// Stand-in for the game ad SDK's rewarded video load request: who is rewarded, with what.
package com.ss.union.sdk.ad.dto;

public class LGRewardVideoAdDTO extends LGBaseConfigAdDTO {

    public String userID;
    public String rewardName;
    public int rewardAmount;
}
