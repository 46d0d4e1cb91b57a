/*
 * Callbacks for a scene change and an activity result with its data.
 */
package com.sylelin.tive.listener;

import android.content.Intent;

public interface OnTiveSceneListener {
	void onChangeScene(int scene);
	void onTiveActivityResult(Integer result, Intent data);
}
