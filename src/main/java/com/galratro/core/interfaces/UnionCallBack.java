package com.galratro.core.interfaces;

/**
 * Result of an SDK call. Replies of the server arrive on OkHttp's threads, so an implementation
 * that touches views posts to the main thread first.
 */
public interface UnionCallBack<T> {
    void onSuccess(T t);

    void onFailure(String message);
}
