/*
 * A callback for a double click on a video view item, passing the view and its data.
 */
package com.telbenex.main.common.tracker.listener;

import android.view.View;

public interface VideoViewEventListener {

  void onItemDoubleClick(View view, Object data);
}
