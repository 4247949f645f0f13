// Stand-in for Unity's player activity: Unity is the engine that hosts the game and is not rebuilt
// here. It is the manifest's launcher, a plain Activity that draws nothing of its own.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
