package com.yy.core;

/**
 * The library's AsyncTask: the platform one, so tasks run on its executors (or the one given to
 * executeOnExecutor) and report on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
