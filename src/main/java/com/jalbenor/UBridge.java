package com.jalbenor;

public class UBridge {

    // the running activity, where the game's scripts reach the BaseActivity methods
    public static BaseActivity activity;

    public static void Start(BaseActivity baseActivity) {
        activity = baseActivity;
    }
}
