/*
 * Callbacks for a download's lifecycle: start, pause, finish, failure, percentage progress, and
 * total and done counts.
 */
package com.garvinex.tjyp.client.download;

public abstract interface UpdateDownloadListener
{
  public abstract void onStart();

  public abstract void onPause();

  public abstract void onFinished();

  public abstract void onProgress(int percent);

  public abstract void onGetFileInfo(int total, int done);

  public abstract void onFailed();
}
