package com.veldavia.pokerheroes;

import com.veldavia.android.FRGUnityPlayerActivity;

/** A game activity that lives in the app's own package. */
public class GameActivity extends FRGUnityPlayerActivity {
}
