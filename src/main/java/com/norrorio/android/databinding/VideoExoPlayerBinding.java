/*
 * Wraps the video_exo_player layout, whose root is itself the StyledPlayerView, so getRoot() and
 * playerView return the same object. inflate creates the layout unattached and adds it to the
 * parent only when asked. bind needs no child lookups: it only rejects a null root and casts it.
 */
package com.norrorio.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.norrorio.android.R;

public final class VideoExoPlayerBinding implements ViewBinding {
  @NonNull
  private final StyledPlayerView rootView;

  @NonNull
  public final StyledPlayerView playerView;

  private VideoExoPlayerBinding(@NonNull StyledPlayerView rootView,
      @NonNull StyledPlayerView playerView) {
    this.rootView = rootView;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public StyledPlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoExoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoExoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_exo_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoExoPlayerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the given view is not a StyledPlayerView.
    StyledPlayerView playerView = (StyledPlayerView) rootView;

    return new VideoExoPlayerBinding((StyledPlayerView) rootView, playerView);
  }
}
