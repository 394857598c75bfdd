package com.veldavia.android;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: Unity's activity, which also hands its lifecycle to FRGGcmPlugin so that
 * the launch intent of a tapped push reaches Swrve.
 */
public class FRGUnityPlayerActivity extends UnityPlayerActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FRGGcmPlugin.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		FRGGcmPlugin.onResume();
	}
}
